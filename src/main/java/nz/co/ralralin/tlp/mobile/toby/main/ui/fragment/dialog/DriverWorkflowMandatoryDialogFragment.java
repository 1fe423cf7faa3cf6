/*
 * Shows a yes/no confirmation that the user can't dismiss by back press or outside tap; the title
 * travels through the arguments bundle and is read back in onCreateDialog. Yes switches the host
 * activity to the reference screen's page without telling the observer. No reports a decline to
 * the observer and cancels the dialog.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;

public class DriverWorkflowMandatoryDialogFragment extends DialogFragment {

    public WorkflowObserver workflowObserver;

    public DriverWorkflowMandatoryDialogFragment(String title, WorkflowObserver workflowObserver) {
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
        this.workflowObserver = workflowObserver;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from arguments rather than a field, so the title is whatever the constructor put in
        // the bundle.
        String title = getArguments().getString("title");
        setCancelable(false);

        return new AlertDialog.Builder(getActivity())
                .setMessage("Click yes to proceed!")
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("Yes", (dialog, id) -> {
                    ((MainDashboardActivity) getActivity()).setCurrentFragment(FragmentScreens.REFERENCEFRAGMENT.getPageIndex());
                })
                .setNegativeButton("No", (dialog, id) -> {
                    workflowObserver.decline();
                    dialog.cancel();
                })
                .create();
    }
}
