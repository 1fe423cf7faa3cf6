/*
 * The jobs list screen, which loads its rows through the list view model's getJobs. Opening rows
 * stores the selection in the dashboard service and moves to the job dashboard screen. Websocket
 * messages raise a refresh dialog, with isDialogShown making sure only one is showing at a time.
 * The dialog's refreshFragment callback clears that flag and reloads the list.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.RefreshListFromWSDialog;

public class JobListFragment extends AbstractRecyclerModelListFragment implements ClientFragmentListener {


    /**
     * True from the moment a refresh dialog is shown until the dialog calls refreshFragment.
     */
    private boolean isDialogShown = false;

    public JobListFragment() {
        super("JOBS", true, false, true,false);
    }

       @Override
       public void refreshSource() {
                getListViewModel().getJobs();
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        getMainDashboardService().setSelectListModel(listModel);
        // The selection is stored in the service before the screen switch, so the job dashboard
        // can read it.
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.JOBDASHBOARDFRAGMENT.getPageIndex());
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }

    @Override
    public void processMessageFromWebSocket(String txt) {
        // Messages that arrive while a dialog is already up are ignored; the message text itself
        // is not used.
        if(!isDialogShown){
            isDialogShown = true;
            RefreshListFromWSDialog refreshListFromWSDialog = new RefreshListFromWSDialog(this);
            refreshListFromWSDialog.show(getFragmentManager(),"dialog");
        }
    }


    @Override
    public void refreshFragment(){
        // Cleared before the reload, so a message arriving during the refresh can raise a new
        // dialog.
        isDialogShown = false;
        refreshList();
    }
}
