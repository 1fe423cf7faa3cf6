package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.WorkflowFragment;

/**
 * Asks whether to complete a plain workflow step. Yes stamps the step with the time and location
 * and posts it through the workflow fragment; No only closes the dialog.
 */
public class WorkflowOptionDialogFragment extends WorkflowDialogFragment {

    /**
     * Only the title is stored in the arguments. The workflow fragment is kept in a field and is
     * not part of the saved state.
     */
    public static WorkflowOptionDialogFragment newInstance(String title, WorkflowFragment workflowFragment) {

        WorkflowOptionDialogFragment workflowDialogFragment = new WorkflowOptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        workflowDialogFragment.setArguments(args);
        workflowDialogFragment.setWorkflowFragment(workflowFragment);

        return workflowDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("title");

        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(R.string.workflow_option_message)
                // getSelectedWorkflow runs first: it stamps the date, time and coordinates that
                // updateWorkflow posts.
                .setPositiveButton(R.string.workflow_option_yes, (dialog, which) ->
                        getWorkflowFragment().updateWorkflow(getSelectedWorkflow()))
                .setNegativeButton(R.string.workflow_option_no, (dialog, which) -> dialog.cancel())
                .create();
    }
}
