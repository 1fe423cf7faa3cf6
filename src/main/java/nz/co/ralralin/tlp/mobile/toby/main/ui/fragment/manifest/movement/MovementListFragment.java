/*
 * Lists movements and opens one by storing its field list in the shared MainDashboardService, then
 * switching the activity to the movement jobs page. Rows whose pod field is true show a Select all
 * Jobs checkbox. Ticking it adds a field built from select_pod and show to the row before opening,
 * which makes the jobs page pre-tick every POD job. Web socket messages raise one refresh dialog
 * at a time.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.RefreshListFromWSDialog;

public class MovementListFragment extends AbstractRecyclerModelListFragment implements OnBackPressed, ClientFragmentListener {

    public MovementListFragment() {
        super("MOVEMENTS", true, false, true, false);
    }

    /**
     * Set when a refresh dialog opens and cleared by refreshFragment, so messages that arrive
     * meanwhile open no second dialog.
     */
    private boolean isDialogShown = false;

    @Override
    public void refreshSource() {
        getListViewModel().getMovements();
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
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        openMovementJobs(listModel);
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {
        RecyclerModel podModel = listModel.stream().filter(recyclerModel -> "pod".equalsIgnoreCase(recyclerModel.getFieldId())).findFirst().orElse(null);
        // Only a pod value of true, in any case, shows the checkbox; otherwise the layout is left
        // as it is.
        if(podModel!=null && Boolean.valueOf(podModel.getValue())) {
            podLayout.setVisibility(View.VISIBLE);

            CheckBox podCheckBox = podLayout.findViewById(R.id.podBox);
            podCheckBox.setText("Select all Jobs");
            podCheckBox.setOnClickListener(v -> {
                // Only ticking acts: the row is opened 500 ms later, and unticking does nothing.
                // Each tick appends another select_pod field to the same list.
                if(podCheckBox.isChecked()) {
                    final Handler mainHandler = new Handler();
                    Runnable changeView = () -> {
                        listModel.add(new RecyclerModel("select_pod", "String", false, "pod", "show"));
                        openMovementJobs(listModel);
                    };
                    mainHandler.postDelayed(changeView, 500);
                }
            });
        }
    }

    /**
     * Used both for opening a row and for the select-all tick, so both leave the same kind of
     * selection for the jobs page.
     */
    public void openMovementJobs(List<RecyclerModel> listModel) {
        getMainDashboardService().setSelectListModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.MOVEMENTJOBSFRAGMENT.getPageIndex());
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

    @Override
    public boolean onBackPressed() {
        // Returns true with no other work, whereas the manifest dashboard also clears the
        // selection.
        return true;
    }
}
