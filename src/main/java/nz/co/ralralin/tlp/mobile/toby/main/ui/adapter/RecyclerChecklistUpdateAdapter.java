/*
 * Builds each RecyclerView row as a block of input lines, one for each visible RecyclerModel in
 * that row's list. A line is a spinner when its field id has choices in the fragment's spinner
 * data map, and an editable text box otherwise. Each input view is tagged with its field id. The
 * views of a row go back to the owning ChecklistUpdateFragment through setInputFieldList, so the
 * fragment can read what was entered. The choices map is read once in the constructor, so the
 * fragment must have it ready before the adapter is built.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.ChecklistUpdateFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

/**
 * Creates a list of input fields
 */
public class RecyclerChecklistUpdateAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    public static final String STATUS = "Status";
    public static final String OK = "Ok";
    public static final String REQUIRES_FIX = "Requires Fix";

    private LayoutInflater layoutInflater;
    private List<EditText> editTextList = new ArrayList<>();
    private List<List<RecyclerModel>> listModelArray;
    private boolean isCreate;
    private ChecklistUpdateFragment checklistUpdateFragment;
    /**
     * Maps a field id to its choice models; any field id present here is shown as a spinner.
     */
    private Map<String, List<RecyclerModel>> mapSelection;

    public RecyclerChecklistUpdateAdapter(List<List<RecyclerModel>> listModelArray, ChecklistUpdateFragment checklistUpdateFragment, boolean isCreate) {
        this.listModelArray = listModelArray;
        this.isCreate = isCreate;
        this.checklistUpdateFragment = checklistUpdateFragment;
        // Read only once, so getSpinnerDataList must already return the choices when the adapter
        // is constructed.
        this.mapSelection = checklistUpdateFragment.getSpinnerDataList();
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept in a field because onBindViewHolder inflates each line with it, so binding relies
        // on a holder having been created first.
        layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);

        RelativeLayout imageLayout = viewItem.findViewById(R.id.imageLayout);
        // This list shows no indicator image, so the image area is emptied.
        imageLayout.removeAllViews();

        return new FragmentRecyclerViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder holder, int position) {
        // Each adapter position is one list of models; a null list skips the whole block and
        // leaves the holder's earlier views as they were.
        List<RecyclerModel> listRecyclerModel = listModelArray.get(position);
        if (listRecyclerModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            // Holders are recycled, so without this clear, lines from the position bound before
            // would pile up under the new ones.
            recyclerLinearLayout.removeAllViews();
            List<View> viewList = new ArrayList<>();

            for (RecyclerModel recyclerModel : listRecyclerModel) {
                // Hidden fields get no line and are left out of the list handed to the fragment.
                if (recyclerModel.isShowField()) {
                    View itemLayout;
                    LinearLayout linearLayout;
                    String fieldId = recyclerModel.getFieldId();

                    if (mapSelection.containsKey(fieldId)) {

                        itemLayout = layoutInflater.inflate(R.layout.item_selection_line_update, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                        labelTextView.setText(recyclerModel.getLabel());

                        Spinner statusSpinner = linearLayout.findViewById(R.id.dropdownSelections);
                        // Option texts are the value of each choice model, in list order; e.g.
                        // choices valued Ok and Requires Fix give a two-item spinner.
                        List<String> itemList = mapSelection.get(fieldId)
                                .stream()
                                .map(e -> e.getValue())
                                .collect(Collectors.toList());
                        ArrayAdapter dataAdapter = new ArrayAdapter(
                                checklistUpdateFragment.getContext(),
                                R.layout.spinner_item,
                                itemList
                        );

                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                        statusSpinner.setAdapter(dataAdapter);
                        // When editing, the spinner starts on the option whose text equals the
                        // stored value; when creating, it stays on its first option.
                        if (!isCreate) {
                            statusSpinner.setSelection(dataAdapter.getPosition(recyclerModel.getValue()));
                        }
                        // The field id tag is what lets the fragment match each input back to its
                        // field.
                        statusSpinner.setTag(fieldId);
                        viewList.add(statusSpinner);
                    } else {

                        itemLayout = layoutInflater.inflate(R.layout.item_line_update_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                        labelTextView.setText(recyclerModel.getLabel());

                        EditText valueEditText = linearLayout.findViewById(R.id.txtview_value);
                        valueEditText.setText(recyclerModel.getValue());
                        valueEditText.setTag(fieldId);
                        viewList.add(valueEditText);
                    }
                    recyclerLinearLayout.addView(itemLayout);
                }
            }
            // Passed on each bind, so the fragment holds the views of whichever row was bound
            // last.
            checklistUpdateFragment.setInputFieldList(viewList);
        }
    }

    @Override
    public int getItemCount() {
        // One row per model list, including null entries.
        return listModelArray.size();
    }
}
