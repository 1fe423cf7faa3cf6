/*
 * Checks the start and end odometer readings in an update payload before sending it. Only a
 * payload that passes isValidOdo is sent to the job update view model's updateOdoReadings; any
 * other payload is dropped. When both readings are positive but the end is not above the start, an
 * alert dialog also explains the rejection.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOdoReadingsFragment extends AbstractUpdateFragment {

    public UpdateOdoReadingsFragment(String listType, boolean isAdd) {
        super(listType, isAdd);
    }

    @Override
    public void updateRecord(JSONObject apiParam) {
        try {
            // getJSONObject and getString throw JSONException when a key is missing, and that
            // exception is rethrown unchecked below.
            JSONObject childData = apiParam.getJSONObject("childData");
            String odoEnd = childData.getString("ODO_End");
            String odoStart = childData.getString("ODO_Start");
            Log.i("UpdateOdoReadingsFragment","updateRecord odoStart=" + odoStart + ", odoEnd=" + odoEnd);
            // A failed check silently skips the update, except in the end-not-above-start case,
            // which shows a dialog.
            if (isValidOdo(odoStart, odoEnd)) {
                getJobUpdateViewModel().updateOdoReadings(apiParam);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isValidOdo(String odoStart, String odoEnd) {
        // Start only: "125" passes, while "0" and "12a" fail. An empty start always falls through
        // to false.
        if (!TextUtils.isEmpty(odoStart) && TextUtils.isEmpty(odoEnd)) {
            // only a start reading given, it must be a positive number
            return TextUtils.isDigitsOnly(odoStart) && Integer.parseInt(odoStart) > 0;
        } else if (!TextUtils.isEmpty(odoStart) && !TextUtils.isEmpty(odoEnd)) {
            // both readings given, end must be greater than start
            if (!TextUtils.isDigitsOnly(odoStart) || !TextUtils.isDigitsOnly(odoEnd)) {
                // Any non-digit character in either reading rejects the pair without a dialog.
                return false;
            }
            int endOdo = Integer.parseInt(odoEnd);
            int startOdo = Integer.parseInt(odoStart);

            // An end of 0 counts as no end reading yet, so start "500" with end "0" passes.
            if (startOdo > 0 && endOdo == 0) return true;
            if (startOdo > 0 && endOdo > 0) {
                // Start "1200" with end "1150" or "1200" is rejected with the dialog; end "1300"
                // passes.
                if (endOdo <= startOdo) {
                    Log.i("UpdateOdoReadingsFragment", ">>>>>start=" + odoStart + ", end=" + odoEnd + ", endOdo <= startOdo");
                    // The dialog has only an OK button with no listener, so it just closes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Invalid");
                    builder.setMessage("End ODO cannot be less than or equal to Start ODO.");
                    // add OK button
                    builder.setPositiveButton(
                            "OK",
                            null);
                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return false;
                }
                return true;
            }
        }
        // Reached when the start is empty, or when the start is 0 with an end given, for example
        // start "0" and end "50".
        return false;
    }

}
