/*
 * Lists the checklist entries of one manifest, limited to the checklist field name given at
 * construction. refreshSource rewrites the selection criteria held by the dashboard service, then
 * asks the list view model for the checklist. The new criteria are the current manifest id entry
 * plus a "fieldId" entry holding checklistField. Adding opens the create checklist page with blank
 * Item, Status and Details fields and a temporary _id. Editing stores the chosen group and opens
 * the update checklist page.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class VehicleCheckListFragment extends AbstractRecyclerModelListFragment {
    /**
     * Field id of the manifest entry, matched ignoring case in the service's selection list.
     */
    public static final String MANIFEST_ID = "manifestId";
    private String checklistField;

    public VehicleCheckListFragment(String listTitle, String checklistField) {
        // Passes the title and a fixed set of flags to the base class.
        super(listTitle, true, true, false, true);
        this.checklistField = checklistField;
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> selectedItemModel) {

    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedItemModel) {
        // assign selected item
        getItemSelectedViewModel().setSelectedItemModel(selectedItemModel);
        ((MainDashboardActivity) getActivity()).setCurrentFragment(FragmentScreens.UPDATECHECKLISTFRAGMENT.getPageIndex());
    }

    @Override
    public void onListAddEvent() {
        // The blank fields are stored before the page switch, with no existing row involved.
        getItemSelectedViewModel().setSelectedItemModel(createNewFields());
        ((MainDashboardActivity) getActivity()).setCurrentFragment(FragmentScreens.CREATECHECKLISTFRAGMENT.getPageIndex());
    }

    @Override
    public void refreshSource() {
        // get parent id = manifest id so we can add the item
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The manifest entry is looked up in the service's current selection list, which earlier
        // calls of this method may already have replaced.
        RecyclerModel parentModelId = mainDashboardActivity.getMainDashboardService().getSelectListModel()
                .stream()
                .filter(recyclerModel -> MANIFEST_ID.equalsIgnoreCase(recyclerModel.getFieldId()))
                .findFirst()
                .orElse(null);
        // With no manifest entry, the criteria stay unchanged and getChecklist still runs.
        if (parentModelId != null) {
            // The rebuilt list keeps the manifest entry, so the next refresh finds it again and
            // swaps the old fieldId entry for a new one.
            List<RecyclerModel> params = new ArrayList<>();
            params.add(parentModelId);
            // set checklist field name to selector criteria
            params.add(DataUtil.createNewRecyclerModel("fieldId", "fieldId",
                    "String", checklistField, false));
            mainDashboardActivity.getMainDashboardService().setSelectListModel(params);
        }
        // get latest checklist related
        getListViewModel().getChecklist();
    }

    private List<RecyclerModel> createNewFields() {
        List<RecyclerModel> params = new ArrayList<>();
        // The temporary id is the listed group count plus one, followed by five dashes; with 4
        // groups it becomes "5-----".
        String newId = String.format("%s%s", Integer.toString(getListModelArray().size() + 1), "-----");
        params.add(DataUtil.createNewRecyclerModel("Item", "Item", "String", "", true));
        params.add(DataUtil.createNewRecyclerModel("Status", "Status", "String", "", true));
        params.add(DataUtil.createNewRecyclerModel("Details", "Details", "String", "", true));
        // temporary id for the new item
        params.add(DataUtil.createNewRecyclerModel("_id", "_id", "String", newId, false));
        return params;
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listRecyclerModel) {
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> selectedItemModel) {

    }

}
