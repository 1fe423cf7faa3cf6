/*
 * Lists a job's workflow steps and records a step when it is tapped. On resume it asks the
 * activity-scoped workflow view model for the steps, and the observed response refills the shared
 * list with a title row first. A tap acts only when the step's sequence equals the workflow
 * service's next clickable value. It then stores the step in that service and opens a reference,
 * signature or option dialog. Those dialogs call back into updateWorkflow or setImageData, which
 * post the step and return to the job dashboard once no step lacks a date and time.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.WorkflowViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.SignatureObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.WorkflowMandatoryDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.WorkflowOptionDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.WorkflowSignatureDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.WorkflowViewModel;

import org.json.JSONObject;

/**
 * Implements SignatureObserver so the signature dialog can hand its result back through
 * setImageData.
 */
public class WorkflowFragment extends Fragment implements SignatureObserver {

    @Nullable
    protected RecyclerView recyclerView;

    @Nullable
    protected TextView txtViewTitle;

    private WorkflowViewAdapter adapter;
    private WorkflowViewModel workflowViewModel;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place so the adapter built
     * in initializeRecycler keeps showing it.
     */
    private List<WorkflowModel> workflowModelModelList;
    private WorkflowService workflowService;
    /**
     * Set by setReferenceWorkflowModel and consumed once by the next onTaskComplete, which then
     * resets it to false.
     */
    private boolean isMandatoryReference = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.workflow_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = view.findViewById(R.id.txtview_fragment_child_title);
        // Must run after the view lookups, because it configures recyclerView.
        initializeRecycler(view);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainDashboardActivity, which supplies the workflow
        // service, login model and request parameters.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        workflowService = mainDashboardActivity.getWorkflowService();
        // Scoped to the activity, so fragments of the same activity share one view model instance.
        workflowViewModel = ViewModelProviders.of(this.getActivity()).get(WorkflowViewModel.class);
        String.format("%s/", mainDashboardActivity.getBaseURL());
        workflowViewModel.init(mainDashboardActivity.getLoginModel(), this.getActivity());
        // Observed with the view lifecycle owner so updates stop when the view is destroyed; null
        // responses are ignored.
        workflowViewModel.getRecyclerModelResponseLiveData().observe(getViewLifecycleOwner(), response -> {
            if (response != null) onTaskComplete(response);
        });
    }

    private void initializeRecycler(View view) {
        // A new list and adapter are created each time the view is created, and the fragment keeps
        // references to both.
        workflowModelModelList = new ArrayList<>();
        adapter = new WorkflowViewAdapter(workflowModelModelList, this);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("DanglingJavadoc")
    public void onResume() {
        /** reset */
        workflowService.setNextClickableWorkflow(-1);
        initControls();
        refreshAdapter();
        super.onResume();
    }

    /**
     * Get the workflow API data.
     */
    public void refreshAdapter() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The result is not returned here; it arrives through the LiveData observed in
        // onActivityCreated, which calls onTaskComplete.
        workflowViewModel.getWorkflow(DataUtil.getParamObject(mainDashboardActivity));
    }

    /**
     * Initialize all the fragment controls
     */
    @SuppressLint("SetTextI18n")
    private void initControls() {
        txtViewTitle.setText("WORKFLOW");
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        // Empties the list on pause so old steps are not shown on return; onResume reloads them.
        workflowModelModelList.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    /**
     * Workflow API data callback method
     *
     * @param mobilityHistoryModel
     */
    public void onTaskComplete(final MobilityHistoryModel mobilityHistoryModel) {
        List<WorkflowModel> workflowModelList = mobilityHistoryModel.getWorkflowModels();
        // After a mandatory reference was set, the reloaded steps have their mandatory-reference
        // flag cleared once. This keeps the reference dialog branch in onRecycleClickEvent from
        // being taken for them.
        if(isMandatoryReference) {
            isMandatoryReference = false;
            workflowModelList = workflowModelList.stream().map(model -> {
                model.setMandatoryReference(false);
                return model;
            }).collect(Collectors.toList());
        }
        workflowModelModelList.clear();
        workflowModelModelList.addAll(workflowModelList);
        // A blank model whose status holds the response title is inserted at index 0 as a header
        // row, so 4 returned steps give 5 rows.
        final WorkflowModel titleHeaderWorkflow = new WorkflowModel();
        titleHeaderWorkflow.setStatus(mobilityHistoryModel.getTitle());
        workflowModelModelList.add(0, titleHeaderWorkflow);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mandatory Ref Event auto set method
     *
     * @param workflowModel
     */
    public void setReferenceWorkflowModel(WorkflowModel workflowModel) {
        // Makes the next onTaskComplete clear the mandatory-reference flag, and stores this step
        // with the flag already cleared as the selected one.
        isMandatoryReference = true;
        workflowModel.setMandatoryReference(false);
        workflowService.setWorkflowModel(workflowModel);
    }

    /**
     * Custom Row Click Event Listener method
     *
     * @param workflowModel
     */
    public void onRecycleClickEvent(WorkflowModel workflowModel) {
        // Any tap on a step whose sequence differs from the next clickable value does nothing.
        int workflowSequence = workflowService.getNextClickableWorkflow();
        if(workflowSequence == workflowModel.getSequence()) {
            workflowService.setWorkflowModel(workflowModel);
            // A completed step that needs a mandatory reference opens the reference dialog. A step
            // with podRequired set opens the signature dialog. Any other step opens the option
            // dialog titled with its status.
            if(workflowModel.isMandatoryReference() && workflowModel.isCompleted()) {
                final WorkflowMandatoryDialogFragment workflowMandatoryDialogFragment =
                        WorkflowMandatoryDialogFragment.newInstance("Reference", this);
                workflowMandatoryDialogFragment.show(getFragmentManager(), "dialog");
            } else if(workflowModel.isPodRequired()) {
                final WorkflowSignatureDialogFragment signatureViewDialog =
                        new WorkflowSignatureDialogFragment(this);
                signatureViewDialog.show(getFragmentManager(), "dialog");
            } else {
                final WorkflowOptionDialogFragment workflowDialogFragment =
                        WorkflowOptionDialogFragment.newInstance(workflowModel.getStatus(), this);
                workflowDialogFragment.show(getFragmentManager(), "dialog");
            }
        }
    }


    /** Setters and Getters */

    public WorkflowViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WorkflowViewAdapter adapter) {
        this.adapter = adapter;
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    public void setWorkflowService(WorkflowService workflowService) {
        this.workflowService = workflowService;
    }

    /**
     * Custom warning or info dialog event update method
     *
     * @param workflowModel
     */
    public void updateWorkflow(WorkflowModel workflowModel) {
        // The request body nests the step's fields under a parentData key, giving {"parentData":
        // {...}}.
        final Map<String, Map<String, String>> postData = new HashMap<>();
        postData.put("parentData", createParam(workflowModel));
        workflowViewModel.updateWorkflow(new JSONObject(postData));
        // Runs right after posting and checks the local list, not the server's answer.
        backToList();
    }

    /**
     * Custom Signature update method
     *
     * @param signatureModel signature data with the base64 image, name, reference and comments
     */
    public void updatePODWorkflowTask(final SignatureModel signatureModel) {
        // getSelectedWorkflow stamps the stored step with the current date, time and location and
        // blocks further taps before the parameters are built.
        final WorkflowModel workflowModel = getSelectedWorkflow();
        final Map<String, String> parentData = createParam(workflowModel);
        final String podBase64 = signatureModel.getBase64Pod();
        parentData.put("podFile", podBase64);
        // The name takes the form status_jobId_yyyyMMddHHmmssSSS.PNG, so two signatures for the
        // same step differ by their millisecond timestamp.
        final String filename = String.format("%s_%s_%s.PNG",
                workflowModel.getStatus(),
                workflowModel.getJobId(),
                DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
        parentData.put("workFlowFilename", filename);
        parentData.put("name", signatureModel.getName());
        parentData.put("reference", signatureModel.getReference());
        parentData.put("comments", signatureModel.getComments());
        final Map<String, Map<String, String>> postData = new HashMap<>();
        postData.put("parentData", parentData);
        workflowViewModel.updatePODWorkflow(new JSONObject(postData));
        backToList();
    }

    /**
     * back to the job dashboard once no workflow step is left without a date and time
     */
    public void backToList() {
        // Rows without a job id are skipped, and a step counts as pending only when both its date
        // and its time are null; finding none means every step is recorded.
        final WorkflowModel workflowModel = workflowModelModelList
                .stream()
                .filter(model -> model.getJobId() != null
                        && model.getDate() == null
                        && model.getTime() == null)
                .findFirst()
                .orElse(null);

        if(workflowModel == null) {
            final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
            final Toast toast = Toast.makeText(mainDashboardActivity,"Done", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Hides the keyboard if a view has focus, because the screen is about to change.
            InputMethodManager imm = (InputMethodManager) mainDashboardActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = mainDashboardActivity.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The switch to the job dashboard is posted on the main looper 1500 ms later, leaving
            // the Done toast visible first.
            Handler mainHandler = new Handler(mainDashboardActivity.getMainLooper());
            Runnable changeView = () -> mainDashboardActivity.jumpToFragment(FragmentScreens.JOBDASHBOARDFRAGMENT.getPageIndex());
            mainHandler.postDelayed(changeView, 1500);
        }
    }

    /**
     * create post param method
     */
    private Map<String, String> createParam(WorkflowModel workflowModel) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Starts from the dashboard service's hidden fields and adds the step's values; longitude
        // and latitude must be non-null, or toString throws.
        final Map<String, String> parentData = mainDashboardActivity.getMainDashboardService().getHiddenField();
        parentData.put("date", workflowModel.getDate());
        parentData.put("time", workflowModel.getTime());
        parentData.put("longitude", workflowModel.getLongitude().toString());
        parentData.put("latitude", workflowModel.getLatitude().toString());
        parentData.put("historyId", workflowModel.getHistoryId());
        return parentData;
    }

    @Override
    public void setImageData(final SignatureModel signatureModel) {
        // Signature dialog callback; it forwards straight to updatePODWorkflowTask.
        updatePODWorkflowTask(signatureModel);
    }


    /**
     * get the selected workflow model from the workflow service, stamped with the current date, time and location
     */
    public WorkflowModel getSelectedWorkflow() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        final Location location = mainDashboardActivity.getMainDashboardService().getLocation();
        final WorkflowModel workflowModel = getWorkflowService().getWorkflowModel();
        // The same full timestamp string, with date and time of day, is written into both the date
        // field and the time field.
        final String systemDateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        workflowModel.setDate(systemDateAndTime);
        workflowModel.setTime(systemDateAndTime);
        // Without a known location, both latitude and longitude fall back to 0.0.
        workflowModel.setLatitude(location == null ? 0.00 : location.getLatitude());
        workflowModel.setLongitude(location == null ? 0.00 : location.getLongitude());
        // Resetting to -1 ignores further taps until the next clickable value is set again, and
        // the adapter refresh shows the stamped step.
        getWorkflowService().setNextClickableWorkflow(-1);
        getAdapter().notifyDataSetChanged();
        return workflowModel;
    }
}
