/*
 * Lists the items of one checklist field and sends edit or add to the update screens. Edit passes
 * the chosen item to the activity-scoped ItemSelectedViewModel, while add passes a blank template
 * from createNewFields. Either way, the activity then switches to the matching page, where
 * ChecklistUpdateFragment picks up the selection. Before loading, refreshSource narrows the
 * service's selection to the manifestId field plus a fieldId entry holding checklistField.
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

public class  ChecklistFragment extends AbstractRecyclerModelListFragment {

    public static final String MANIFEST_ID = "manifestId";

    /**
     * Value placed in the fieldId entry that refreshSource puts on the dashboard service.
     */
    private String checklistField;

    public ChecklistFragment(String title, String checklistField) {
        super(title, true, true, false, true);
        this.checklistField = checklistField;
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedItemModel) {
        // Set before the page switch, so the update screen's observer finds the item already
        // stored.
        getItemSelectedViewModel().setSelectedItemModel(selectedItemModel);

        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        mainDashboardActivity.setCurrentFragment(FragmentScreens.UPDATECHECKLISTFRAGMENT.getPageIndex());
    }

    @Override
    public void onListAddEvent() {
        getItemSelectedViewModel().setSelectedItemModel(createNewFields());

        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        mainDashboardActivity.setCurrentFragment(FragmentScreens.CREATECHECKLISTFRAGMENT.getPageIndex());
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }

    @Override
    public void refreshSource() {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        List<RecyclerModel> modelList = mainDashboardActivity.getMainDashboardService().getSelectListModel();

        // After narrowing, the selection still holds the manifestId model, so repeated refreshes
        // rebuild the same two entries. Without a manifestId field, the selection is left as it
        // was before the list is loaded.
        RecyclerModel parentModel = modelList.stream().filter(model-> MANIFEST_ID.equalsIgnoreCase(model.getFieldId())).findFirst().orElse(null);
        if (parentModel != null) {
            modelList = new ArrayList<>();
            modelList.add(parentModel);

            RecyclerModel addFieldModel = DataUtil.createNewRecyclerModel("fieldId", "fieldId", "String", checklistField, false);
            modelList.add(addFieldModel);

            mainDashboardActivity.getMainDashboardService().setSelectListModel(modelList);
        }

        getListViewModel().getChecklist();
    }

    private List<RecyclerModel> createNewFields() {
        List<RecyclerModel> newModels = new ArrayList<>();

        // The temporary id is one more than the number of loaded lists followed by five dashes:
        // with 3 lists it is 4-----.
        String newId = String.format("%s%s", Integer.toString(getListModelArray().size()+1), "-----");

        newModels.add(DataUtil.createNewRecyclerModel("Item", "Item", "String", "", true));
        newModels.add(DataUtil.createNewRecyclerModel("Status", "Status", "String", "", true));
        newModels.add(DataUtil.createNewRecyclerModel("Details", "Details", "String", "", true));
        newModels.add(DataUtil.createNewRecyclerModel("_id", "_id", "String", newId, false));

        return newModels;
    }
}
