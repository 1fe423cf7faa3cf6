package nz.co.ralralin.tlp.mobile.toby.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown in the app read like the date pickers write them, "dd-MMM-yyyy", and times like the
 * time pickers, "hh:mm a". Locale.US keeps digits, month names and AM/PM in English.
 */
public class DateTimeUtil {

    private static final String DISPLAY_DATE = "dd-MMM-yyyy";
    private static final String DISPLAY_TIME = "hh:mm a";

    /**
     * Now in local time, e.g. "yyyy-MM-dd'T'HH:mm:ss.SSS" or "yyyyMMddHHmmssSSS".
     */
    public static String getSystemDateAndTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * An ISO value ("2021-03-04" or "2021-03-04T10:15:00.000") or a value already in display form
     * gives "04-Mar-2021". Anything else is returned as it is.
     */
    public static String getDate(String date) {
        Date parsed = parse(date, "yyyy-MM-dd", DISPLAY_DATE);
        return parsed == null ? date : new SimpleDateFormat(DISPLAY_DATE, Locale.US).format(parsed);
    }

    /**
     * The time of an ISO timestamp, e.g. "2021-03-04T14:05:00.000" gives "02:05 PM".
     */
    public static String getTime(String time) {
        return convert24to12Time(time);
    }

    /**
     * "14:05" or "14:05:00" (also after a date and "T") gives "02:05 PM"; a value already in
     * display form is kept. Anything else is returned as it is.
     */
    public static String convert24to12Time(String time) {
        String value = time;
        if (value != null && value.contains("T")) {
            value = value.substring(value.indexOf('T') + 1);
        }
        Date parsed = parse(value, DISPLAY_TIME, "HH:mm");
        return parsed == null ? time : new SimpleDateFormat(DISPLAY_TIME, Locale.US).format(parsed);
    }

    /**
     * Tries each pattern in turn; text after a match is ignored. Null when none matches.
     */
    private static Date parse(String value, String... patterns) {
        if (value == null) {
            return null;
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(value.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
