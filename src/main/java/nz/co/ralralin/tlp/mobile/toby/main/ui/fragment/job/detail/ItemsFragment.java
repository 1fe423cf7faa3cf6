/*
 * Lists job items, opening the update screen for an edited item and the create screen for a new
 * one, with the chosen fields passed through the selected-item view model. onTaskComplete
 * overrides the handling of loaded data. It shows the add button only when the dashboard service's
 * selected record has an Add_Product_Mobility field reading true. It then refills the list,
 * updates the record-count footer and redraws the adapter.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.List;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class ItemsFragment extends AbstractRecyclerModelListFragment {

    public ItemsFragment() {
        super("ITEMS", false, true, false, false);
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedItemModel) {
        getItemSelectedViewModel().setSelectedItemModel(selectedItemModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATEITEMFRAGMENT.getPageIndex());
    }

    @Override
    public void onListAddEvent() {
        // Adding needs an existing item to use as a template, so an empty list does nothing.
        int modelSize = getListModelArray().size();
        if (modelSize == 0) {
            return;
        }
        // The first item's field objects are reused rather than copied, so setValue also changes
        // them in the displayed list. Its itemId becomes the new position, a marker and the old
        // id; for example, with 2 items and itemId "A7" the value is "3-----A7".
        List<RecyclerModel> selectedItemModel = getListModelArray().get(0).stream().map(model -> {
            if("itemId".equalsIgnoreCase(model.getFieldId())){
                String val = String.format("%s%s%s", Integer.toString(modelSize+1), "-----", model.getValue());
                model.setValue(val);
            }
            return model;
        }).collect(Collectors.toList());
        getItemSelectedViewModel().setSelectedItemModel(selectedItemModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.CREATEITEMFRAGMENT.getPageIndex());
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }

    @Override
    public void refreshSource() {
        getListViewModel().getItems();
    }

    @Override
    public void onTaskComplete(List<List<RecyclerModel>> listModelArray) {
        List<RecyclerModel> selectedListModel = getMainDashboardService().getSelectListModel();
        RecyclerModel recyclerModel = selectedListModel.stream().filter(model -> model.getFieldId().equalsIgnoreCase("Add_Product_Mobility")).findFirst().orElse(null);
        boolean showAddBtn = false;
        // Without that field, or with any value that Boolean.valueOf does not read as a
        // case-insensitive "true", the add button stays hidden.
        if(recyclerModel!=null){
            showAddBtn = Boolean.valueOf(recyclerModel.getValue());
        }
        showAddButton(showAddBtn);
        // The list is cleared and refilled in place rather than replaced, so any holder of this
        // list object sees the new rows.
        getListModelArray().clear();
        getListModelArray().addAll(listModelArray);
        // The count line is written only when the footer is enabled and its view exists.
        if (isShowFooter() && getTxtViewListCount() != null) {
            getTxtViewListCount().setText(String.format("%s record(s) found.", getListModelArray().size()));
        }
        getAdapter().notifyDataSetChanged();
    }
}
