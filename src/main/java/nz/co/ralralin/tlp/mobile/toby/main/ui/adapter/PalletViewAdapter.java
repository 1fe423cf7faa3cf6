/*
 * Renders each PalletEntry as a card of editable fields in a RecyclerView. onBindViewHolder
 * rebuilds the card from the entry's model list. A field whose id has options in the entry's
 * selection map gets a spinner, and any other field gets an EditText. Listeners write each change
 * straight back into its EntryModel, so palletEntryList always holds the current input. The
 * inflater and context captured in onCreateViewHolder are used during binding, and a delete
 * button, shown only while more than one pallet exists, removes an entry and redraws the list.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.KeyboardUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.EntryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletEntry;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.EntryFragmentRecyclerViewHolder;

public class PalletViewAdapter extends RecyclerView.Adapter<EntryFragmentRecyclerViewHolder> {

    private List<PalletEntry> palletEntryList;
    private Context parentContext;
    private ViewGroup parent;
    private LayoutInflater layoutInflater;
    /**
     * Holds the button of the most recently bound holder and is overwritten on each bind.
     */
    private ImageButton deletePalletBtn;

    public PalletViewAdapter(List<PalletEntry> palletEntryList) {
        this.palletEntryList = palletEntryList;
    }

    @Override
    public EntryFragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Captured here because onBindViewHolder inflates its field rows with this inflater and
        // builds spinner adapters with this context.
        this.parent = parent;
        parentContext = parent.getContext();
        layoutInflater = LayoutInflater.from(parentContext);
        View view = layoutInflater.inflate(R.layout.entry_layout_fragment_recycler, parent, false);
        return new EntryFragmentRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryFragmentRecyclerViewHolder holder, int position) {

        PalletEntry palletEntry = palletEntryList.get(position);
        if(palletEntry != null){

            LinearLayout recyclerLayout = holder.getRecyclerLayout();
            View view;
            // A recycled holder still contains the previous pallet's field rows, so they are
            // cleared before new ones are added.
            recyclerLayout.removeAllViews();
            List<View> spinnerList = new ArrayList<>();
            Map<String, List<RecyclerModel>> selectionMap = palletEntry.getSelectionMap();

            // A missing selection map means no field gets a spinner; all of them become text
            // boxes.
            if(selectionMap == null){
                selectionMap = new HashMap<>();
            }

            deletePalletBtn = holder.itemView.findViewById(R.id.btn_delete_pallet);
            deletePalletBtn.setVisibility(View.GONE);
            // The button is reset to hidden first, because a recycled holder may have shown it.
            // With a single pallet it stays hidden, so the last pallet cannot be removed.
            if (palletEntryList.size() > 1) {
                deletePalletBtn.setVisibility(View.VISIBLE);
                deletePalletBtn.setOnClickListener(removePallet(palletEntry));
            }

            // An entry without models still gets its delete button but shows no fields.
            if(palletEntry.getEntryModelList() == null){
                return;
            }

            for(EntryModel recyclerModel : palletEntry.getEntryModelList()){

                if(!recyclerModel.isShowField()){
                    continue;
                }

                String fieldId = recyclerModel.getFieldId();
                LinearLayout linearLayout;

                // The option labels are the values of the RecyclerModels listed under this field
                // id. The spinner starts on the option equal to the model's current value.
                if(selectionMap.containsKey(fieldId)){
                    view = layoutInflater.inflate(R.layout.item_selection_line_update, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    Spinner spinner = linearLayout.findViewById(R.id.dropdownSelections);

                    List<String> stringList = selectionMap.get(fieldId).stream()
                            .map(model -> model.getValue())
                            .collect(Collectors.toList());

                    ArrayAdapter<String> dataAdapter= new ArrayAdapter<>(parentContext, R.layout.spinner_item, stringList);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spinner.setAdapter(dataAdapter);
                    spinner.setSelection((dataAdapter.getPosition(recyclerModel.getValue())));
                    spinner.setTag(fieldId);
                    spinnerList.add(spinner);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            recyclerModel.setValue(adapterView.getItemAtPosition(i).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });

                } else{
                    // Free-text field; its text starts as the model's value and carries the field
                    // id as its tag.
                    view = layoutInflater.inflate(R.layout.item_line_update_string, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    EditText editText = linearLayout.findViewById(R.id.txtview_value);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                    editText.setText(recyclerModel.getValue());
                    editText.setTag(fieldId);
                    // The type check ignores case, so "number" also gets the numeric keypad with a
                    // decimal point and the zero-clearing focus handling.
                    if(recyclerModel.getType().equalsIgnoreCase("Number")){
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editText.setOnFocusChangeListener((v, hasFocus) -> {
                            String value = editText.getText().toString();
                            if(hasFocus){
                                // On focus a zero is cleared so the user can type over it;
                                // isDigitsOnly keeps the parse away from values such as "0.5". For
                                // example, "0" and "00" are cleared, "0.0" is kept.
                                if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && new BigInteger(value).signum() == 0){
                                    editText.setText("");
                                }
                                KeyboardUtil.showKeyboard(editText);
                            } else{
                                // On losing focus, an empty number field becomes "0", so a blank
                                // entry is stored as zero.
                                if(TextUtils.isEmpty(value))
                                editText.setText("0");
                            }
                        });
                        // The focus listener fires only when focus changes, so a tap on a field
                        // that already has focus uses this listener to bring the keyboard back.
                        editText.setOnClickListener(v -> KeyboardUtil.showKeyboard(editText));
                    }
                    spinnerList.add(editText);

                    // The watcher is added after the initial setText, so filling the field does
                    // not write back to the model. The later setText("") and setText("0") calls in
                    // the focus listener do write back.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                        @Override
                        public void afterTextChanged(Editable editable) {
                            recyclerModel.setValue(editable.toString());
                        }
                    });
                }

                TextView label = linearLayout.findViewById(R.id.txtview_label);
                label.setText(recyclerModel.getLabel());
                recyclerLayout.addView(view);
            }
        }
    }

    /**
     * List.remove(Object) drops the first entry equal to palletEntry. The full refresh rebinds
     * every card, so after going from two pallets to one, the remaining card hides its delete
     * button.
     */
    private View.OnClickListener removePallet(PalletEntry palletEntry) {
        return v -> {
            palletEntryList.remove(palletEntry);
            notifyDataSetChanged();
        };
    }

    @Override
    public int getItemCount() {
        return palletEntryList.size();
    }
}
