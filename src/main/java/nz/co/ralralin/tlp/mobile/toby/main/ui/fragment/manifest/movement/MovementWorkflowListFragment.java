/*
 * A movements workflow list built on the shared recycler workflow list base. refreshSource
 * restores the movement workflow parent and loads movement workflows only when a manifest parent
 * list model is selected. Opening a row records it as the selected model, clears the selected item
 * map, arms a geofence from the parent item's first job and switches to the movement jobs page,
 * asking that fragment to reload. WebSocket messages raise at most one refresh dialog until
 * refreshFragment clears the flag.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement;

import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowItem;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerWorkflowListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.RefreshListFromWSDialog;

public class MovementWorkflowListFragment extends AbstractRecyclerWorkflowListFragment implements ClientFragmentListener {
    private static final String TAG = "MovementWorkflowListFragment";
    /**
     * Stops repeated WebSocket messages from stacking dialogs. Only refreshFragment sets it back
     * to false.
     */
    private boolean isDialogShown = false;

    public MovementWorkflowListFragment() {
        super("MOVEMENTS", true, false, true, false);
        setFragmentId(TAG);
    }

    @Override
    public void refreshSource() {
        setFragmentId(TAG);
        if (getMainDashboardService() != null) {
            getMainDashboardService().restoreMovementWorkflowParent();
        }
        // Without a selected manifest parent, no workflow request is made and only a log line is
        // written.
        if (getMainDashboardService() != null && getMainDashboardService().getSelectListModel() != null) {
            getListViewModel().getMovementsWorkflow();
        } else {
            Log.i(TAG, "Skip /movements-workflow — no manifest parent selected");
        }
    }

    @Override
    public void onListOpenEvent(final List<RecyclerModel> selectedListModel) {
        openMovementJobs(selectedListModel);
    }

    @Override
    public void processMessageFromWebSocket(final String msg) {
        if (!isDialogShown) {
            isDialogShown = true;
            // The dialog receives this fragment as its listener.
            RefreshListFromWSDialog dialog = new RefreshListFromWSDialog(this);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    public void openMovementJobs(List<RecyclerModel> selectedListModel) {
        // The workflow item is looked up before the selection is stored and the item map is reset.
        final ParentWorkflowItem parentItem = findWorkflowItem(selectedListModel);
        getMainDashboardService().setSelectListModel(selectedListModel);
        getMainDashboardService().setItemSelectedModel(new HashMap<>());
        armGeoFenceFromFirstJob(parentItem);
        Log.i(TAG, "[MovementListFragment] openMovementJobs: listModel=" + selectedListModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.MOVEMENTJOBSFRAGMENT.getPageIndex());

        // The reload runs only if the registered jobs fragment is a MovementJobListFragment;
        // otherwise the page switch alone happens.
        Fragment jobsFragment = FragmentScreens.MOVEMENTJOBSFRAGMENT.getFragment();
        if (jobsFragment instanceof MovementJobListFragment) {
            ((MovementJobListFragment) jobsFragment).reloadAfterOpenFromMovements();
        }
    }

    @Override
    public void refreshFragment() {
        // Clearing the flag first lets the next WebSocket message show a dialog again.
        isDialogShown = false;
        refreshList();
    }

    @Override
    public void onListAddEvent() {
        // Do nothing for now.
    }

    @Override
    public void onListCopyEvent(final List<RecyclerModel> selectedListModel) {
        // Do nothing for now.
    }

    @Override
    public void onListEditEvent(final List<RecyclerModel> selectedListModel) {
        // Do nothing for now.
    }

    @Override
    public void onPODEvent(final LinearLayout ll, final List<RecyclerModel> selectedListModel) {
        // Do nothing for now.
    }
}
