/*
 * Lists pallet records and routes edit and add actions to their own screens, passing the record
 * through the shared selected-item view model before switching page. Adding builds a fresh field
 * list from the complete model array and tags it with a temporary _id, so the edit screen can tell
 * a new record from an existing one.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class ChepPalletsFragment extends AbstractRecyclerModelListFragment {

    public ChepPalletsFragment() {
        super("PALLETS", false, true, false, true);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getChepPallets();
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {
        // The edited row's full field list is stored first, then the page changes to the update
        // screen.
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATECHEPPALLETSFRAGMENT.getPageIndex());
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {
        getItemSelectedViewModel().setSelectedItemModel(createNewFields());
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.CREATECHEPPALLETSFRAGMENT.getPageIndex());
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }

    /**
     * Field definitions come from getCompleteListModelArray, but the temporary id counts
     * getListModelArray. For example, with 3 rows listed, the appended _id field holds "4-----".
     */
    private List<RecyclerModel> createNewFields(){
        List<RecyclerModel> recyclerModels = DataUtil.createNewRecyclerModels(getCompleteListModelArray());
        //create a temporary Id to track if this is new record to be added or updated
        String val = String.format("%s%s", Integer.toString(getListModelArray().size()+1), "-----");
        recyclerModels.add(DataUtil.createNewRecyclerModel("_id", "_id", "String", val, false));
        return recyclerModels;
    }


}
