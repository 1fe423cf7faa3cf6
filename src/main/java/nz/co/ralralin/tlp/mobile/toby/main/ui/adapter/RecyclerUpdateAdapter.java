/*
 * Builds editable cards from rows of RecyclerModel fields. Each visible field becomes a spinner
 * when spinnerDataList holds options for its field id, a checkbox for Boolean type, or an EditText
 * otherwise. Date, Time and Barcode fields open a picker or a scan instead of the keyboard. Every
 * input view is tagged with its field id, and the row's views go to the InputObserver after each
 * bind. Checkbox taps go to ToggleCheckBox and the photo icon to DetectTextObserver. One Calendar
 * is shared by all date and time fields.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.DetectTextObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.InputObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.ToggleCheckBox;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

import org.springframework.util.StringUtils;

public class RecyclerUpdateAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    /**
     * isCreate switches on new-record behaviour: spinners keep their first entry and statistic
     * fields start at zero. isDetectText shows the add-photo icon that starts text detection.
     */
    public RecyclerUpdateAdapter(List<List<RecyclerModel>> listModelArray, InputObserver inputObserver, ToggleCheckBox toggleCheckBox, DetectTextObserver detectTextObserver, Map<String, List<RecyclerModel>> spinnerDataList, boolean isCreate, boolean isDetectText) {
        this.listModelArray = listModelArray;
        this.inputObserver = inputObserver;
        this.detectTextObserver = detectTextObserver;
        this.isCreate = isCreate;
        this.toggleCheckBox = toggleCheckBox;
        this.spinnerDataList = spinnerDataList;
        this.isDetectText = isDetectText;
    }

    /**
     * Set in onCreateViewHolder and reused by every bind to inflate the line layouts.
     */
    private LayoutInflater layoutInflater;
    private DetectTextObserver detectTextObserver;
    private InputObserver inputObserver;
    private Map<String, List<RecyclerModel>> spinnerDataList;
    private List<List<RecyclerModel>> listModelArray;
    private ToggleCheckBox toggleCheckBox;
    private Map<String, Map<String, Boolean>> radioCheckBoxRules;
    private boolean isDetectText;
    private boolean isCreate = false;
    /**
     * Fields named here are shown, but their EditText is disabled so the card cannot change them.
     */
    private List<String> disabledFieldList = Arrays.asList("Product", "Description", "Compartment");
    /**
     * In create mode these fields start at "0", whatever value the model carries.
     */
    private List<String> statisticList = Arrays.asList("Quantity", "Pallets", "Volume", "Weight");
    private ImageView imageIndicator;
    /**
     * This single Calendar backs every date and time field. It fills empty fields at bind time,
     * sets where each picker opens, and is changed by each pick. So choosing a date in one row
     * changes the default shown for empty date fields bound later, and where every date picker
     * opens.
     */
    private Calendar calendar = Calendar.getInstance();
    private String dateFormat = "dd-MMM-yyyy";
    /**
     * Both formats use Locale.US, so month abbreviations and the AM/PM marker come out in English
     * whatever the device locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
    private String timeFormat = "hh:mm a";
    private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(timeFormat, Locale.US);
    private Context parentContext;
    private ViewGroup parent;

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        //Inflate the layout
        layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);
        //Inflate the image
        RelativeLayout imageLayout = viewItem.findViewById(R.id.imageLayout);
        imageIndicator = imageLayout.findViewById(R.id.imageIndicator);
        // With text detection on, the icon shows the add-photo drawable and each tap calls
        // detectText. Otherwise the icon container is emptied.
        if (isDetectText) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_add_a_photo_24);
            imageIndicator.setOnClickListener((view) -> {
                detectTextObserver.detectText();
            });
        } else {
            imageLayout.removeAllViews();
        }

        // Kept for the spinner adapters, the pickers and the barcode path. The barcode path casts
        // it to MainDashboardActivity, so barcode fields need the list to be hosted by that
        // activity.
        parentContext = parent.getContext();
        return new FragmentRecyclerViewHolder(viewItem);
    }

    /**
     * On API 21 and above the drawable is resolved against the application context's theme; older
     * releases use the getDrawable form that takes no theme.
     */
    private void updateImageView(ViewGroup parent, ImageView imageView, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(parent.getContext().getResources().getDrawable(id, parent.getContext().getApplicationContext().getTheme()));
        } else {
            imageView.setImageDrawable(parent.getContext().getResources().getDrawable(id));
        }
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder holder, int position) {
        //Update the recycler with each entity
        List<RecyclerModel> listRecyclerModel = listModelArray.get(position);
        if (listRecyclerModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            // Recycled holders keep their old children, so the row's lines are cleared before
            // rebuilding. viewArrayList gathers this row's input views in display order.
            recyclerLinearLayout.removeAllViews();
            List<View> viewArrayList = new ArrayList<>();
            // To update each line
            for (RecyclerModel recyclerModel : listRecyclerModel) {
                //Determine which layout display text value
                if (recyclerModel.isShowField()) {
                    String fieldId = recyclerModel.getFieldId();
                    View itemLayout;
                    LinearLayout linearLayout;
                    // A spinner mapping for the field id is checked before the type, so even a
                    // Boolean field with options becomes a dropdown.
                    if (getSpinnerDataList().containsKey(fieldId)) {
                        itemLayout = layoutInflater.inflate(R.layout.item_selection_line_update, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        Spinner spinner = (Spinner) linearLayout.findViewById(R.id.dropdownSelections);
                        // The dropdown entries are the values of the option models, in list order.
                        List<String> itemList = spinnerDataList.get(fieldId).stream().map(e -> {
                            return e.getValue();
                        }).collect(Collectors.toList());

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(parentContext, R.layout.spinner_item, itemList);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                        // When editing, the stored value is preselected by matching its text
                        // against the entries. In create mode the spinner stays on its first
                        // entry.
                        spinner.setAdapter(dataAdapter);if (!isCreate)spinner.setSelection(dataAdapter.getPosition(recyclerModel.getValue()));
                        // Tagging every input view with its field id lets whoever reads the
                        // observer's list tie each view back to its field.
                        spinner.setTag(fieldId);

                        viewArrayList.add(spinner);

                    } else if ("Boolean".equalsIgnoreCase(recyclerModel.getType())) {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_update_boolean, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        CheckBox valueCheckBox = linearLayout.findViewById(R.id.txtview_value);
                        // parseBoolean is true only for "true" in any case, so a null or other
                        // value starts unchecked.
                        valueCheckBox.setChecked(Boolean.parseBoolean(recyclerModel.getValue()));
                        valueCheckBox.setTag(recyclerModel.getFieldId());

                        viewArrayList.add(valueCheckBox);
                        // Each press is reported along with the checkbox itself, whose checked
                        // state has already been toggled by the time the click listener runs.
                        valueCheckBox.setOnClickListener(getCheckboxListener(valueCheckBox));
                    } else {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_update_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        EditText valueEditText = linearLayout.findViewById(R.id.txtview_value);
                        // The model value is set first and may then be replaced: create mode
                        // zeroes statistic fields, and Date and Time fields are reformatted below.
                        valueEditText.setText(recyclerModel.getValue());
                        valueEditText.setTag(fieldId);
                        if (isCreate && statisticList.contains(fieldId)) {
                            valueEditText.setText(String.valueOf(0));
                        }
                        // Disabling happens regardless of create mode, so these fields keep
                        // whatever text was set above.
                        if (disabledFieldList.contains(fieldId)) valueEditText.setEnabled(false);

                        // getType, and getLabel further down, are called without a null check.
                        // Every shown field that reaches this branch therefore needs a type, and
                        // one that is not Number, Date or Time also needs a label.
                        if (recyclerModel.getType().equalsIgnoreCase("Number")) {
                            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (recyclerModel.getType().equalsIgnoreCase("Date")) {
                            String dateValue = recyclerModel.getValue();
                            // hasText is false for null, empty or whitespace-only values. Those
                            // fields show the shared calendar's date, which is the current date
                            // unless a pick has changed it. A stored date is converted by
                            // DateTimeUtil.getDate.
                            if (StringUtils.hasText(dateValue)) {
                                valueEditText.setText(DateTimeUtil.getDate(dateValue));
                            } else {
                                valueEditText.setText(simpleDateFormat.format(calendar.getTime()));
                            }

                            // Making the field clickable but not focusable means a tap never
                            // brings up the keyboard and goes to the click listener, which opens
                            // the picker.
                            valueEditText.setClickable(true);
                            valueEditText.setFocusable(false);
                            valueEditText.setOnClickListener(v -> {
                                // The picker opens at the shared calendar's date, not at the date
                                // shown in this field.
                                new DatePickerDialog(parentContext, createDateListener(valueEditText), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                            });
                        } else if (recyclerModel.getType().equalsIgnoreCase("Time")) {
                            String timeValue = recyclerModel.getValue();
                            // As with dates, a blank value shows the shared calendar's time in
                            // hh:mm a, and a stored 24-hour value is converted to 12-hour text.
                            if (StringUtils.hasText(timeValue)) {
                                valueEditText.setText(DateTimeUtil.convert24to12Time(timeValue));
                            } else {
                                valueEditText.setText(simpleTimeFormat.format(calendar.getTime()));
                            }

                            valueEditText.setClickable(true);
                            valueEditText.setFocusable(false);
                            valueEditText.setOnClickListener(v -> {
                                // false asks for the 12-hour picker, matching the hh:mm a text it
                                // writes back.
                                new TimePickerDialog(parentContext, createTimeListener(valueEditText), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                            });
                        } else if (recyclerModel.getLabel().equalsIgnoreCase("Barcode")) {
                            String barcodeValue = recyclerModel.getValue();
                            valueEditText.setText(barcodeValue);
                            valueEditText.setClickable(true);
                            valueEditText.setFocusable(false);
                            // Only the touch's ACTION_DOWN starts a scan. Returning true consumes
                            // every event of the gesture, so no click or focus follows.
                            valueEditText.setOnTouchListener((v, m) -> {
                                if (m.getAction() != MotionEvent.ACTION_DOWN) return true;
                                // The activity is told which field is the barcode target before
                                // the soft-scan broadcast goes out.
                                MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) parentContext;
                                mainDashboardActivity.setBarcodeTextField(valueEditText);

                                // The intent carries a START_SCANNING soft-trigger request as a
                                // broadcast. Nothing here waits for a reply.
                                Intent dwIntent = new Intent();
                                dwIntent.setAction("com.symbol.datawedge.api.ACTION");
                                dwIntent.putExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "START_SCANNING");
                                parentContext.sendBroadcast(dwIntent);

                                return true;
                            });

                        }

                        viewArrayList.add(valueEditText);
                    }

                    TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                    labelTextView.setText(recyclerModel.getLabel());
                    recyclerLinearLayout.addView(itemLayout);
                }
            }

            // After every bind the observer is handed a new list holding only this row's input
            // views.
            this.inputObserver.setInputFieldList(viewArrayList);
        }
    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }

    public Map<String, Map<String, Boolean>> getRadioCheckBoxRules() {
        return radioCheckBoxRules;
    }

    public void setRadioCheckBoxRules(Map<String, Map<String, Boolean>> radioCheckBoxRules) {
        this.radioCheckBoxRules = radioCheckBoxRules;
    }

    public Map<String, List<RecyclerModel>> getSpinnerDataList() {
        return spinnerDataList;
    }

    private View.OnClickListener getCheckboxListener(CheckBox checkBox) {
        return (view) -> {
            toggleCheckBox.onCheckBoxPressed(checkBox);
        };
    }

    private DatePickerDialog.OnDateSetListener createDateListener(EditText dateText) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // Only year, month and day change, so a time set by an earlier time pick survives.
                // monthOfYear is zero-based like Calendar.MONTH and is passed through unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateText.setText(simpleDateFormat.format(calendar.getTime()));
            }

        };

        return dateSetListener;
    }

    private TimePickerDialog.OnTimeSetListener createTimeListener(EditText timeText) {
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change. For example, hourOfDay 14 and minute 5 format as
                // "02:05 PM".
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                timeText.setText(simpleTimeFormat.format(calendar.getTime()));
            }

        };

        return timeSetListener;
    }


}
