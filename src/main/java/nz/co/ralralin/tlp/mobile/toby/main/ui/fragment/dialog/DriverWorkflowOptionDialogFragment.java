/*
 * Shows a yes/no confirmation that the user can't dismiss by back press or outside tap, titled
 * from the arguments bundle. Yes asks the observer to advance the workflow; No reports a decline
 * and cancels the dialog.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;

public class DriverWorkflowOptionDialogFragment extends DialogFragment {

    public WorkflowObserver workflowObserver;

    public DriverWorkflowOptionDialogFragment(String title, WorkflowObserver workflowObserver) {
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
        this.workflowObserver = workflowObserver;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");

        // Back press and outside taps are ignored, so only the two buttons can close the dialog.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage("Click yes to proceed!")
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("Yes", (dialog, id) -> {
                    // The button itself closes the AlertDialog, so only the observer call is
                    // needed here.
                    workflowObserver.updateWorkflow();
                })
                .setNegativeButton("No", (dialog, id) -> {
                    workflowObserver.decline();
                    dialog.cancel();
                })
                .create();
    }
}
