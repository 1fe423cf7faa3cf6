/*
 * The list is refreshed from the list view model's surcharges. Edit and Add both store a field
 * list as the shared selected item before switching pages. Add builds that list in
 * createNewFields: three editable fields with defaults, a provisional id, and the job identifiers
 * copied from the activity's hidden field map.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

/**
 * Lists "SURCHARGES" records. Editing a row opens the update page, and Add opens the create page
 * with a fresh set of fields; open, copy and POD do nothing.
 */
public class SurchargeFragment extends AbstractRecyclerModelListFragment {

    public SurchargeFragment() {
        super("SURCHARGES", false, true, false, true);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getSurcharges();
    }

    @Override
    public void onListEditEvent(final List<RecyclerModel> listModel) {
        // The selection is stored before the page switch, so the update page opens with this row.
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATESURCHARGEFRAGMENT.getPageIndex());
    }

    @Override
    public void onListOpenEvent(final List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(final List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {
        // The blank record becomes the selected item before the create page is shown.
        getItemSelectedViewModel().setSelectedItemModel(createNewFields());
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.CREATESURCHARGEFRAGMENT.getPageIndex());
    }

    @Override
    public void onPODEvent(final LinearLayout podLayout, final List<RecyclerModel> listModel) {

    }

    private List<RecyclerModel> createNewFields() {

        final Map<String, String> jsonData = getMainDashboardActivity().getMainDashboardService().getHiddenField();

        final List<RecyclerModel> newModels = new ArrayList<>();
        // A provisional id from the row count plus one and five dashes, e.g. 3 listed rows give
        // "4-----".
        final String newId = String.format("%s%s", Integer.toString(getListModelArray().size() + 1), "-----");
        // Defaults for a new row: an empty name, inactive ("false"), and a quantity of 1.
        newModels.add(DataUtil.createNewRecyclerModel("Surcharge", "Surcharge", "String", "", true));
        newModels.add(DataUtil.createNewRecyclerModel("Surcharge_Active", "Active", "Boolean", "false", true));
        newModels.add(DataUtil.createNewRecyclerModel("Quantity", "Quantity", "Number", "1", true));

        newModels.add(DataUtil.createNewRecyclerModel("_id", "_id", "String", newId, false));
        // Job identifiers are copied from the hidden field map; a key missing there gives a null
        // value.
        newModels.add(DataUtil.createNewRecyclerModel("jobId", "jobId", "String", jsonData.get("jobId"), false));
        newModels.add(DataUtil.createNewRecyclerModel("actionId", "actionId", "String", jsonData.get("actionId"), false));
        newModels.add(DataUtil.createNewRecyclerModel("movementId", "movementId", "String", jsonData.get("movementId"), false));
        newModels.add(DataUtil.createNewRecyclerModel("manifestId", "manifestId", "String", jsonData.get("manifestId"), false));

        return newModels;
    }


}
