/*
 * Shows a list of records loaded through the list view model's checklist-manifest request. Opening
 * an entry stores it on the dashboard service and switches the host activity to the checklist
 * dashboard page. The edit, add, copy and POD handlers do nothing, so those actions have no effect
 * on this screen.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.odo;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class OdoListFragment extends AbstractRecyclerModelListFragment {

    public OdoListFragment() {
        super("ODO READINGS", true, false, true, false);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getChecklistManifest();
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        // The cast assumes the host is a MainDashboardActivity; any other host throws
        // ClassCastException here.
        MainDashboardActivity activity = (MainDashboardActivity) getActivity();
        // open the checklist dashboard for the selected entry
        activity.getMainDashboardService().setSelectListModel(listModel);
        // The selection is stored before the page switch, so it is already set when the checklist
        // dashboard page becomes current.
        activity.setCurrentFragment(FragmentScreens.CHECKLISTDASHBOARDFRAGMENT.getPageIndex());
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }


    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {
    }
}
