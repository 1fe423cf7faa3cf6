/*
 * Lists checklist manifests and opens the checklist dashboard for the one chosen. The edit, copy,
 * add and POD callbacks do nothing here.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class CheckListsFragment extends AbstractRecyclerModelListFragment {

    public CheckListsFragment(){
        super("CHECK LISTS", true, false, true, false);
    }

    @Override
    public void refreshSource() {
        // Reloads by asking the shared list view model for checklist manifests.
        getListViewModel().getChecklistManifest();
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        mainDashboardActivity.getMainDashboardService().setSelectListModel(listModel);
        mainDashboardActivity.setCurrentFragment(FragmentScreens.CHECKLISTDASHBOARDFRAGMENT.getPageIndex());
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
