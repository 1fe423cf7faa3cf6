/*
 * Base dialog fragment holding the WorkflowFragment that opened it. getSelectedWorkflow stamps
 * that fragment's current workflow model with the present time and the device location, then
 * resets the next clickable step and redraws the list. setWorkflowFragment must be called first,
 * because getSelectedWorkflow dereferences the stored fragment without a check.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.location.Location;

import androidx.fragment.app.DialogFragment;

import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.WorkflowFragment;

public class WorkflowDialogFragment extends DialogFragment {


    private WorkflowFragment workflowFragment;

    public WorkflowFragment getWorkflowFragment() {
        return workflowFragment;
    }

    public void setWorkflowFragment(WorkflowFragment workflowFragment) {
        this.workflowFragment = workflowFragment;
    }

    public WorkflowModel getSelectedWorkflow(){

        final WorkflowFragment workflowFragment = getWorkflowFragment();
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)workflowFragment.getActivity();
        Location location = mainDashboardActivity.getMainDashboardService().getLocation();
        WorkflowModel workflowModel = workflowFragment.getWorkflowService().getWorkflowModel();
        // One timestamp string with milliseconds is written to both the date and the time fields.
        String systemDateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        workflowModel.setDate(systemDateAndTime);
        workflowModel.setTime(systemDateAndTime);
        // With no location fix, both coordinates fall back to 0.0 rather than being left unset.
        workflowModel.setLatitude(location == null?0.0:location.getLatitude());
        workflowModel.setLongitude(location == null?0.0:location.getLongitude());
        workflowFragment.getWorkflowService().setNextClickableWorkflow(-1);
        // Redraws the list so it shows the clickable-step reset made just above.
        workflowFragment.getAdapter().notifyDataSetChanged();

        return workflowModel;
    }

}
