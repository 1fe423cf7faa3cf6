/*
 * Lists manifests. Opening one stores its field list in the shared MainDashboardService and then
 * switches the activity to the manifest dashboard page, which reads the list back in its onResume.
 * Web socket messages raise a refresh dialog, and refreshFragment reloads the list; edit, copy,
 * add and POD events are ignored.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.RefreshListFromWSDialog;

public class ManifestListsFragment extends AbstractRecyclerModelListFragment implements ClientFragmentListener {

    /**
     * True while a refresh dialog is up, so a burst of web socket messages opens only one;
     * refreshFragment clears it again.
     */
    private boolean isDialogShown = false;

    public ManifestListsFragment() {
        super("MANIFEST", true, false, true, false);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getManifest();
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The selection must be stored before the page switch, because the dashboard reads it when
        // it resumes.
        mainDashboardActivity.getMainDashboardService().setSelectListModel(listModel);
        mainDashboardActivity.setCurrentFragment(FragmentScreens.MANIFESTDASHBOARDFRAGMENT.getPageIndex());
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

    @Override
    public void processMessageFromWebSocket(String txt) {
        if(!isDialogShown) {
            isDialogShown = true;
            RefreshListFromWSDialog refreshListFromWSDialog = new RefreshListFromWSDialog(this);
            refreshListFromWSDialog.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void refreshFragment() {
        isDialogShown = false;
        refreshList();
    }
}
