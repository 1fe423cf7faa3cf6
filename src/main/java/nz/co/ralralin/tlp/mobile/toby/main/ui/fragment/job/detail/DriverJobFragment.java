/*
 * Shows one driver job and drives its workflow steps. Each job loaded through DriverJobViewModel's
 * live data goes to onTaskComplete. It rebuilds the address, reference and item panels, the
 * dashboard buttons, and the accept/decline buttons or status checkbox for the first undated step,
 * and it may navigate back after a short delay. A tap on a step, or a geofence enter/exit through
 * showGeoFenceWorkflowDialogs, starts the Pallet → Photo → POD dialog chain, driven by flags held
 * in the shared WorkflowService. The dialogs call back through the WorkflowObserver methods, which
 * post the step through WorkflowsViewModel, and a successful response tagged with this fragment's
 * id reloads the job. The fields isTakingPhoto and keepJobDetailAfterWorkflowDialog keep reloads
 * and automatic navigation from disturbing the dialogs.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;
import nz.co.ralralin.tlp.mobile.toby.core.service.GeoFenceMonitor;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.DriverJobModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.DriverJobRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateGeoFenceWorkflow;
import nz.co.ralralin.tlp.mobile.toby.main.task.UploadMultiPhotoTask;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.DriverJobDashboardAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.DriverJobPanelAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.DriverJobDashboardButtons;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowMandatoryDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowOptionDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowPalletEntryDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowSignatureDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.PhotoPickerDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.DriverJobViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.WorkflowsViewModel;

import org.json.JSONObject;

/**
 * Serves as the WorkflowObserver passed to every workflow dialog and to UploadMultiPhotoTask, and
 * as the callback target given to DriverJobPanelAdapter.
 */
public class DriverJobFragment extends Fragment implements OnBackPressed, WorkflowObserver {
    private View view;
    private RecyclerView dashboardRecyclerView;
    private DriverJobDashboardAdapter driverJobDashboardAdapter;
    private TextView jobIdTextview;
    private RecyclerView mainRecyclerView;
    private DriverJobViewModel driverJobViewModel;
    private WorkflowsViewModel workflowsViewModel;
    private CheckBox workFlowCheckBox;
    private ItemSelectedViewModel itemSelectedViewModel;
    private LinearLayout workflowAcceptContainer;
    private LinearLayout workflowContainer;
    private MainDashboardActivity mainDashboardActivity;
    private MainDashboardService mainDashboardService;
    private WorkflowService workflowService;
    /**
     * Starts as an empty model so that showGeoFenceWorkflowDialogs has something to read before
     * the first load; onTaskComplete replaces it with each loaded job.
     */
    private DriverJobModel driverJobModel = new DriverJobModel();

    private DriverJobPanelAdapter adapter;
    /**
     * Insertion order sets the panel order: COLLECT ADDRESS, DELIVER ADDRESS, then REFERENCE when
     * present, then ITEMS. The panel adapter is built over this map in onCreateView, and
     * onTaskComplete refills it in place before notifying the adapter.
     */
    private Map<String, DriverJobRecyclerModel> driverJobMap = new LinkedHashMap<>();
    /**
     * Filled in place by onTaskComplete from DriverJobDashboardButtons on each load, then handed
     * to the dashboard adapter through notifyDataSetChanged.
     */
    private List<DashboardRecyclerModel> dashboardRecyclerModelList = new ArrayList<>();
    /**
     * The categories onListOpenEvent treats as navigable addresses; they must match the keys put
     * into driverJobMap.
     */
    private List<String> addressKey = Arrays.asList("COLLECT ADDRESS", "DELIVER ADDRESS");
    /**
     * True while the photo picker or signature dialog is up, so that onBecameVisible does not
     * reload and rebuild the screen under the dialog. It is cleared when a signature or photos
     * arrive, when a dialog is cancelled, and by reloadForGeoFenceWorkflow.
     */
    private boolean isTakingPhoto = false;
    /**
     * Set by stayOnDriverJobFragment and by completeSilentGeoFenceWorkflow(true). While it is
     * true, onTaskComplete will not navigate back, and the delayed check in
     * proceedToPreviousFragmentView gives up. onTaskComplete resets it after use, so one request
     * covers one load.
     */
    private boolean keepJobDetailAfterWorkflowDialog = false;
    /**
     * Tag sent with workflow requests. The workflows observer reloads only when a response carries
     * this id, so responses tagged "declineFragment" or "workflowChain" cause no reload here.
     */
    private String fragmentId = "DriverJobFragment";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These view models are scoped to the activity, so other fragments of
        // MainDashboardActivity share the same instances, including the item selection used for
        // navigation.
        driverJobViewModel = ViewModelProviders.of(getActivity()).get(DriverJobViewModel.class);
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        String baseURL = mainDashboardActivity.getBaseURL();
        String baseUrl = String.format("%s/", baseURL);
        mainDashboardService = mainDashboardActivity.getMainDashboardService();
        workflowService = mainDashboardActivity.getWorkflowService();
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        // Initialised here, after onCreateView and before onResume, so that the getDriverJob call
        // from onBecameVisible finds a ready view model; onBecameVisible skips work while this
        // field is still null.
        driverJobViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // Uses the view's lifecycle, so delivery stops when the view is destroyed. Null values are
        // ignored, and every non-null job rebuilds the screen through onTaskComplete.
        driverJobViewModel.getRecyclerDriverJobModelResponseLiveData().observe(getViewLifecycleOwner(), driverJobModel -> {
            if (driverJobModel != null) {
                onTaskComplete(driverJobModel);
            }
        });

        workflowsViewModel = ViewModelProviders.of(getActivity()).get(WorkflowsViewModel.class);
        workflowsViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // A failed response, or one tagged for another screen, is ignored; only a successful post
        // made by this fragment triggers a fresh job load.
        workflowsViewModel.getWorkflowsLiveData().observe(getViewLifecycleOwner(), responseWorkflow -> {
            if (responseWorkflow != null && responseWorkflow.isSuccess() && fragmentId.equals(responseWorkflow.getFragmentId())) {
                driverJobViewModel.getDriverJob();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The views found here are the ones that onTaskComplete and setupWorkflowContainer later
        // fill.
        this.view = inflater.inflate(R.layout.driver_job_fragment, container, false);
        workflowAcceptContainer = this.view.findViewById(R.id.workflow_accept_container);
        workflowContainer = this.view.findViewById(R.id.workflow_container);
        mainRecyclerView = this.view.findViewById(R.id.recyclerview_fragment_child);
        jobIdTextview = this.view.findViewById(R.id.job_id_textview);

        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given this fragment as its callback target for panel events.
        adapter = new DriverJobPanelAdapter(driverJobMap, this);
        mainRecyclerView.setAdapter(adapter);


        dashboardRecyclerView = this.view.findViewById(R.id.recyclerview_dashboard);
        dashboardRecyclerView.setHasFixedSize(true);
        // A span count of 1 stacks the dashboard buttons in a single column.
        dashboardRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        driverJobDashboardAdapter = new DriverJobDashboardAdapter(
                dashboardRecyclerModelList, (MainDashboardActivity) getActivity(), null);
        dashboardRecyclerView.setAdapter(driverJobDashboardAdapter);

        // Kept so that declineDialog can untick the status checkbox after a dialog is cancelled.
        workFlowCheckBox = view.findViewById(R.id.workflowBox);
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onBecameVisible();
    }

    /**
     * Reloads the job when the screen shows, except in these cases: the fragment is detached, a
     * photo or signature dialog is open, the view model is not created yet, or a geofence dialog
     * is showing, pending or active. A reload there would rebuild the screen and could navigate
     * away during the dialog chain. Before reloading, it asks the activity to refresh the geofence
     * workflow.
     */
    public void onBecameVisible() {
        if (!isAdded() || isTakingPhoto || driverJobViewModel == null) {
            return;
        }
        if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
            return;
        }
        if (workflowService != null
                && (workflowService.isPendingGeoFenceWorkflow()
                || workflowService.isGeoFenceWorkflowActive())) {
            return;
        }
        if (mainDashboardActivity != null) {
            mainDashboardActivity.refreshGeoWorkflow();
        }
        driverJobViewModel.getDriverJob();
    }

    private void onTaskComplete(DriverJobModel driverJobModel) {
        if (driverJobModel == null) {
            return;
        }
        MobilityHistoryModel mobilityHistory = driverJobModel.getMobilityHistoryModel();
        List<WorkflowModel> workflowModelList = mobilityHistory != null
                ? mobilityHistory.getWorkflowModels()
                : null;
        // The current step is the first one in list order that GeoFenceMonitor.isUndated accepts;
        // it stays null when no step qualifies or the job has no history.
        WorkflowModel pendingWorkflowModel = workflowModelList == null
                ? null
                : workflowModelList.stream()
                .filter(GeoFenceMonitor::isUndated)
                .findFirst().orElse(null);
        // The previous awaiting-accept state must be read before the new one is stored. The change
        // from awaiting to not awaiting marks a job that has just been accepted, and only then is
        // an ENTER checked for a driver who is already on site. For example, true on the last load
        // and false now triggers the check; true→true or false→false does nothing.
        if (mainDashboardActivity != null && mobilityHistory != null && mobilityHistory.getJobId() != null) {
            boolean awaitingAccept = GeoFenceMonitor.isPendingAccept(pendingWorkflowModel);
            boolean wasAwaitingAccept = GeoFenceMonitor.isSelectedJobAwaitingAccept(mainDashboardActivity);
            GeoFenceMonitor.setSelectedJobAwaitingAccept(
                    mainDashboardActivity, mobilityHistory.getJobId(), awaitingAccept);
            if (wasAwaitingAccept && !awaitingAccept) {
                Log.i("DriverJobFragment", "Job Accepted — evaluate geofence ENTER if already on site");
                GeoFenceMonitor.evaluateEnterIfAlreadyInside(mainDashboardActivity);
            }
        }
        // A pending geofence workflow whose request id starts with this job's id is left for the
        // activity to finish. Otherwise, if a step is pending while the active flag is set without
        // a pending flag, the active flag is cleared. A stale active flag would keep blocking
        // reloads in onBecameVisible and navigation in proceedToPreviousFragmentView.
        if (workflowService.isPendingGeoFenceWorkflow()
                && matchesPendingGeoFenceJob(mobilityHistory)) {
            Log.i("DriverJobFragment", "Geo ENTER/EXIT job loaded — activity will show Pallet/Photo/POD");
        } else if (pendingWorkflowModel != null
                && workflowService.isGeoFenceWorkflowActive()
                && !workflowService.isPendingGeoFenceWorkflow()) {
            workflowService.setGeoFenceWorkflowActive(false);
        }
        boolean hasWorkflows = workflowModelList != null && !workflowModelList.isEmpty();
        boolean dialogOpen = mainDashboardActivity != null
                && mainDashboardActivity.isGeoFenceDialogShowing();
        boolean userOnJobDetail = mainDashboardActivity != null
                && mainDashboardActivity.shouldStayOnJobDetailFromNavigation();
        // True only when the job has steps but none is undated, this page is current, and nothing
        // asks to stay: no keep flag, no stay request from navigation, no geofence dialog, and no
        // active, pending or requested geofence workflow. For example, a job whose steps all carry
        // dates and that has no geofence work leads back to the previous page.
        boolean leavePendingOnJobDetail = pendingWorkflowModel == null && hasWorkflows
                && isJobDetailCurrent()
                && !keepJobDetailAfterWorkflowDialog
                && !userOnJobDetail
                && !dialogOpen
                && !workflowService.isGeoFenceWorkflowActive()
                && !workflowService.isPendingGeoFenceWorkflow()
                && workflowService.getPendingGeoFenceRequestId() == null;
        Log.i("DriverJobFragment", "onTaskComplete pending="
                + (pendingWorkflowModel != null ? pendingWorkflowModel.getStatus() : null)
                + " leaveJobDetail=" + leavePendingOnJobDetail
                + " keepJobDetail=" + keepJobDetailAfterWorkflowDialog
                + " stayFromNav=" + userOnJobDetail
                + " dialogsOpen=" + dialogOpen
                + " geoActive=" + workflowService.isGeoFenceWorkflowActive()
                + " geoPending=" + workflowService.isPendingGeoFenceWorkflow()
                + " requestId=" + workflowService.getPendingGeoFenceRequestId());
        // Reset here, after it has been read into leavePendingOnJobDetail, so that one stay
        // request does not block later loads.
        keepJobDetailAfterWorkflowDialog = false;
        Log.i("DriverJobFragment", ">>>onCreateView dashboardRecyclerModelList.size=" + dashboardRecyclerModelList.size());
        if (driverJobDashboardAdapter != null) {
            // The dashboard adapter receives the current step, or null when every step is dated.
            driverJobDashboardAdapter.setWorkflowModel(pendingWorkflowModel);
        }

        // Cleared and refilled in place rather than replaced, because the panel adapter was built
        // over this map.
        driverJobMap.clear();

        this.driverJobModel = driverJobModel;

        dashboardRecyclerModelList.clear();
        driverJobMap.put("COLLECT ADDRESS", new DriverJobRecyclerModel(Collections.singletonList(driverJobModel.getCollectAddress()), false, true, false));
        driverJobMap.put("DELIVER ADDRESS", new DriverJobRecyclerModel(Collections.singletonList(driverJobModel.getDeliverAddress()), false, true, false));
        // The REFERENCE panel appears only for a non-empty reference; the address and items panels
        // are always added.
        if (!driverJobModel.getReference().isEmpty()) {
            driverJobMap.put("REFERENCE", new DriverJobRecyclerModel(Collections.singletonList(driverJobModel.getReference()), true, false, false));
        }
        driverJobMap.put("ITEMS", new DriverJobRecyclerModel(Collections.singletonList(driverJobModel.getItems()), true, false, false));

        // With no history the label reads "  Job ID : " with nothing after it.
        final String jobId = mobilityHistory != null ? mobilityHistory.getJobId() : "";
        jobIdTextview.setText(String.format("  Job ID : %s", jobId));

        // Runs before the adapters are notified, so the accept/decline or checkbox area matches
        // the step handed to the dashboard adapter.
        setupWorkflowContainer(mobilityHistory);

        adapter.notifyDataSetChanged();

        // The buttons follow enum order. The one whose text is "Detect Text", compared without
        // case, is kept only when the job sets isShowDetectText. For example, with the flag off,
        // every button except that one is listed.
        for (DriverJobDashboardButtons buttons : DriverJobDashboardButtons.values()) {
            DashboardRecyclerModel dashboardRecyclerModel = buttons.getDashboardRecyclerModel();
            if (driverJobModel.isShowDetectText() || !dashboardRecyclerModel.getImgText().equalsIgnoreCase("Detect Text")) {
                dashboardRecyclerModelList.add(dashboardRecyclerModel);
            }
        }
        driverJobDashboardAdapter.notifyDataSetChanged();
        // Navigation comes last, after panels, workflow area and buttons are all rebuilt; the move
        // itself is still delayed and re-checked in proceedToPreviousFragmentView.
        if (leavePendingOnJobDetail) {
            proceedToPreviousFragmentView();
        }
    }

    /**
     * Matches when the first element parsed from the pending request id equals the job id. A null
     * request id, a null parse result, a null history or a null first element gives false.
     */
    private boolean matchesPendingGeoFenceJob(MobilityHistoryModel mobilityHistory) {
        String pendingRequestId = workflowService.getPendingGeoFenceRequestId();
        String[] parts = pendingRequestId != null
                ? UpdateGeoFenceWorkflow.parseRequestId(pendingRequestId) : null;
        return parts != null && mobilityHistory != null
                && parts[0] != null
                && parts[0].equals(mobilityHistory.getJobId());
    }

    /**
     * Picks the step for the pending geofence request through GeoFenceMonitor, given the job's
     * steps and its first undated step, and falls back to the step already in the service. If the
     * chosen step's history id differs from the service's step, the dialog flags are cleared so
     * that flags captured for another step are not reused.
     */
    private WorkflowModel resolveGeoFenceDialogWorkflow(
            MobilityHistoryModel mobilityHistory,
            WorkflowModel firstPendingWorkflow) {
        String pendingRequestId = workflowService.getPendingGeoFenceRequestId();
        WorkflowModel workflow = GeoFenceMonitor.resolveStepForRequestId(
                mobilityHistory != null ? mobilityHistory.getWorkflowModels() : null,
                pendingRequestId,
                firstPendingWorkflow);
        if (workflow == null) {
            workflow = workflowService.getWorkflowModel();
        }
        if (workflow != null && workflowService.getWorkflowModel() != null
                && !GeoFenceMonitor.sameHistoryId(workflow, workflowService.getWorkflowModel())) {
            workflowService.clearDialogFlags();
        }
        return workflow;
    }

    /**
     * Treats the activity's JOBDASHBOARDFRAGMENT page as this screen; both the back-navigation
     * checks and the silent geofence completion rely on it.
     */
    private boolean isJobDetailCurrent() {
        return mainDashboardActivity != null
                && mainDashboardActivity.isCurrentFragment(
                FragmentScreens.JOBDASHBOARDFRAGMENT.getPageIndex());
    }

    /**
     * Hides both areas and then shows at most one of them. Here the pending step is the first step
     * whose date is null. A status of "Accepted", compared without case, shows accept and decline;
     * any other status shows the checkbox.
     */
    private void setupWorkflowContainer(MobilityHistoryModel mobilityHistoryModel) {
        workflowAcceptContainer.setVisibility(View.GONE);
        workflowContainer.setVisibility(View.GONE);
        if (mobilityHistoryModel != null && mobilityHistoryModel.getWorkflowModels() != null) {
            WorkflowModel pendingWorkflow = mobilityHistoryModel.getWorkflowModels()
                    .stream()
                    .filter(workflowModel -> workflowModel.getDate() == null)
                    .findFirst().orElse(null);
            if (pendingWorkflow != null) {
                if ("Accepted".equalsIgnoreCase(pendingWorkflow.getStatus())) {
                    workflowAcceptContainer.setVisibility(View.VISIBLE);
                    Button acceptButton = this.view.findViewById(R.id.acceptButton);
                    // Accept hands the real step to the dialog flow, so the service and the posted
                    // request use the loaded model.
                    acceptButton.setOnClickListener(getClickListener(pendingWorkflow));

                    Button declineButton = this.view.findViewById(R.id.declineButton);
                    // Decline uses a separate model marked "Decline" so that the loaded step's
                    // status is not changed. updateWorkflow recognises that status and routes the
                    // request to declineJobs. Only the fields set below are carried over.
                    WorkflowModel clone = new WorkflowModel();
                    clone.setStatus("Decline");
                    clone.setManifestId(pendingWorkflow.getManifestId());
                    clone.setMovementId(pendingWorkflow.getMovementId());
                    clone.setJobId(pendingWorkflow.getJobId());
                    clone.setActionId(pendingWorkflow.getActionId());
                    clone.setHistoryId(pendingWorkflow.getHistoryId());
                    clone.setLongitude(pendingWorkflow.getLongitude());
                    clone.setLatitude(pendingWorkflow.getLatitude());
                    clone.setDate(pendingWorkflow.getDate());
                    clone.setTime(pendingWorkflow.getTime());
                    declineButton.setOnClickListener(getClickListener(clone));
                } else {
                    workflowContainer.setVisibility(View.VISIBLE);
                    CheckBox workflowBox = view.findViewById(R.id.workflowBox);
                    // Unticked on every rebuild and labelled with the step's status; a tap opens
                    // the same dialog flow as Accept.
                    workflowBox.setChecked(false);
                    workflowBox.setText(pendingWorkflow.getStatus());
                    workflowBox.setOnClickListener(getClickListener(pendingWorkflow));
                }


            }
        }
    }

    /**
     * For address panels, finds the Latitude and Longitude fields, matching field ids without
     * case. If either value is blank after trimming, it shows a toast naming what is missing. For
     * example, a set latitude with a longitude of only spaces shows lon_empty. With both values
     * present, it shares the selection and switches to the map page.
     */
    public void onListOpenEvent(List<RecyclerModel> selectedListModel, String category) {
        if (this.addressKey.contains(category)) {
            RecyclerModel latitudeRecyclerModel = selectedListModel.stream().filter(recyclerModel -> recyclerModel.getFieldId().equalsIgnoreCase(
                    "Latitude")).findFirst().orElse(null);

            RecyclerModel longitudeRecyclerModel = selectedListModel.stream().filter(recyclerModel -> recyclerModel.getFieldId().equalsIgnoreCase(
                    "Longitude")).findFirst().orElse(null);

            String latitude = latitudeRecyclerModel.getValue();
            String longitude = longitudeRecyclerModel.getValue();

            if (latitude.trim().length() == 0 && longitude.trim().length() == 0) {
                Toast.makeText(getActivity(), R.string.lon_lat_empty, Toast.LENGTH_LONG).show();
            } else if (longitude.trim().length() == 0) {
                Toast.makeText(getActivity(), R.string.lon_empty, Toast.LENGTH_LONG).show();
            } else if (latitude.trim().length() == 0) {
                Toast.makeText(getActivity(), R.string.lat_empty, Toast.LENGTH_LONG).show();
            } else {
                itemSelectedViewModel.setSelectedItemModel(selectedListModel);
                mainDashboardActivity.setCurrentFragment(FragmentScreens.NAVIGATIONMAPFRAGMENT.getPageIndex());
            }
        }
    }

    /**
     * ITEMS and REFERENCE, compared without case, open their update pages through the shared
     * selection; other categories only log.
     */
    public void onListEditEvent(List<RecyclerModel> selectedListModel, String category) {
        Log.i(DriverJobPanelAdapter.class.getSimpleName(), ">>> onListEditEvent: category=" + category);
        if ("ITEMS".equalsIgnoreCase(category)) {
            itemSelectedViewModel.setSelectedItemModel(selectedListModel);
            mainDashboardActivity.setCurrentFragment(FragmentScreens.UPDATEITEMFRAGMENT.getPageIndex());
        } else if ("REFERENCE".equalsIgnoreCase(category)) {
            itemSelectedViewModel.setSelectedItemModel(selectedListModel);
            mainDashboardActivity.setCurrentFragment(FragmentScreens.UPDATEREFERENCEFRAGMENT.getPageIndex());
        }
    }

    /**
     * Only logs the category; copying does nothing else here.
     */
    public void onListCopyEvent(List<RecyclerModel> listModel, String category) {
        Log.i(DriverJobPanelAdapter.class.getSimpleName(), ">>> onListCopyEvent: category=" + category);
    }

    /**
     * Stores the step in the service first, because every later dialog callback reads it back
     * through getSelectedWorkflow. A step that needs a mandatory reference and reports itself
     * completed opens the mandatory dialog. Anything else enters the chain in manual mode, where a
     * step with no required fields falls through to the option dialog.
     */
    public void onWorkflowClickEvent(WorkflowModel workflowModel) {
        workflowService.setWorkflowModel(workflowModel);
        if (workflowModel.isMandatoryReference() && workflowModel.isCompleted() ) {
            DriverWorkflowMandatoryDialogFragment driverWorkflowMandatoryDialogFragment =
                    new DriverWorkflowMandatoryDialogFragment(workflowModel.getStatus(), this);
            driverWorkflowMandatoryDialogFragment.show(getFragmentManager(), "dialog");
        } else {
            showFirstRequiredWorkflowDialog(workflowModel, false);
        }
    }

    /**
     * Shows Pallet → Photo → POD when required. A manual tap with none required shows the workflow option dialog.
     */
    private boolean showFirstRequiredWorkflowDialog(WorkflowModel workflowModel, boolean geoFenceDialogs) {
        // The flags are captured into the service before they are read, so the checks below see
        // this step's requirements. The return value is whether a dialog was shown. Only the first
        // required dialog opens here; updateWorkflowFromDialog, onPhotosUploaded and declineDialog
        // open the ones that follow.
        if (workflowModel != null) {
            workflowService.setWorkflowModel(workflowModel);
            workflowService.captureDialogFlags(workflowModel);
        }
        Log.i("DriverJobFragment", "showFirstRequired status="
                + (workflowModel != null ? workflowModel.getStatus() : null)
                + " pallets=" + workflowService.isDialogPalletsRequired()
                + " photo=" + workflowService.isDialogPhotoRequired()
                + " pod=" + workflowService.isDialogPodRequired()
                + " geo=" + geoFenceDialogs);
        if (workflowModel == null) {
            return false;
        }
        if (workflowService.isDialogPalletsRequired()) {
            return showPalletEntryDialogFragment();
        }
        if (workflowService.isDialogPhotoRequired()) {
            return showPhotoPickerDialogFragment();
        }
        if (workflowService.isDialogPodRequired()) {
            return showSignatureDialogFragment();
        }
        // In geofence mode a step with no required dialog returns false rather than offering the
        // option dialog.
        if (geoFenceDialogs) {
            return false;
        }
        DriverWorkflowOptionDialogFragment driverWorkflowOptionDialogFragment =
                new DriverWorkflowOptionDialogFragment(workflowModel.getStatus(), this);
        return showWorkflowDialog(driverWorkflowOptionDialogFragment, "WorkflowOption");
    }

    /** Reloads the job for a geofence workflow. */
    public void reloadForGeoFenceWorkflow() {
        // Clears a leftover photo or signature state so that it cannot keep blocking
        // onBecameVisible, then loads the job again.
        isTakingPhoto = false;
        if (driverJobViewModel != null) {
            driverJobViewModel.getDriverJob();
        }
    }

    /**
     * Completes the geofence workflow event silently without showing any dialogs.
     * The workflow is updated in the background and the current screen stays.
     */
    public void completeSilentGeoFenceWorkflow() {
        completeSilentGeoFenceWorkflow(false);
    }

    /**
     * Completes the geo workflow event. When {@code refreshJobDetail} is true, the driver stays
     * on Job Detail and the job detail refreshes immediately. When false, the driver stays where
     * they are and the update runs in the background.
     */
    public void completeSilentGeoFenceWorkflow(boolean refreshJobDetail) {
        // The keep flag is set first, so that neither the reload started here nor the one from the
        // workflow response navigates back. Without a step in the service there is nothing to
        // post, so it only reloads when asked and closes any geofence chain. Otherwise the step is
        // posted without forcing job detail into view; updateWorkflow also closes the chain.
        if (refreshJobDetail) {
            keepJobDetailAfterWorkflowDialog = true;
        }
        if (workflowService == null || workflowService.getWorkflowModel() == null) {
            if (refreshJobDetail && driverJobViewModel != null) {
                driverJobViewModel.getDriverJob();
            }
            finishGeoFenceDialogsIfActive();
            return;
        }
        Log.i("DriverJobFragment", refreshJobDetail
                ? "Silent geo complete — stay on Job Detail and refresh workflow"
                : "Silent geo complete — stay on current screen, update in background");
        updateWorkflow(false);
        if (refreshJobDetail && driverJobViewModel != null) {
            driverJobViewModel.getDriverJob();
        }
    }

    /** Reloads the job detail. */
    public void reloadJobDetail() {
        if (driverJobViewModel != null) {
            driverJobViewModel.getDriverJob();
        }
    }

    /**
     * Shows Pallet → Photo → POD on the already-loaded job for a geofence enter/exit.
     * Dialog flags are captured from the resolved workflow step.
     */
    public void showGeoFenceWorkflowDialogs() {
        // Removes any progress dialog so it does not cover the workflow dialogs.
        if (driverJobViewModel != null) {
            driverJobViewModel.dismissProgressDialog();
        }
        // The chain is already on screen, so the pending flag is consumed rather than opening a
        // second copy.
        if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
            Log.i("DriverJobFragment", "Geo Pallet/Photo/POD dialog already visible");
            workflowService.consumePendingGeoFenceWorkflow();
            return;
        }
        // While detached, the activity is asked to retry later, when isGeoFenceDialogReady may be
        // true.
        if (!isAdded()) {
            Log.i("DriverJobFragment", "Job Detail not added — retry Photo/POD/Pallet dialog");
            if (mainDashboardActivity != null) {
                mainDashboardActivity.scheduleGeoFenceDialogRetry();
            }
            return;
        }
        // Works from the last job loaded by onTaskComplete rather than fetching it again.
        MobilityHistoryModel mobilityHistory = driverJobModel != null
                ? driverJobModel.getMobilityHistoryModel() : null;
        List<WorkflowModel> jobWorkflows = mobilityHistory != null
                ? mobilityHistory.getWorkflowModels() : null;
        WorkflowModel firstPending = jobWorkflows == null
                ? null
                : jobWorkflows.stream()
                .filter(GeoFenceMonitor::isUndated)
                .findFirst().orElse(null);
        // With no step to act on, the job is reloaded; a later load may supply it.
        WorkflowModel pending = resolveGeoFenceDialogWorkflow(mobilityHistory, firstPending);
        if (pending == null) {
            reloadForGeoFenceWorkflow();
            return;
        }
        workflowService.setWorkflowModel(pending);
        // Clearing before capturing makes the dialog flags reflect only this step.
        workflowService.clearDialogFlags();
        workflowService.captureDialogFlags(pending);
        Log.i("DriverJobFragment", "Geo auto dialog status=" + pending.getStatus()
                + " pallets=" + pending.isPalletsRequired()
                + " photo=" + pending.isPhotoRequired()
                + " pod=" + pending.isPodRequired());
        // When no dialog is required, the step is posted silently. Job detail is refreshed only
        // when it is the current page, so another screen is not disturbed.
        if (!GeoFenceMonitor.requiresWorkflowDialogs(pending)) {
            // No required fields — complete the event silently without showing any dialog.
            Log.i("DriverJobFragment", "Geo Pallet/Photo/POD all false — skip dialogs");
            completeSilentGeoFenceWorkflow(isJobDetailCurrent());
            return;
        }
        // With the pending flag gone, an active workflow that still has a request id is marked
        // pending again. Otherwise its dialogs were already consumed, and this call is a duplicate
        // and returns.
        if (!workflowService.isPendingGeoFenceWorkflow()) {
            if (!workflowService.isGeoFenceWorkflowActive()
                    || workflowService.getPendingGeoFenceRequestId() == null) {
                Log.i("DriverJobFragment", "Geo dialogs already consumed — skip duplicate");
                return;
            }
            workflowService.setPendingGeoFenceWorkflow(true);
        }
        // If the first dialog opened and the activity reports it showing, the pending state is
        // consumed at once.
        if (startPendingGeoFenceDialogs(pending)) {
            if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
                workflowService.consumePendingGeoFenceWorkflow();
                return;
            }
        }
        // Otherwise the check runs again on a later main-thread pass through view.post. If the
        // dialog is showing by then, the pending state is consumed; if it is still pending, the
        // activity schedules a retry. Without a view, the retry is scheduled directly.
        if (mainDashboardActivity != null && view != null) {
            view.post(() -> {
                if (mainDashboardActivity.isGeoFenceDialogShowing()) {
                    workflowService.consumePendingGeoFenceWorkflow();
                } else if (workflowService.isPendingGeoFenceWorkflow()) {
                    mainDashboardActivity.scheduleGeoFenceDialogRetry();
                }
            });
        } else if (mainDashboardActivity != null) {
            mainDashboardActivity.scheduleGeoFenceDialogRetry();
        }
    }

    /**
     * Ready once onActivityCreated has created the view model and the fragment is attached.
     */
    public boolean isGeoFenceDialogReady() {
        return driverJobViewModel != null && isAdded();
    }

    /**
     * A null step clears the active geofence flag so that it stops blocking reloads and
     * navigation; otherwise the chain runs in geofence mode.
     */
    private boolean startPendingGeoFenceDialogs(WorkflowModel pending) {
        if (pending == null) {
            workflowService.setGeoFenceWorkflowActive(false);
            return false;
        }
        return showFirstRequiredWorkflowDialog(pending, true);
    }

    /**
     * The listener keeps the step it was built with, not whatever the service holds when tapped.
     */
    private View.OnClickListener getClickListener(WorkflowModel workflowModel) {
        return v -> onWorkflowClickEvent(workflowModel);
    }


    /**
     * The flag is set before showing, so a resume while picking photos does not reload the job.
     */
    private boolean showPhotoPickerDialogFragment() {
        isTakingPhoto = true;
        PhotoPickerDialogFragment photoPickerDialogFragment =
                new PhotoPickerDialogFragment(this);
        Log.i("DriverJobFragment", "Showing PhotoPickerDialogFragment");
        return showWorkflowDialog(photoPickerDialogFragment, "PhotoPicker");
    }

    /**
     * The dialog gets the service's current step, this fragment as its observer, and
     * "DriverJobFragment" as the caller id.
     */
    private boolean showPalletEntryDialogFragment() {
        WorkflowModel workflowModel = workflowService.getWorkflowModel();
        final WorkflowModel data = workflowModel != null
                ? workflowModel : getSelectedWorkflow();
        DriverWorkflowPalletEntryDialogFragment palletEntryDialogFragment =
                new DriverWorkflowPalletEntryDialogFragment(this, data, "DriverJobFragment");
        Log.i("DriverJobFragment", "Showing DriverWorkflowPalletEntryDialogFragment");
        return showWorkflowDialog(palletEntryDialogFragment, "PalletEntry");
    }

    /**
     * Also sets isTakingPhoto, so that resumes during signing do not reload the screen.
     */
    private boolean showSignatureDialogFragment() {
        isTakingPhoto = true;
        DriverWorkflowSignatureDialogFragment driverWorkflowSignatureDialogFragment =
                new DriverWorkflowSignatureDialogFragment(this);
        Log.i("DriverJobFragment", "Showing DriverWorkflowSignatureDialogFragment");
        return showWorkflowDialog(driverWorkflowSignatureDialogFragment, "Signature");
    }

    /**
     * Returns false without showing anything when the activity is missing or finishing. Otherwise
     * it removes any progress dialog so it does not cover the new one, and returns whatever the
     * activity reports for showing it.
     */
    private boolean showWorkflowDialog(
            DialogFragment dialog, String tag) {
        if (mainDashboardActivity == null || mainDashboardActivity.isFinishing()) {
            Log.w("DriverJobFragment", "Cannot show " + tag + " — activity not ready");
            return false;
        }
        if (driverJobViewModel != null) {
            driverJobViewModel.dismissProgressDialog();
        }
        return mainDashboardActivity.showDialogFragment(dialog, tag);
    }

    @Override
    public void setSignatureData(SignatureModel signatureModel) {
        this.isTakingPhoto = false;
        updatePODWorkflowTask(signatureModel);
    }

    @Override
    public void onPhotosUploaded() {
        if (workflowService.isDialogPodRequired()) {
            showSignatureDialogFragment();
        } else {
            this.isTakingPhoto = false;
            updateWorkflow();
        }
    }

    @Override
    public void updateWorkflow() {
        updateWorkflow(true);
    }

    /**
     * getSelectedWorkflow stamps the current time and location onto the service's step. A
     * "Decline" step is reset to "Accepted" before it is sent, goes to declineJobs under
     * "declineFragment" (so this screen does not reload), and then heads back. Any other step is
     * posted under this fragment's id, so success reloads the job. Job detail is forced into view
     * only when switchToJobDetail is true, and any geofence chain is then closed.
     */
    private void updateWorkflow(boolean switchToJobDetail) {
        WorkflowModel selectedWorkflowModel = getSelectedWorkflow();
        Map<String, List<Map<String, String>>> map = new HashMap<>();

        if ("Decline".equals(selectedWorkflowModel.getStatus())) {
            selectedWorkflowModel.setStatus("Accepted");
            map.put("parentData", createParam(selectedWorkflowModel));

            workflowsViewModel.declineJobs(new JSONObject(map), "declineFragment");
            proceedToPreviousFragmentView();
        } else {
            map.put("parentData", createParam(selectedWorkflowModel));
            workflowsViewModel.updateWorkflows(new JSONObject(map), this.fragmentId);
            if (switchToJobDetail) {
                stayOnDriverJobFragment();
            }
            finishGeoFenceDialogsIfActive();
        }
    }

    @Override
    public void updateWorkflowImages(List<String> imageList) {
        this.isTakingPhoto = false;
        WorkflowModel selectedWorkflowModel = getSelectedWorkflow();
        List<Map<String, String>> parentData = createParam(selectedWorkflowModel);
        UploadMultiPhotoTask uploadMultiPhotoTask = new UploadMultiPhotoTask(mainDashboardActivity, getActivity(), parentData,
                selectedWorkflowModel, this);
        uploadMultiPhotoTask.uploadImages(imageList);
    }

    @Override
    public void updateWorkflowFromDialog(Map<String, List<Map<String, String>>> postData) {
        postData.put("parentData", createParam(getSelectedWorkflow()));
        JSONObject workFlowData = new JSONObject(postData);
        boolean hasMorePhases = workflowService.isDialogPhotoRequired()
                || workflowService.isDialogPodRequired();
        String waitingFragmentId = hasMorePhases ? "workflowChain" : this.fragmentId;
        workflowsViewModel.saveWorkflowPalletsEntry(workFlowData, waitingFragmentId);
        if (workflowService.isDialogPhotoRequired()) {
            showPhotoPickerDialogFragment();
        } else if (workflowService.isDialogPodRequired()) {
            showSignatureDialogFragment();
        } else {
            stayOnDriverJobFragment();
            finishGeoFenceDialogsIfActive();
        }
    }

    @Override
    public void decline() {
        declineDialog(null);
    }

    @Override
    public void declineDialog(String dialogKind) {
        isTakingPhoto = false;
        if (workFlowCheckBox != null) {
            workFlowCheckBox.setChecked(false);
        }
        if (driverJobViewModel != null) {
            driverJobViewModel.dismissProgressDialog();
        }
        if (workflowService != null && dialogKind != null) {
            workflowService.skipRequiredDialog(dialogKind);
        }
        stayOnDriverJobFragment();
        if (dialogKind != null && showNextRequiredDialogOnCurrentWorkflow()) {
            return;
        }
        if (dialogKind == null) {
            finishGeoFenceDialogsIfActive();
            return;
        }
        Log.i("DriverJobFragment", "Dialog Cancel kind=" + dialogKind
                + " — no remaining Pallet/Photo/POD on this workflow, complete step");
        updateWorkflow();
        if (driverJobViewModel != null) {
            driverJobViewModel.getDriverJob();
        }
        if (mainDashboardActivity != null) {
            mainDashboardActivity.refreshGeoWorkflow();
        }
    }

    /** After cancelling one dialog, open the next required fragment on the same workflow step. */
    private boolean showNextRequiredDialogOnCurrentWorkflow() {
        // Photo is checked before POD, and Pallet is not checked again. The next dialog is posted
        // to open after the current cancel callback returns.
        if (workflowService == null) {
            return false;
        }
        if (workflowService.isDialogPhotoRequired()) {
            Log.i("DriverJobFragment", "Cancel — skip to Photo dialog on current workflow");
            postShowDialog(this::showPhotoPickerDialogFragment);
            return true;
        }
        if (workflowService.isDialogPodRequired()) {
            Log.i("DriverJobFragment", "Cancel — skip to Signature dialog on current workflow");
            postShowDialog(this::showSignatureDialogFragment);
            return true;
        }
        return false;
    }

    private void postShowDialog(Runnable showDialog) {
        // With no view the dialog opens straight away instead of being deferred.
        if (view != null) {
            view.post(showDialog);
        } else {
            showDialog.run();
        }
    }

    /** Keeps the driver on the job detail screen. */
    private void stayOnDriverJobFragment() {
        // The keep flag makes the next onTaskComplete and any delayed back check stay put; the
        // activity is also asked to bring this screen into view.
        keepJobDetailAfterWorkflowDialog = true;
        if (mainDashboardActivity != null) {
            mainDashboardActivity.ensureDriverJobFragmentVisible();
        }
    }

    /** Closes the geofence dialog chain when a geofence workflow is active or pending. */
    private void finishGeoFenceDialogsIfActive() {
        // The chain is closed while a geofence workflow is active or its request id is still set;
        // in any other case nothing happens.
        if (mainDashboardActivity != null && workflowService != null
                && (workflowService.isGeoFenceWorkflowActive()
                || workflowService.getPendingGeoFenceRequestId() != null)) {
            mainDashboardActivity.finishGeoFenceDialogChain();
        }
    }

    private List<Map<String, String>> createParam(WorkflowModel selectedWorkflowModel) {
        // Call getSelectedWorkflow first, so that date, time and location are filled. The result
        // is a one-element list holding the stamp, the status, a fixed "DriverJobFragment"
        // fragment id and the step's ids. Without a location fix the coordinates are sent as
        // "0.0".
        Map<String, String> temp = new HashMap<>();
        temp.put("date", selectedWorkflowModel.getDate());
        temp.put("time", selectedWorkflowModel.getTime());
        temp.put("longitude", selectedWorkflowModel.getLongitude().toString());
        temp.put("latitude", selectedWorkflowModel.getLatitude().toString());
        temp.put("fragmentId", "DriverJobFragment");
        temp.put("status", selectedWorkflowModel.getStatus());

        List<Map<String, String>> parentData = new ArrayList<>();
        Map<String, String> parentItem = new HashMap<>();
        if (selectedWorkflowModel != null) {
            parentItem.putAll(temp);
            parentItem.put("historyId", selectedWorkflowModel.getHistoryId());
            parentItem.put("actionId", selectedWorkflowModel.getActionId());
            parentItem.put("jobId", selectedWorkflowModel.getJobId());
            parentItem.put("movementId", selectedWorkflowModel.getMovementId());
            parentItem.put("manifestId", selectedWorkflowModel.getManifestId());
        }

        parentData.add(parentItem);
        return parentData;
    }

    private void updatePODWorkflowTask(SignatureModel signatureModel) {
        WorkflowModel selectedWorkflowModel = getSelectedWorkflow();
        List<Map<String, String>> parentData = createParam(selectedWorkflowModel);
        // The request carries the parent data plus one POD entry. Its file name is status, job id
        // and a 17-digit timestamp joined by underscores, for example status "Delivered" and job
        // "J1" give "Delivered_J1_<timestamp>.PNG". It is posted under this fragment's id, so
        // success reloads the job.
        String base64Pod = signatureModel.getBase64Pod();
        Map<String, String> podData = new HashMap<>();
        podData.put("podFile", base64Pod);
        podData.put("workFlowFilename",
                String.format("%s_%s_%s.PNG", selectedWorkflowModel.getStatus(),
                        selectedWorkflowModel.getJobId(), DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS")));
        podData.put("name", signatureModel.getName());
        podData.put("reference", signatureModel.getReference());
        podData.put("comments", signatureModel.getComments());

        Map<String, List<Map<String, String>>> podEntry = new HashMap<>();
        podEntry.put("parentData", parentData);
        podEntry.put("podData", Arrays.asList(podData));

        workflowsViewModel.updatePODWorkflows(new JSONObject(podEntry), this.fragmentId);
        stayOnDriverJobFragment();
        finishGeoFenceDialogsIfActive();
    }

    private WorkflowModel getSelectedWorkflow() {
        // Expects the service to hold a step, and changes that step in place. Date and time
        // receive the same stamp, in the form yyyy-MM-dd'T'HH:mm:ss.SSS. Without a location both
        // coordinates become 0. Each call stamps again, so every request carries the moment it was
        // built.
        Location userLocation = mainDashboardActivity.getMainDashboardService().getLocation();
        WorkflowModel workflowModel = workflowService.getWorkflowModel();

        String currentDateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        workflowModel.setDate(currentDateAndTime);
        workflowModel.setTime(currentDateAndTime);
        workflowModel.setLatitude(userLocation == null ? 0 : userLocation.getLatitude());
        workflowModel.setLongitude(userLocation == null ? 0 : userLocation.getLongitude());
        return workflowModel;
    }

    private void proceedToPreviousFragmentView() {
        // Leaves only when this page is current, and only when no geofence dialog, active or
        // pending geofence workflow, or stay request from navigation is present.
        if (!isJobDetailCurrent()) {
            return;
        }
        if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
            return;
        }
        if (workflowService != null
                && (workflowService.isGeoFenceWorkflowActive()
                || workflowService.isPendingGeoFenceWorkflow())) {
            return;
        }
        if (mainDashboardActivity != null && mainDashboardActivity.shouldStayOnJobDetailFromNavigation()) {
            return;
        }
        Context context = mainDashboardActivity.getApplicationContext();
        Handler handler = new Handler(context.getMainLooper());
        // The move waits 750 ms on the main looper. A keep flag or stay request set in that time
        // cancels it, and it is skipped if another page has become current.
        handler.postDelayed(() -> {
            if (keepJobDetailAfterWorkflowDialog) {
                return;
            }
            if (mainDashboardActivity != null && mainDashboardActivity.shouldStayOnJobDetailFromNavigation()) {
                return;
            }
            if (isJobDetailCurrent()) {
                mainDashboardActivity.backToParentFragment();
            }
        }, 750);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
