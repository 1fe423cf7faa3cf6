/*
 * Tells the user that starred fields must be filled in. Its OK button sets the current workflow
 * model as the workflow fragment's reference model and switches the dashboard to the reference
 * screen. newInstance puts the title in the arguments bundle and passes the workflow fragment
 * through the inherited setter.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.WorkflowFragment;

public class WorkflowMandatoryDialogFragment extends WorkflowDialogFragment{

    /**
     * The title goes into the arguments so it survives the fragment being recreated by the system,
     * while the workflow fragment reference is only a field and does not.
     */
    public static WorkflowMandatoryDialogFragment newInstance(String title, WorkflowFragment workflowFragment){

        WorkflowMandatoryDialogFragment workflowDialogFragment = new WorkflowMandatoryDialogFragment();
        Bundle args = new Bundle();
        args.putString("title",title);
        workflowDialogFragment.setArguments(args);
        workflowDialogFragment.setWorkflowFragment(workflowFragment);

        return workflowDialogFragment;
    }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState){

      String title = getArguments().getString("title");

       // The dialog is created first and then set up through its own setters, rather than being
       // configured through the builder.
       final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
       alertDialog.setTitle(title);
       alertDialog.setMessage("Field(s) with * require completion.");
       alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",(dialog, whichButton) -> {

           WorkflowFragment workflowFragment = getWorkflowFragment();
           // Covers a recreated fragment whose workflow fragment reference was lost; the dialog
           // then simply closes without changing screens.
           if (workflowFragment == null) {
               return;
           }
           WorkflowModel workflowModel = workflowFragment.getWorkflowService().getWorkflowModel();
           getWorkflowFragment().setReferenceWorkflowModel(workflowModel);
           MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
           mainDashboardActivity.setCurrentFragment(FragmentScreens.REFERENCEFRAGMENT.getPageIndex());

       });
       // Builds the dialog's views now, before it is returned and shown.
       alertDialog.create();
       return alertDialog;
   }


}
