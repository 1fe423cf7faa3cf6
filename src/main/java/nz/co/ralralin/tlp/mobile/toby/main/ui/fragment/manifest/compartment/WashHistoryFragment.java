/*
 * Shows the last wash history records and starts two flows, each handing a field list to the
 * item-selected view model and then switching page. Copy prepends a copy-to-all switch to the
 * chosen record. Add builds blank fields with a temporary ID. Opening, editing and POD events are
 * ignored.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class WashHistoryFragment extends AbstractRecyclerModelListFragment {

    public WashHistoryFragment() {
        super("LAST WASH HISTORY", false, false, false, true, true);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getWashHistory();
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {
        //add boolean field (copy to all)
        RecyclerModel newModel = new RecyclerModel();
        newModel.setFieldId("copy_to_all");

        newModel.setType("Boolean");
        newModel.setLabel("Copy to all");
        newModel.setValue("false");
        newModel.setShowField(true);

        // Inserted at index 0 so the switch comes first. This changes the caller's list itself, so
        // that same list object keeps the extra field afterwards.
        listModel.add(0,newModel);
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.COPYWASHHISTORYFRAGMENT.getPageIndex());

    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {
        List<RecyclerModel> newListModel = createNewFields();

        getItemSelectedViewModel().setSelectedItemModel(newListModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.CREATEWASHHISTORYFRAGMENT.getPageIndex());
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }

    private List<RecyclerModel> createNewFields() {

        // The blank fields are derived from getCompleteListModelArray, while the number in the
        // temporary ID counts getListModelArray.
        List<RecyclerModel> newModels= DataUtil.createNewRecyclerModels(getCompleteListModelArray());

        // placeholder id for the new record: next position followed by dashes
        String newId = String.format("%s%s", Integer.toString(getListModelArray().size() + 1), "-----");
        // With 3 records listed, the ID is 4-----.
        newModels.add(DataUtil.createNewRecyclerModel("_id", "_id", "String", newId, false));
        return newModels;
    }

}
