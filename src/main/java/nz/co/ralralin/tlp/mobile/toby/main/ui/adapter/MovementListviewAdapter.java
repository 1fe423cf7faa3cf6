/*
 * Adapts a list of rows for a ListView, where each row is a list of RecyclerModel field/value
 * pairs. getView fills a fixed set of cells by matching each entry's field id, and a click on a
 * text cell hands the whole row to the RecyclerListEvent callback. Checkbox state lives in the map
 * from MainDashboardService, keyed by the row's itemId value, and clicks write into it, so a row
 * shows the same tick when it is redrawn. In portrait, every cell gets smaller text and new layout
 * weights.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapbox.services.android.navigation.ui.v5.feedback.FeedbackBottomSheet;

import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;

public class MovementListviewAdapter extends ArrayAdapter<List<RecyclerModel>> {

    private List<List<RecyclerModel>> itemList;
    private Context context;
    private int resource;
    /**
     * Selection state per row, keyed by the value of the row's "itemId" entry; entries added in
     * getView go into the map the service returned.
     */
    private Map<String, RecyclerModel> itemSelectedModel;
    private MainDashboardService mainDashboardService;
    private List<RecyclerModel> selectedModel;

    private RecyclerListEvent response;
    /**
     * Default tick for rows that have no entry in itemSelectedModel yet.
     */
    private boolean isSelectecBox = false;
    private boolean isAdjusted =false;

    public MovementListviewAdapter(Context context, int resource, RecyclerListEvent response, List<List<RecyclerModel>> itemList, MainDashboardService mainDashboardService) {
        // The base adapter gets no list, so its own storage stays empty; getCount, getItem and
        // getView read itemList instead.
        super(context, resource);
        this.itemList = itemList;
        this.context = context;
        this.resource = resource;
        this.mainDashboardService = mainDashboardService;
        selectedModel = this.mainDashboardService.getSelectListModel();
        itemSelectedModel = this.mainDashboardService.getItemSelectedModel();
        this.response = response;

        // With no settings list the default tick stays false.
        if(selectedModel != null){
            RecyclerModel selectPODModel = selectedModel.stream()
                    .filter(model -> model.getFieldId().equalsIgnoreCase("select_pod"))
                    .findFirst()
                    .orElse(null);

            // The match ignores case, so a value of "SHOW" or "show" turns the default on, and any
            // other value leaves it off.
            isSelectecBox = selectPODModel != null && selectPODModel.getValue().equalsIgnoreCase("show");
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids shift when itemList changes.
        return position;
    }

    @Override
    public List<RecyclerModel> getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<RecyclerModel> listModel = itemList.get(position);
        View view = convertView;

        // A recycled row view is reused as is; only a missing one is inflated from the layout
        // resource.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resource, null);
        }

        TextView idTxt = view.findViewById(R.id.id);
        TextView customerTxt = view.findViewById(R.id.customer);
        TextView fromTxt = view.findViewById(R.id.from);
        TextView productTxt = view.findViewById(R.id.product);
        TextView descriptionTxt = view.findViewById(R.id.description);
        TextView quantityTxt = view.findViewById(R.id.quantity);
        TextView palletsTxt = view.findViewById(R.id.pallets);
        CheckBox itemBox = view.findViewById(R.id.itemBox);
        // The row's own "selected" entry, matched with case-sensitive equals, unlike the
        // "select_pod" lookup.
        RecyclerModel itemModel = listModel.stream()
                .filter(model -> model.getFieldId().equals("selected"))
                .findFirst()
                .orElse(null);

        // Entries whose field id matches no case are ignored. Listeners are set again on every
        // bind, so a recycled view never keeps the previous row's click target.
        for(RecyclerModel model : listModel){

            String value = model.getValue();

            switch (model.getFieldId()){

                case "jobId":
                    idTxt.setText(value);
                    itemOnClick(idTxt, listModel);
                    break;
                case "customer":
                    customerTxt.setText(value);
                    itemOnClick(customerTxt, listModel);
                    break;
                case "from":
                    fromTxt.setText(value);
                    itemOnClick(fromTxt, listModel);
                    break;
                case "Product":
                    productTxt.setText(value);
                    itemOnClick(productTxt, listModel);
                    break;
                case "Description":
                    descriptionTxt.setText(value);
                    itemOnClick(descriptionTxt, listModel);
                    break;
                case "Quantity":
                    quantityTxt.setText(value);
                    itemOnClick(quantityTxt, listModel);
                    break;
                case "Pallets":
                    palletsTxt.setText(value);
                    itemOnClick(palletsTxt, listModel);
                    break;
                // On the first bind of an itemId, a selection model is created from the default,
                // as the string "true" or "false", and stored. Later binds read the stored value,
                // which is then copied into the row's "selected" entry and the checkbox.
                case "itemId":
                    RecyclerModel selectedModel = itemSelectedModel.get(value);
                    if(selectedModel == null){
                        selectedModel = new RecyclerModel("selected", "Boolean", false, "selected", isSelectecBox + "");
                        itemSelectedModel.put(value, selectedModel);
                    }
                    itemModel.setValue(selectedModel.getValue());
                    // Boolean.valueOf returns true only for "true", ignoring case; any other
                    // string gives false.
                    itemBox.setChecked(Boolean.valueOf(selectedModel.getValue()));
                    itemBoxOnClick(itemBox, itemModel, selectedModel);
                    break;
            }
        }

        // Runs on every bind because a recycled view may have been inflated under another
        // orientation.
        adjustTable(view);

        return view;
    }

    /**
     * A click on any text cell passes the full row, not just that cell's value, to
     * onListEditEvent.
     */
    private void itemOnClick(View v, final List<RecyclerModel> listModel) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(FeedbackBottomSheet.TAG, "onClick: item = "+listModel.toString());
                response.onListEditEvent(listModel);
            }
        });
    }

    /**
     * Writes the new state, as "true" or "false", to both models, so a later rebind of this itemId
     * reads the same state back from the map.
     */
    private void itemBoxOnClick(CheckBox itemBox, final RecyclerModel recyclerModel, final RecyclerModel itemModel) {
        itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(FeedbackBottomSheet.TAG, "itemBoxOnClick: itemBox.isChecked() = "+itemBox.isChecked());
                itemModel.setValue(itemBox.isChecked()+"");
                recyclerModel.setValue(itemBox.isChecked()+"");
            }
        });
    }

    /**
     * In landscape the cells keep the size and weights from the layout resource.
     */
    private void adjustTable(View view){

        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            if(isPortrait) {

                // Text size 8 is in scaled pixels. Together the weights add up to 6.6, so the
                // customer cell gets 1.3/6.6 of the row width, about 20%.
                adjustTableCell(view,R.id.id,8,.5f);
                adjustTableCell(view,R.id.customer,8,1.3f);
                adjustTableCell(view,R.id.from,8,1);
                adjustTableCell(view,R.id.product,8,.9f);
                adjustTableCell(view,R.id.description,8,1.1f);
                adjustTableCell(view,R.id.quantity,8,.6f);
                adjustTableCell(view,R.id.pallets,8,.6f);
                // CheckBox is a subclass of TextView, so it passes through the same text-size and
                // weight change.
                adjustTableCell(view,R.id.itemBox,8,.6f);
            }
    }

    private void adjustTableCell(View view, int id, int size, float weight){
        TextView listView = view.findViewById(id);
        listView.setTextSize(size);
        listView.setLayoutParams(getLayoutParams(listView,weight));
    }

    /**
     * Changes the view's existing params in place. The cast needs the cell to sit directly inside
     * a LinearLayout, and it throws ClassCastException otherwise.
     */
    private LinearLayout.LayoutParams getLayoutParams(View v, float weight){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.weight = weight;
        return layoutParams;
    }
}
