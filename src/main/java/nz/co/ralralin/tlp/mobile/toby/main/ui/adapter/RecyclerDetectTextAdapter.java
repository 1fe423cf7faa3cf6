/*
 * Renders each RecyclerView row as a block of input lines built from a list of RecyclerModel
 * entries. For each field it picks a spinner, a checkbox or a text box, and the field's type
 * shapes the text box. Spinner choices come from the map given to setSpinnerDataList, which must
 * be set before binding because every visible field is looked up in it. Checkbox clicks go to the
 * ToggleCheckBox callback, and date and time boxes open picker dialogs that write formatted text
 * back. Each row's tagged input views are handed to the InputObserver. A camera icon fills each
 * row's image area only when text detection is on.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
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
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.InputObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.ToggleCheckBox;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

import org.springframework.util.StringUtils;

/**
 * Creates a list of input fields
 */
public class RecyclerDetectTextAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    private List<List<RecyclerModel>> listModelArray;
    private ViewGroup parent;
    private LayoutInflater layoutInflater;
    private Context parentContext;
    private InputObserver inputObserver;
    /**
     * Refers only to the indicator of the holder created most recently.
     */
    private ImageView imageIndicator;
    private ToggleCheckBox toggleCheckBox;
    private Map<String, Map<String, Boolean>> radioCheckBoxRules;
    private Map<String, List<RecyclerModel>> spinnerDataList;
    private boolean isCreate = false;
    private boolean isDetectText;
    /**
     * Field ids whose text boxes are shown but cannot be edited.
     */
    private List<String> disabledFieldList = Arrays.asList("Product", "Description", "Compartment");
    /**
     * Field ids whose boxes start at 0 when creating, whatever value the model holds.
     */
    private List<String> statisticList = Arrays.asList("Quantity", "Pallets", "Volume", "Weight");
    /**
     * One Calendar shared by all date and time boxes: pickers open at its current value and each
     * pick changes it, so a date picked in one box becomes the starting date of the next picker.
     */
    private Calendar calendar = Calendar.getInstance();
    private String dateFormat = "dd-MMM-yyyy";
    /**
     * Day, short month name and four-digit year; Locale.US keeps the month names in English
     * whatever the device language is.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
    private String timeFormat = "hh:mm a";
    /**
     * Twelve-hour clock with an AM/PM marker, e.g. 14:30 shows as 02:30 PM.
     */
    private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(timeFormat, Locale.US);

    public RecyclerDetectTextAdapter(List<List<RecyclerModel>> listModelArray,
                                     InputObserver inputObserver,
                                     ToggleCheckBox toggleCheckBox,
                                     boolean isCreate,
                                     boolean isDetectText) {
        this.listModelArray = listModelArray;
        this.inputObserver = inputObserver;
        this.isCreate = isCreate;
        this.toggleCheckBox = toggleCheckBox;
        this.isDetectText = isDetectText;
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Parent, inflater and context are kept from holder creation because binding and the
        // picker dialogs use them later.
        this.parent = parent;
        layoutInflater = LayoutInflater.from(parent.getContext());
        parentContext = parent.getContext();
        View viewItem = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);

        RelativeLayout imageLayout = viewItem.findViewById(R.id.imageLayout);
        imageIndicator = imageLayout.findViewById(R.id.imageIndicator);

        if (isDetectText) {
            // The icon is set to a fixed 120 by 90 pixels and stretched to fill that box.
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_add_a_photo_24);
            imageIndicator.requestLayout();
            imageIndicator.getLayoutParams().height = 90;
            imageIndicator.getLayoutParams().width = 120;
            imageIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Without text detection the image area is emptied, so no icon shows.
            imageLayout.removeAllViews();
        }
        return new FragmentRecyclerViewHolder(viewItem);
    }

    private void updateImageView(ViewGroup parent, ImageView imageView, int id) {

        // The themed getDrawable overload exists from API 21; older devices use the unthemed call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(
                    parent.getContext().getResources().getDrawable(id, parent.getContext().getApplicationContext().getTheme()));
        } else {
            imageView.setImageDrawable(parent.getContext().getResources().getDrawable(id));
        }
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder holder, int position) {
        // A null model list skips the block and leaves the holder's earlier views in place.
        List<RecyclerModel> listRecyclerModel = listModelArray.get(position);

        if (listRecyclerModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            // Recycled holders still carry lines from the row bound before, so these are cleared
            // first.
            recyclerLinearLayout.removeAllViews();
            List<View> viewArrayList = new ArrayList<>();

            for (RecyclerModel recyclerModel : listRecyclerModel) {
                if (recyclerModel.isShowField()) {
                    View itemLayout;
                    LinearLayout linearLayout;
                    String fieldId = recyclerModel.getFieldId();

                    // Having choices outranks the type, so a field with choices is a spinner even
                    // when its type is Boolean, Date or Time.
                    if (spinnerDataList.containsKey(fieldId)) {
                        itemLayout = layoutInflater.inflate(R.layout.item_selection_line_update, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        Spinner spinner = linearLayout.findViewById(R.id.dropdownSelections);

                        List<String> itemList = spinnerDataList.get(fieldId)
                                .stream()
                                .map(e -> e.getValue())
                                .collect(Collectors.toList());
                        ArrayAdapter dataAdapter = new ArrayAdapter(
                                parentContext,
                                R.layout.spinner_item,
                                itemList
                        );

                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                        spinner.setAdapter(dataAdapter);
                        if (!isCreate) {
                            spinner.setSelection(dataAdapter.getPosition(recyclerModel.getValue()));
                        }
                        spinner.setTag(fieldId);
                        viewArrayList.add(spinner);
                    } else if ("Boolean".equalsIgnoreCase(recyclerModel.getType())) {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_update_boolean, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        CheckBox valueCheckBox = linearLayout.findViewById(R.id.txtview_value);

                        // parseBoolean returns true only for "true" in any letter case; any other
                        // text, or null, leaves the box unchecked.
                        valueCheckBox.setChecked(Boolean.parseBoolean(recyclerModel.getValue()));
                        valueCheckBox.setTag(recyclerModel.getFieldId());
                        viewArrayList.add(valueCheckBox);
                        // The checkbox itself goes to the callback, so the handler can read its
                        // checked state and field id tag.
                        valueCheckBox.setOnClickListener(getCheckboxListener(valueCheckBox));
                    } else {

                        itemLayout = layoutInflater.inflate(R.layout.item_line_update_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        EditText valueEditText = linearLayout.findViewById(R.id.txtview_value);
                        valueEditText.setText(recyclerModel.getValue());
                        valueEditText.setTag(fieldId);

                        // This runs after the model value is set, so in create mode the count
                        // fields overwrite it with 0.
                        if (isCreate && statisticList.contains(fieldId)) {
                            valueEditText.setText(String.valueOf(0));
                        }

                        if (disabledFieldList.contains(fieldId)) {
                            valueEditText.setEnabled(false);
                        }

                        // Number fields get a numeric keyboard; Date and Time fields turn into
                        // tap-to-pick boxes; any other type stays free text.
                        if (recyclerModel.getType().equalsIgnoreCase("Number")) {
                            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (recyclerModel.getType().equalsIgnoreCase("Date")) {
                            String dateValue = recyclerModel.getValue();
                            // An empty or blank value shows the shared calendar's current date;
                            // otherwise DateTimeUtil reformats the stored value.
                            if (!StringUtils.hasText(dateValue)) {
                                valueEditText.setText(simpleDateFormat.format(calendar.getTime()));
                            } else {
                                valueEditText.setText(DateTimeUtil.getDate(dateValue));
                            }
                            valueEditText.setClickable(true);
                            // Turning focus off makes a tap open the picker instead of the
                            // keyboard, and clickable keeps the tap listener working.
                            valueEditText.setFocusable(false);
                            // The picker opens at the shared calendar's date, not at the date
                            // shown in the box.
                            valueEditText.setOnClickListener(v -> new DatePickerDialog(parentContext, createDateListener(valueEditText), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
                        } else if (recyclerModel.getType().equalsIgnoreCase("Time")) {
                            String timeValue = recyclerModel.getValue();
                            if (!StringUtils.hasText(timeValue)) {
                                valueEditText.setText(simpleTimeFormat.format(calendar.getTime()));
                            } else {
                                // Stored times are converted from 24-hour form to the 12-hour form
                                // shown here.
                                valueEditText.setText(DateTimeUtil.convert24to12Time(timeValue));
                            }
                            valueEditText.setClickable(true);
                            valueEditText.setFocusable(false);
                            // The final false argument gives a 12-hour picker, matching the AM/PM
                            // text format.
                            valueEditText.setOnClickListener(v -> new TimePickerDialog(parentContext, createTimeListener(valueEditText), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show());
                        }
                        viewArrayList.add(valueEditText);
                    }
                    // The label is set after the branches because all three line layouts find it
                    // under the same id.
                    TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                    labelTextView.setText(recyclerModel.getLabel());
                    recyclerLinearLayout.addView(itemLayout);
                }
            }
            // Called for each bound row, so the observer holds the input views of the row bound
            // last.
            inputObserver.setInputFieldList(viewArrayList);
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

    public void setSpinnerDataList(Map<String, List<RecyclerModel>> spinnerDataList) {
        this.spinnerDataList = spinnerDataList;
    }

    private View.OnClickListener getCheckboxListener(CheckBox checkBox) {
        // Only forwards the click; any toggling or rule handling happens in ToggleCheckBox.
        return v -> toggleCheckBox.onCheckBoxPressed(checkBox);
    }

    private DatePickerDialog.OnDateSetListener createDateListener(EditText dateText) {
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picker months are zero-based, as Calendar.MONTH is, so they pass straight
                // through, e.g. March arrives as 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateText.setText(simpleDateFormat.format(calendar.getTime()));
            }
        };
        return dateSetListener;
    }

    private TimePickerDialog.OnTimeSetListener createTimeListener(EditText timeText) {
        final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change, and the calendar keeps its date; e.g. picking 14
                // and 30 writes 02:30 PM.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                timeText.setText(simpleTimeFormat.format(calendar.getTime()));
            }
        };
        return timeSetListener;
    }
}
