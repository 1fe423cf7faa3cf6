/*
 * Loads parent workflow rows into a RecyclerView and lets the driver complete a workflow step,
 * opening the required Pallet, Photo and POD dialogs in that order before posting the step through
 * WorkflowsViewModel. Results come back through two activity-scoped LiveData observers registered
 * in onActivityCreated. A response is matched to this page by its list source or by the fragmentId
 * it carries, and saves tagged "workflowChain" lead on to the next step. On the Movements and
 * Movement Jobs lists, completed steps are stamped on the rows before the server replies and those
 * stamps survive reloads. The same lists arm geofences from the selected or first row and run a
 * phased geofence chain whose state is kept in WorkflowService.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;
import nz.co.ralralin.tlp.mobile.toby.core.service.GeoFenceMonitor;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowItem;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateGeoFenceWorkflow;
import nz.co.ralralin.tlp.mobile.toby.main.task.UploadMultiPhotoTask;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.ParentWorkflowItemAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.ParentWorkflowItemObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowMandatoryDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowOptionDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowPalletEntryDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.DriverWorkflowSignatureDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.PhotoPickerDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement.MovementJobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement.MovementWorkflowListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ParentWorkflowListViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.WorkflowsViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses implement refreshSource and set the page id through setFragmentId. While the id is
 * null, isMovementWorkflowList and isMovementJobList are false, and the owner test in the workflow
 * observer never matches, so only "workflowChain" responses reach this page.
 */
public abstract class AbstractRecyclerWorkflowListFragment extends Fragment implements RecyclerListEvent, WorkflowObserver, ParentWorkflowItemObserver {
    private boolean isShowFooter;
    private boolean isEdit = false;
    private boolean isMoreInfo = false;
    private boolean isAdd = false;
    private boolean isCopy = false;
    private ParentWorkflowItemAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton addItem;
    private View view;
    private String listTitle = "ListFragment";
    private TextView txtViewTitle;
    private TextView txtViewListCount;
    /**
     * The same list instance is handed to the adapter in initializeRecycler and is only ever
     * cleared and refilled in place, so adapter notifications always refer to the rows shown.
     */
    private List<ParentWorkflowItem> listModelArray;
    private MainDashboardActivity mainDashboardActivity;
    private MainDashboardService mainDashboardService;
    private WorkflowService workflowService;
    private ItemSelectedViewModel itemSelectedViewModel;
    private ParentWorkflowListViewModel parentWorkflowListViewModel;
    private WorkflowsViewModel workflowsViewModel;
    private String fragmentId;
    /**
     * The model last built by getSelectedWorkflow in updateWorkflow. It always carries a date, so
     * completedWorkflowForLocalUpdate prefers it. The observer also reads it after a successful
     * update to decide whether to pop back to the parent page.
     */
    private WorkflowModel workflowModel;
    /**
     * The jobs of the current movement group. It is replaced by row clicks, by the geofence arming
     * helpers and by the group collectors. collectGroupMobilityHistory falls back to it, so
     * createParam builds one payload row per job listed here.
     */
    private List<MobilityHistoryModel> mobilityHistoryList;
    /**
     * Set whenever any Pallet, Photo or POD dialog opens, not only the photo picker. While it is
     * true, onBecameVisible does nothing and the lifecycle hooks keep the loaded rows. Each
     * submit, cancel, list result and chain end clears it.
     */
    private boolean isTakingPhoto = false;
    /**
     * Set when a pallet save has no Photo or POD step after it. The next successful
     * "workflowChain" response then calls updateWorkflow. A null or failed response clears it.
     */
    private boolean completeWorkflowAfterPalletSave;
    /**
     * Checkbox of the row the driver last tapped. It is unchecked whenever an update fails, is
     * aborted or its dialog is cancelled, so the row does not look completed.
     */
    private CheckBox workFlowCheckBox = null;
    /**
     * Becomes true once a successful update tagged with this page's id (or a decline) arrives. It
     * lets onTaskComplete treat a following empty list as "all done" and retry or navigate back.
     * onResume resets it unless an overlay is open.
     */
    private boolean isOwner = false;
    private boolean pendingRefreshAfterJobsComplete;
    /**
     * Limits the empty Movements retry in onTaskComplete to one attempt. It is cleared again
     * whenever a non-empty Movements list arrives.
     */
    private boolean retriedEmptyMovements;
    /**
     * Delay before scheduleDeferredMovementRefresh re-fetches the Movements list after a local
     * advance.
     */
    private static final long DEFERRED_MOVEMENT_REFRESH_MS = 2500L;
    /**
     * The handler is bound to the main looper, so the delayed empty-list navigation runs on the UI
     * thread.
     */
    private final Handler emptyListNavigateHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so cancelEmptyListNavigate can remove a navigation that is still pending. The runnable
     * nulls this field itself when it fires.
     */
    private Runnable emptyListNavigateRunnable;
    /**
     * Kept so a newer schedule or resetAfterLeaveToManifests can remove the pending deferred
     * refresh from the view.
     */
    private Runnable deferredMovementRefresh;

    /**
     * Hook for subclasses. Returning false stops onResume from calling refreshList; the geofence
     * re-arm at the end of onResume still runs.
     */
    protected boolean shouldRefreshOnResume() {
        return true;
    }


    /**
     * isEdit, isMoreInfo and isCopy are passed unchanged to the adapter, isAdd decides whether the
     * add button is shown, and isShowFooter enables the "record(s) found" count line.
     */
    public AbstractRecyclerWorkflowListFragment(String listTitle, boolean isShowFooter,
                                                boolean isEdit, boolean isMoreInfo, boolean isAdd, boolean isCopy) {
        this.listTitle = listTitle;
        this.isShowFooter = isShowFooter;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isAdd = isAdd;
        this.isCopy = isCopy;
    }

    /**
     * The five-argument form is the same as the full constructor with isCopy set to false.
     */
    public AbstractRecyclerWorkflowListFragment(String listTitle, boolean isShowFooter,
                                                boolean isEdit, boolean isMoreInfo, boolean isAdd) {
        this(listTitle, isShowFooter, isEdit, isMoreInfo, isAdd, false);
    }

    protected void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    private String getFragmentId() {
        return this.fragmentId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtained from the activity's store, so every list page shares the same
        // ItemSelectedViewModel instance.
        this.itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        Log.i("AbstractRecyclerModelListFragment", "onActivityCreated itemSelectedViewModel is null=" + (this.itemSelectedViewModel == null));
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardService = mainDashboardActivity.getMainDashboardService();
        String baseUrl = String.format("%s/", mainDashboardActivity.getBaseURL());

        // Also activity-scoped, so all list pages observe the same movement workflow LiveData.
        // That is why each response is filtered by its source below.
        this.parentWorkflowListViewModel = ViewModelProviders.of(getActivity()).get(ParentWorkflowListViewModel.class);
        parentWorkflowListViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // Observe LiveData for changes in Task result, and pass to onTaskComplete()
        parentWorkflowListViewModel.getMovementWorkflowListLiveData()
                .observe(getViewLifecycleOwner(), result -> {
                    if (result == null) {
                        return;
                    }
                    // A response is passed on only when its source matches this page. For example,
                    // a "jobs" result reaching the Movements page, which expects
                    // "movements-workflow", is logged and dropped. A page with no expected source
                    // accepts every non-null result.
                    String expectedSource = expectedWorkflowListSource();
                    if (expectedSource != null && !result.isSource(expectedSource)) {
                        Log.i("AbstractRecyclerWorkflowListFragment",
                                "Ignoring workflow list response source=" + result.getSource()
                                        + " expected=" + expectedSource + " host=" + getFragmentId());
                        return;
                    }
                    onTaskComplete(result.getItems());
                });

        workflowService = mainDashboardActivity.getWorkflowService();
        // Activity-scoped like the list model, so every page receives every update result. The
        // fragmentId carried by the response decides which page reacts.
        this.workflowsViewModel = new ViewModelProvider(requireActivity()).get(WorkflowsViewModel.class);
        workflowsViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // Observe the results of workflow updates
        workflowsViewModel.getWorkflowsLiveData()
                .observe(getViewLifecycleOwner(), responseWorkflow -> {
                    // A null response is treated like a failure: any pending pallet-driven
                    // completion is dropped, a running Movement Jobs chain is aborted and the
                    // tapped checkbox is unchecked.
                    if (responseWorkflow == null) {
                        this.completeWorkflowAfterPalletSave = false;
                        if (isMovementJobsGeoChainActive()) {
                            abortMovementJobsGeoChain("null response");
                        }
                        if (workFlowCheckBox != null) {
                            workFlowCheckBox.setChecked(false);
                        }

                        return;
                    }
                    if (!responseWorkflow.isSuccess()) {
                        this.completeWorkflowAfterPalletSave = false;
                        if (isMovementJobsGeoChainActive()) {
                            abortMovementJobsGeoChain("success=false");
                        }
                        if (workFlowCheckBox != null) {
                            workFlowCheckBox.setChecked(false);
                        }
                        return;
                    }

                    String respFragmentId = responseWorkflow.getFragmentId();
                    // A running Movement Jobs geofence chain sees the event first. When the chain
                    // consumes it, none of the ordinary handling below runs.
                    if (handleMovementJobsGeoChainLiveData(respFragmentId)) {
                        return;
                    }
                    // "workflowChain" tags a pallet save that is followed by further steps. The
                    // response finishes the workflow only when updateWorkflowFromDialog set the
                    // completion flag; otherwise the next dialog is already open.
                    if ("workflowChain".equals(respFragmentId)) {
                        if (completeWorkflowAfterPalletSave) {
                            completeWorkflowAfterPalletSave = false;
                            updateWorkflow();
                        }
                        return;
                    }
                    String fragmentId = getFragmentId();
                    // Decline responses always carry "declineFragment", so any page with a
                    // non-null id accepts them as its own.
                    if (fragmentId != null && (respFragmentId.equals(fragmentId)
                            || "declineFragment".equals(respFragmentId))) {
                        isOwner = true;
                        // An Off Deliver update on Movement Jobs ends the visit: the activity
                        // returns to Manifests instead of this list being refreshed.
                        if (isMovementJobList() && GeoFenceMonitor.isOffDeliverSite(resolvedOffDeliverWorkflow())) {
                            Log.i("AbstractRecyclerWorkflowListFragment",
                                    "Off Deliver update-workflows success — Manifests + refresh");
                            if (mainDashboardActivity != null) {
                                mainDashboardActivity.returnToManifestsAfterOffDeliver();
                            }
                            return;
                        }
                        // During a geofence step, a completed and dated Movements step first pops
                        // back to the parent page. The rows are then advanced locally and the
                        // geofence step is finished.
                        if (isGeoFenceStepActive()) {
                            if (isMovementWorkflowList() && workflowModel != null
                                    && workflowModel.isCompleted()
                                    && workflowModel.getDate() != null) {
                                mainDashboardActivity.backToParentFragment();
                            }
                            // Advance the local Movements rows before finishing the geofence step.
                            notifyMovementListAdvanced();
                            finishGeoFenceStepAndRefresh();
                        } else if (isMovementWorkflowList()) {
                            if (workflowModel != null
                                    && workflowModel.isCompleted()
                                    && workflowModel.getDate() != null) {
                                mainDashboardActivity.backToParentFragment();
                            }
                            // Advance locally now, re-fetch from the server after a delay.
                            notifyMovementListAdvanced();
                            scheduleDeferredMovementRefresh();
                        } else {
                            refreshList();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields; showAddButton and initializeRecycler
        // depend on them, so both run after the inflate.
        view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = view.findViewById(R.id.txtview_fragment_child_title);
        txtViewListCount = view.findViewById(R.id.txtview_fragment_child_count);

        addItem = view.findViewById(R.id.addItem);

        showAddButton(isAdd);

        initializeRecycler(view);

        return view;
    }

    /**
     * The click listener is attached only when the button is shown. INVISIBLE rather than GONE
     * keeps the button's space in the layout.
     */
    protected void showAddButton(boolean isShowAddButton) {
        if(isShowAddButton) {
            addItem.setVisibility(View.VISIBLE);
            addItem.setOnClickListener(v -> this.onListAddEvent());
        } else {
            addItem.setVisibility(View.INVISIBLE);
        }
    }

    private void initializeRecycler(View view) {
        listModelArray = new ArrayList<>();
        // The fragment is passed twice, once for each listener parameter of the adapter. The list
        // passed here is the same instance that later onTaskComplete calls refill.
        adapter = new ParentWorkflowItemAdapter(listModelArray, this, this, isEdit, isMoreInfo, isCopy);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_fragment_child);
        // The spinner is stopped as soon as the fetch starts, not when its result arrives.
        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            refreshList();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Starts loading this page's rows. Results reach the list through onTaskComplete, which the
     * movement workflow LiveData observer calls.
     */
    public abstract void refreshSource();

    public void refreshList() {
        refreshSource();
    }

    @Override
    public void onResume() {
        // initControls redraws the title and count and re-attaches the adapter before the refresh
        // decision is made.
        initControls();

        // Keep the loaded rows while a dialog, photo picker or geofence step is open.
        if (shouldKeepListWhileOverlayOpen()) {
            adapter.notifyDataSetChanged();
            super.onResume();
            return;
        }
        isOwner = false;

        if (shouldRefreshOnResume()) {
            refreshList();
        }
        // Geofence hosts re-arm through the activity on resume unless a geofence dialog is already
        // on screen.
        if (isGeoFenceListHost() && mainDashboardActivity != null
                && !mainDashboardActivity.isGeoFenceDialogShowing()) {
            mainDashboardActivity.refreshGeoWorkflow();
        }
        super.onResume();
    }

    /**
     * Called when this child becomes the visible page.
     */
    public void onBecameVisible() {
        if (!isAdded() || isTakingPhoto) {
            return;
        }
        // Set by markRefreshAfterJobsComplete. isOwner and retriedEmptyMovements are both set to
        // true, so an empty result navigates back without another retry. The remembered manifest
        // parent is restored before the fetch.
        if (pendingRefreshAfterJobsComplete && isMovementWorkflowList()) {
            pendingRefreshAfterJobsComplete = false;
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movements visible after Jobs complete — refresh list");
            isOwner = true;
            retriedEmptyMovements = true;
            if (mainDashboardService != null) {
                mainDashboardService.restoreMovementWorkflowParent();
            }
            refreshList();
            return;
        }
        if (isGeoFenceListHost() && mainDashboardActivity != null) {
            if (mainDashboardActivity.isGeoFenceDialogShowing()) {
                return;
            }
            mainDashboardActivity.refreshGeoWorkflow();
        }
        // Movement lists always refresh when visible; other lists only when empty.
        if (isMovementWorkflowList() || isMovementJobList()) {
            if (isMovementWorkflowList() && mainDashboardService != null) {
                mainDashboardService.restoreMovementWorkflowParent();
            }
            refreshList();
            return;
        }
        if (listModelArray != null && !listModelArray.isEmpty()) {
            syncGeoFenceFromSelectedList();
        } else {
            refreshList();
        }
    }

    public void markRefreshAfterJobsComplete() {
        pendingRefreshAfterJobsComplete = true;
    }

    /**
     * The count uses the rows currently held. Right after onPause has cleared them, it shows "0
     * record(s) found." until the next result arrives.
     */
    private void initControls() {
        txtViewTitle.setText(listTitle);
        if (isShowFooter && txtViewListCount != null) {
            txtViewListCount.setText(String.format("%s record(s) found.", listModelArray.size()));
        }
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // Pages that do not host geofences drop their rows when paused and reload them on return.
        // Geofence hosts keep their rows, which the public geofence methods such as
        // expandGeoFenceIdsForMovement search.
        if (!shouldKeepListWhileOverlayOpen() && !isGeoFenceListHost()) {
            listModelArray.clear();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * True while a photo/dialog overlay is open or a geofence workflow step is in progress,
     * so the loaded rows are kept.
     */
    private boolean shouldKeepListWhileOverlayOpen() {
        if (isTakingPhoto) {
            return true;
        }
        if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
            return true;
        }
        if (isGeoFenceListHost() && workflowService != null
                && (workflowService.isGeoFenceWorkflowActive()
                || workflowService.isPendingGeoFenceWorkflow()
                || workflowService.getPendingGeoFenceRequestId() != null)) {
            return true;
        }
        return false;
    }

    /** True when this child is the fragment the user is actually looking at. */
    private boolean isWorkflowListCurrentPage() {
        if (mainDashboardActivity == null) {
            return true;
        }
        if (this instanceof MovementWorkflowListFragment) {
            return mainDashboardActivity.isCurrentFragment(FragmentScreens.MOVEMENTSFRAGMENT.getPageIndex());
        }
        if (this instanceof MovementJobListFragment) {
            return mainDashboardActivity.isCurrentFragment(FragmentScreens.MOVEMENTJOBSFRAGMENT.getPageIndex());
        }
        if (this instanceof JobListFragment) {
            return mainDashboardActivity.isCurrentFragment(FragmentScreens.JOBLISTFRAGMENT.getPageIndex());
        }
        return true;
    }

    public void onTaskComplete(List<ParentWorkflowItem> items) {
        // Results for a page that is not on screen are ignored, so a shared LiveData emission does
        // not overwrite the rows of a hidden list.
        if (!isWorkflowListCurrentPage()) {
            return;
        }
        // An empty Movements response while a Pallet or geofence step is open would wipe the row
        // that the open dialog refers to. The current rows are kept instead.
        if (isMovementWorkflowList() && (items == null || items.isEmpty())
                && listModelArray != null && !listModelArray.isEmpty()
                && shouldKeepListWhileOverlayOpen()) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Ignoring empty movements response — keep current rows during Pallet/geo");
            return;
        }
        isTakingPhoto = false;
        // Steps already stamped locally are snapshotted before the clear and stamped again on the
        // new rows. This way a server list that still shows them undated does not un-tick the
        // checkboxes.
        Map<String, String[]> localMovementUpdates =
                (isMovementWorkflowList() || isMovementJobList()) ? captureLocallyCompletedSteps() : null;
        listModelArray.clear();
        listModelArray.addAll(items);
        if (localMovementUpdates != null && !localMovementUpdates.isEmpty()) {
            reapplyLocallyCompletedSteps(listModelArray, localMovementUpdates);
        }
        // A non-empty Movements result records the current select list as the manifest parent, so
        // later empty results can be retried against it.
        if (isMovementWorkflowList() && !listModelArray.isEmpty() && mainDashboardService != null) {
            mainDashboardService.rememberMovementWorkflowParent(
                    mainDashboardService.getSelectListModel());
            retriedEmptyMovements = false;
        }
        // An empty list after this fragment's own update: retry once with the remembered
        // manifest parent, otherwise navigate back after a short delay.
        if (listModelArray.isEmpty() && isOwner) {
            adapter.notifyDataSetChanged();
            if (isMovementWorkflowList() && mainDashboardService != null
                    && mainDashboardService.hasMovementWorkflowParent() && !retriedEmptyMovements) {
                Log.i("AbstractRecyclerWorkflowListFragment",
                        "Empty movements after Pallet/geo — keep screen, retry with manifest parent");
                retriedEmptyMovements = true;
                mainDashboardService.restoreMovementWorkflowParent();
                isOwner = false;
                refreshSource();
                return;
            }
            cancelEmptyListNavigate();
            final long delay = 750L;
            // The runnable checks its conditions again when it fires, 750 ms later. It does
            // nothing if the activity wants to stay on job detail, the page is no longer resumed
            // or added, or rows have arrived in the meantime.
            emptyListNavigateRunnable = () -> {
                emptyListNavigateRunnable = null;
                if (mainDashboardActivity == null) {
                    return;
                }
                if (mainDashboardActivity.shouldStayOnJobDetailFromNavigation()) {
                    return;
                }
                if (!isResumed() || !isAdded()) {
                    return;
                }
                if (!listModelArray.isEmpty()) {
                    return;
                }
                // An empty Movement Jobs list returns to Movements; any other empty list goes back
                // to its parent page.
                if (isMovementJobList()) {
                    Log.i("AbstractRecyclerWorkflowListFragment",
                            "Movement Jobs empty — return to Movements and refresh");
                    mainDashboardActivity.returnToMovementsAfterJobsComplete();
                } else {
                    if (isMovementWorkflowList()) {
                        Log.i("AbstractRecyclerWorkflowListFragment",
                                "Movements empty — return to Manifests");
                    }
                    mainDashboardActivity.backToParentFragment();
                }
            };
            emptyListNavigateHandler.postDelayed(emptyListNavigateRunnable, delay);
            return;
        }
        if (isShowFooter && txtViewListCount != null) {
            txtViewListCount.setText(String.format("%s record(s) found.", listModelArray.size()));
        }
        adapter.notifyDataSetChanged();
        // A non-empty result re-arms the geofence from the selected or first row, but only on a
        // geofence host that is the current page.
        syncGeoFenceFromSelectedList();
    }

    @Override
    public void onWorkflowClickEvent(List<MobilityHistoryModel> mobilityHistoryList, WorkflowModel workflowModel, CheckBox workFlowCheckBox) {
        // The tapped model becomes the service's current workflow before any dialog opens, because
        // the dialogs and getSelectedWorkflow read it from there.
        workflowService.setWorkflowModel(workflowModel);
        this.workFlowCheckBox = workFlowCheckBox;
        this.mobilityHistoryList = mobilityHistoryList;
        bindWorkflowSelectList(workflowModel);
        // A completed workflow with a mandatory reference goes to the mandatory dialog instead of
        // the Pallet, Photo and POD sequence.
        if (workflowModel.isMandatoryReference() && workflowModel.isCompleted()) {
            // Mandatory reference on a completed workflow: let the user decide in a popup
            DriverWorkflowMandatoryDialogFragment mandatoryDialog = new DriverWorkflowMandatoryDialogFragment(workflowModel.getStatus(), this);
            mandatoryDialog.show(getFragmentManager(), "dialog");
        } else {
            showFirstRequiredWorkflowDialog(workflowModel, false);
        }
    }

    /**
     * Shows the first required workflow dialog (Pallet → Photo → POD) or the option dialog.
     *
     * @param fromGeoFence geofence trigger: do not fall back to the option dialog
     *                     when no required dialogs remain.
     * @return true if a dialog was shown
     */
    private boolean showFirstRequiredWorkflowDialog(WorkflowModel workflowModel, boolean fromGeoFence) {
        if (workflowModel != null && workflowService != null) {
            workflowService.setWorkflowModel(workflowModel);
            workflowService.captureDialogFlags(workflowModel);
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "showFirstRequired status=" + (workflowModel != null ? workflowModel.getStatus() : null)
                        + " pallets=" + (workflowService != null && workflowService.isDialogPalletsRequired())
                        + " photo=" + (workflowService != null && workflowService.isDialogPhotoRequired())
                        + " pod=" + (workflowService != null && workflowService.isDialogPodRequired())
                        + " geo=" + fromGeoFence);
        if (workflowModel == null) {
            return false;
        }
        if (workflowService != null && workflowService.isDialogPalletsRequired()) {
            showPalletEntryDialogFragment();
            return true;
        }
        if (workflowService != null && workflowService.isDialogPhotoRequired()) {
            showPhotoPickerDialogFragment();
            return true;
        }
        if (workflowService != null && workflowService.isDialogPodRequired()) {
            showSignatureDialogFragment();
            return true;
        }
        if (fromGeoFence) {
            return false;
        }
        DialogFragment driverWorkflowOptionDialog = new DriverWorkflowOptionDialogFragment(
                workflowModel.getStatus(), this);
        showWorkflowDialog(driverWorkflowOptionDialog, "WorkflowOption");
        return true;
    }

    private void showPalletEntryDialogFragment() {
        // Each dialog opener sets isTakingPhoto first, so the pause and resume caused by the
        // dialog keep the loaded rows.
        isTakingPhoto = true;
        WorkflowModel palletWorkflowModel = workflowService != null ? workflowService.getWorkflowModel() : null;
        DialogFragment palletEntryDialog = new DriverWorkflowPalletEntryDialogFragment(this, palletWorkflowModel, getFragmentId());
        showWorkflowDialog(palletEntryDialog, "PalletEntry");
    }

    private void showSignatureDialogFragment() {
        isTakingPhoto = true;
        showWorkflowDialog(new DriverWorkflowSignatureDialogFragment(this), "Signature");
    }

    private void showPhotoPickerDialogFragment() {
        isTakingPhoto = true;
        showWorkflowDialog(new PhotoPickerDialogFragment(this), "PhotoPicker");
    }

    /**
     * The activity shows the dialog when it is attached; otherwise the parent fragment manager is
     * used with the same tag.
     */
    private void showWorkflowDialog(DialogFragment dialogFragment, String tag) {
        if (mainDashboardActivity != null) {
            mainDashboardActivity.showDialogFragment(dialogFragment, tag);
        } else {
            dialogFragment.show(getParentFragmentManager(), tag);
        }
    }

    @Override
    public void onPalletClickEvent(List<MobilityHistoryModel> mobilityHistoryList, WorkflowModel workflowModel) {
        // The Movements list selects by manifest and movement and arms the geofence before opening
        // the Movement pallet page. Other lists also pass jobId and actionId and open the Job
        // pallet page.
        if (isMovementWorkflowList()) {
            mainDashboardActivity.getMainDashboardService().setSelectListModel(getMovementModel(workflowModel));
            armGeoFenceFromJob(workflowModel.getJobId(), workflowModel);
            mainDashboardActivity.setCurrentFragment(FragmentScreens.MOVEMENTPALLETLISTFRAGMENT.getPageIndex());
        } else {
            mainDashboardActivity.getMainDashboardService().setSelectListModel(getJobModel(workflowModel));
            mainDashboardActivity.setCurrentFragment(FragmentScreens.JOBPALLETLISTFRAGMENT.getPageIndex());
        }
    }

    /**
     * Builds three hidden String fields, manifestId, movementId and this page's fragmentId, in a
     * new list on each call, so callers may append to it.
     */
    private List<RecyclerModel> getMovementModel(WorkflowModel workflowModel) {
        List<RecyclerModel> selectListModel = new ArrayList<>();
        RecyclerModel recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("manifestId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("manifestId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getManifestId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("movementId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("movementId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getMovementId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("fragmentId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("fragmentId");
        // set to hidden and set value
        recyclerModel.setValue(getFragmentId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        return selectListModel;
    }

    /**
     * Adds jobId and actionId to the movement fields, for five hidden entries in total.
     */
    private List<RecyclerModel> getJobModel(WorkflowModel workflowModel) {
        List<RecyclerModel> selectListModel = getMovementModel(workflowModel);

        RecyclerModel recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("jobId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("jobId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getJobId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("actionId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("actionId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getActionId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        return selectListModel;
    }

    /**
     * Builds the pallet selection together with a comma-joined jobIds value. For each job in the
     * group, the first workflow whose status equals the tapped one supplies the id; jobs J1 and J2
     * give "J1,J2". It then opens the pallet entry page.
     */
    public void onPalletClickEvent1(List<MobilityHistoryModel> mobilityHistoryList, WorkflowModel workflowModel) {
        Log.i("AbstractRecyclerWorkflowListFragment", "onPalletClickEvent: workflowModel=" + workflowModel.toString());
        List<RecyclerModel> selectListModel = new ArrayList<>();
        RecyclerModel recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("manifestId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("manifestId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getManifestId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("movementId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("movementId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getMovementId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("jobId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("jobId");
        // set to hidden and set value
        recyclerModel.setValue(workflowModel.getJobId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("fragmentId");
        recyclerModel.setType("String");
        recyclerModel.setLabel("fragmentId");
        // set to hidden and set value
        recyclerModel.setValue(getFragmentId());
        recyclerModel.setShowField(false);
        selectListModel.add(recyclerModel);

        Map<String, RecyclerModel> itemSelectedMap = new HashMap<>();

        // collect the job id of every job in the group
        List<String> jobIds = new ArrayList<>();
        for (MobilityHistoryModel mobilityHistoryModel : mobilityHistoryList) {
            // find the workflowModel with the same status for different job
            Optional<WorkflowModel> jobWorkflowModel = mobilityHistoryModel.getWorkflowModels().stream().filter(w -> w.getStatus().equals(workflowModel.getStatus())).findFirst();
            jobIds.add(jobWorkflowModel.orElse(null).getJobId());
        }
        recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId("jobIds");
        recyclerModel.setType("String");
        recyclerModel.setLabel("jobIds");
        // set to hidden and set value
        recyclerModel.setValue(String.join(",", jobIds));
        recyclerModel.setShowField(false);
        itemSelectedMap.put("jobIds", recyclerModel);

        getMainDashboardService().setSelectListModel(selectListModel);
        getMainDashboardService().setItemSelectedModel(itemSelectedMap);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.PALLETENTRYFRAGMENT.getPageIndex());
    }

    @Override
    public void updateWorkflow() {
        isTakingPhoto = false;
        // getSelectedWorkflow returns a fresh copy stamped with the current time and location. The
        // service model is left unchanged and the copy is kept for the observer.
        workflowModel = getSelectedWorkflow();
        Map<String, Object> postData = new HashMap<>();

        String fragmentId = getFragmentId();
        // The status is rewritten before createParam runs, so the decline payload carries
        // "Accepted". The response is tagged "declineFragment" rather than with this page's id.
        if ("Decline".equals(workflowModel.getStatus())) {
            // update to incremental status and call declineJobs
            workflowModel.setStatus("Accepted");
            postData.put("parentData", createParam(workflowModel));

            Log.i("AbstractRecyclerWorkflowListFragment", "DECLINE: postData=" + postData);
            workflowsViewModel.declineJobs(new JSONObject(postData), "declineFragment");
        } else {
            List<Map<String, String>> parentData = createParam(workflowModel);
            // A payload row without jobId, historyId or actionId stops the post. A running chain
            // is aborted and the checkbox unchecked, so the row does not look completed.
            if (!validateWorkflowPayload(parentData)) {
                if (isMovementJobsGeoChainActive()) {
                    abortMovementJobsGeoChain("invalid payload");
                }
                if (workFlowCheckBox != null) {
                    workFlowCheckBox.setChecked(false);
                }
                return;
            }
            postData.put("parentData", parentData);
            workflowsViewModel.updateWorkflows(new JSONObject(postData), fragmentId);
            Log.i("AbstractRecyclerWorkflowListFragment", "POST update-workflows status=" + workflowModel.getStatus()
                    + " jobs=" + parentData.size());
        }
    }

    /** Advance the open Movements→Jobs list to the next workflow step (local, optimistic). */
    public void advanceMovementListFromWorkflow(WorkflowModel completed) {
        applyCompletedWorkflowToMovementList(completed);
    }

    /**
     * Local checkbox advance from a geofence request id. The step is taken from the
     * registered fence, or parsed from the request id when no fence is found.
     */
    public void advanceMovementListFromGeoRequestId(String requestId) {
        if (!isMovementWorkflowList() && !isMovementJobList()) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        // The step comes from the registered fence when one is found. Otherwise the request id is
        // split into jobId, actionId and historyId, and if it cannot be parsed nothing is
        // advanced. The step is then stamped with the current time before being applied.
        WorkflowModel step = GeoFenceMonitor.workflowFromFence(mainDashboardActivity != null
                ? GeoFenceMonitor.findFence(mainDashboardActivity, requestId)
                : null);
        if (step == null) {
            String[] parts = UpdateGeoFenceWorkflow.parseRequestId(requestId);
            if (parts == null) {
                return;
            }
            step = new WorkflowModel();
            step.setJobId(parts[0]);
            step.setActionId(parts[1]);
            step.setHistoryId(parts[2]);
        }
        String now = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        step.setDate(now);
        step.setTime(now);
        applyCompletedWorkflowToMovementList(step);
    }

    /**
     * Local advance of the open rows for the just-completed workflow, routed through
     * the activity when available.
     */
    private void notifyMovementListAdvanced() {
        WorkflowModel completed = completedWorkflowForLocalUpdate();
        if (mainDashboardActivity != null) {
            mainDashboardActivity.advanceMovementListFromWorkflow(completed);
        } else {
            advanceMovementListFromWorkflow(completed);
        }
    }

    /**
     * After a movement workflow save, re-fetch the Movements list once after a delay,
     * replacing any refresh that is still pending.
     */
    private void scheduleDeferredMovementRefresh() {
        // Only the Movements list with a created view schedules. A newer schedule removes the
        // pending one, so rapid updates lead to a single fetch 2.5 s after the last of them.
        if (!isMovementWorkflowList() || view == null) {
            return;
        }
        if (deferredMovementRefresh != null) {
            view.removeCallbacks(deferredMovementRefresh);
        }
        deferredMovementRefresh = () -> {
            // The page is checked again when the runnable fires, because it may have been detached
            // during the delay.
            if (!isAdded()) {
                return;
            }
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Deferred /movements-workflow refresh after local advance");
            refreshList();
        };
        view.postDelayed(deferredMovementRefresh, DEFERRED_MOVEMENT_REFRESH_MS);
    }

    /**
     * Clears pending refresh/navigation state, the current workflow and the loaded rows
     * after leaving to Manifests.
     */
    public void resetAfterLeaveToManifests() {
        pendingRefreshAfterJobsComplete = false;
        retriedEmptyMovements = false;
        isOwner = false;
        workflowModel = null;
        cancelEmptyListNavigate();
        if (view != null && deferredMovementRefresh != null) {
            view.removeCallbacks(deferredMovementRefresh);
        }
        deferredMovementRefresh = null;
        if (listModelArray != null) {
            listModelArray.clear();
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Reset Movements after leave to Manifests — skip stale /movements-workflow");
    }

    /** Stop any pending "empty list → navigate away" runnable. */
    private void cancelEmptyListNavigate() {
        if (emptyListNavigateRunnable != null) {
            emptyListNavigateHandler.removeCallbacks(emptyListNavigateRunnable);
            emptyListNavigateRunnable = null;
        }
    }

    /**
     * The workflow just completed — prefer the model from the last update;
     * fall back to a copy of the WorkflowService model.
     */
    private WorkflowModel completedWorkflowForLocalUpdate() {
        // getSelectedWorkflow always dates the model it stores, so after an update it is used
        // directly. Before any update, a copy of the service model is stamped with the current
        // time when it has no date.
        if (workflowModel != null && workflowModel.getDate() != null) {
            return workflowModel;
        }
        WorkflowModel fromService = copyWorkflowForUpdate(
                workflowService != null ? workflowService.getWorkflowModel() : null);
        if (fromService.getDate() == null || fromService.getDate().trim().isEmpty()) {
            String stamp = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
            fromService.setDate(stamp);
            fromService.setTime(stamp);
        }
        return fromService;
    }

    /**
     * Stamp the completed step on every open row for the same movement so the
     * Movements→Jobs checkboxes advance before the server responds.
     */
    private void applyCompletedWorkflowToMovementList(WorkflowModel completed) {
        if (!isMovementWorkflowList() && !isMovementJobList()) {
            return;
        }
        if (completed == null || listModelArray == null) {
            return;
        }
        String status = completed.getStatus();
        String historyId = completed.getHistoryId();
        String date = completed.getDate();
        if (date == null || date.trim().isEmpty()) {
            date = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        String time = completed.getTime() != null ? completed.getTime() : date;

        // Row fallback when no group is found: the row for the movement or job, then the selected
        // row, then the first row. Without a row that has jobs, nothing changes.
        List<MobilityHistoryModel> groupHistoryList = collectGroupMobilityHistory(completed.getMovementId());
        if (groupHistoryList == null || groupHistoryList.isEmpty()) {
            ParentWorkflowItem row = findMovementItem(completed.getMovementId(), completed.getJobId());
            if (row == null) {
                row = findSelectedMovement();
            }
            if (row == null && !listModelArray.isEmpty()) {
                row = listModelArray.get(0);
            }
            if (row == null || row.getMobilityHistoryModel() == null) {
                return;
            }
            groupHistoryList = row.getMobilityHistoryModel();
        }

        int updated = 0;
        for (MobilityHistoryModel historyModel : groupHistoryList) {
            if (historyModel == null || historyModel.getWorkflowModels() == null) {
                continue;
            }
            for (WorkflowModel w : historyModel.getWorkflowModels()) {
                if (w == null || !GeoFenceMonitor.isUndated(w)) {
                    continue;
                }
                boolean match = (historyId != null && historyId.equals(w.getHistoryId()))
                        || (status != null && status.equals(w.getStatus()));
                if (!match) {
                    continue;
                }
                w.setDate(date);
                w.setTime(time);
                updated++;
            }
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Advanced list checkbox off " + status + " stamped=" + updated
                        + " host=" + getFragmentId());
        // The adapter is notified only when at least one step changed, but the geofence is
        // re-synced in every case so it moves on to the next pending step.
        if (adapter != null && updated > 0) {
            adapter.notifyDataSetChanged();
        }
        syncGeoFenceFromSelectedList();
    }

    /** Snapshot of {@code workflow.date/time} already stamped in the live list. */
    private Map<String, String[]> captureLocallyCompletedSteps() {
        Map<String, String[]> out = new HashMap<>();
        if (listModelArray == null) {
            return out;
        }
        for (ParentWorkflowItem item : listModelArray) {
            if (item == null || item.getMobilityHistoryModel() == null) {
                continue;
            }
            for (MobilityHistoryModel h : item.getMobilityHistoryModel()) {
                if (h == null || h.getWorkflowModels() == null) {
                    continue;
                }
                for (WorkflowModel w : h.getWorkflowModels()) {
                    if (w == null || GeoFenceMonitor.isUndated(w)) {
                        continue;
                    }
                    String key = localWorkflowKey(w);
                    if (key != null) {
                        out.put(key, new String[]{w.getDate(), w.getTime()});
                    }
                }
            }
        }
        return out;
    }

    /** Re-stamp steps that were completed locally but are still undated in the new rows. */
    private void reapplyLocallyCompletedSteps(List<ParentWorkflowItem> rows, Map<String, String[]> saved) {
        if (rows == null || saved == null || saved.isEmpty()) {
            return;
        }
        for (ParentWorkflowItem item : rows) {
            if (item == null || item.getMobilityHistoryModel() == null) {
                continue;
            }
            for (MobilityHistoryModel h : item.getMobilityHistoryModel()) {
                if (h == null || h.getWorkflowModels() == null) {
                    continue;
                }
                for (WorkflowModel w : h.getWorkflowModels()) {
                    if (w == null || !GeoFenceMonitor.isUndated(w)) {
                        continue;
                    }
                    String key = localWorkflowKey(w);
                    String[] stamp = key != null ? saved.get(key) : null;
                    if (stamp != null && stamp[0] != null) {
                        w.setDate(stamp[0]);
                        w.setTime(stamp[1] != null ? stamp[1] : stamp[0]);
                    }
                }
            }
        }
    }

    /**
     * The key is the historyId when present, otherwise "jobId|status", such as "J7|Arrived". A
     * step with neither gives null and is not carried across reloads.
     */
    private static String localWorkflowKey(WorkflowModel w) {
        if (w == null) {
            return null;
        }
        if (w.getHistoryId() != null && !w.getHistoryId().isEmpty()) {
            return w.getHistoryId();
        }
        if (w.getJobId() != null && w.getStatus() != null) {
            return w.getJobId() + "|" + w.getStatus();
        }
        return null;
    }

    @Override
    public void decline() {
        declineDialog(null);
    }

    @Override
    public void declineDialog(String dialogKind) {
        // clear the checked status
        if (workFlowCheckBox != null) {
            workFlowCheckBox.setChecked(false);
        }
        // Cancelling a dialog marks that requirement as skipped, then opens the next required one.
        // When none is left, the step is still completed: the chain finishes, or the update is
        // posted.
        if (workflowService != null && dialogKind != null) {
            workflowService.skipRequiredDialog(dialogKind);
            isTakingPhoto = false;
            if (showNextRequiredDialogOnCurrentWorkflow()) {
                return;
            }
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Dialog Cancel kind=" + dialogKind
                            + " — no remaining Pallet/Photo/POD on this workflow, complete step");
            if (isMovementJobsGeoChainActive()) {
                finishMovementJobsGeoChain();
                return;
            }
            if (isMovementWorkflowList()) {
                // Post so the update runs after the dialog has been dismissed.
                if (view != null) {
                    view.post(this::updateWorkflow);
                    return;
                }
            }
            updateWorkflow();
            return;
        }
        isTakingPhoto = false;
    }

    /**
     * After a Cancel, open the next required dialog for this workflow (Photo, then POD).
     *
     * @return true if another dialog was shown
     */
    private boolean showNextRequiredDialogOnCurrentWorkflow() {
        if (workflowService == null) {
            return false;
        }
        if (workflowService.isDialogPhotoRequired()) {
            Log.i("AbstractRecyclerWorkflowListFragment", "Cancel — skip to Photo dialog");
            postShowDialog(this::showPhotoPickerDialogFragment);
            return true;
        }
        if (workflowService.isDialogPodRequired()) {
            Log.i("AbstractRecyclerWorkflowListFragment", "Cancel — skip to Signature dialog");
            postShowDialog(this::showSignatureDialogFragment);
            return true;
        }
        return false;
    }

    /**
     * Without a view the dialog opens immediately instead of on the next loop pass.
     */
    private void postShowDialog(Runnable show) {
        if (view != null) {
            view.post(show);
        } else {
            show.run();
        }
    }

    /**
     * Movements selects by movement and arms the geofence. Movement Jobs selects by job, swaps
     * mobilityHistoryList for the jobs of the row holding this movement or job, and then arms the
     * geofence. Other lists only set the job selection.
     */
    private void bindWorkflowSelectList(WorkflowModel workflowModel) {
        if (mainDashboardService == null || workflowModel == null) {
            return;
        }
        if (isMovementWorkflowList()) {
            mainDashboardService.setSelectListModel(getMovementModel(workflowModel));
            armGeoFenceFromJob(workflowModel.getJobId(), workflowModel);
        } else if (isMovementJobList()) {
            mainDashboardService.setSelectListModel(getJobModel(workflowModel));
            ParentWorkflowItem movementItem = findMovementItem(workflowModel.getMovementId(),
                    workflowModel.getJobId());
            if (movementItem != null && movementItem.getMobilityHistoryModel() != null) {
                mobilityHistoryList = movementItem.getMobilityHistoryModel();
            }
            armGeoFenceFromJob(workflowModel.getJobId(), workflowModel);
        } else {
            mainDashboardService.setSelectListModel(getJobModel(workflowModel));
        }
    }


    @Override
    public void updateWorkflowImages(List<String> images) {
        // The payload is built from a freshly stamped copy. This fragment is handed to
        // UploadMultiPhotoTask as its callback target.
        isTakingPhoto = false;
        WorkflowModel currWorkflowModel = getSelectedWorkflow();
        List<Map<String, String>> parentData = createParam(currWorkflowModel);

        new UploadMultiPhotoTask(mainDashboardActivity, getActivity(), parentData, currWorkflowModel, this)
                .uploadImages(images);
    }

    @Override
    public void updateWorkflowFromDialog(Map<String, List<Map<String, String>>> postData) {
        WorkflowModel currWorkflowModel = getSelectedWorkflow();
        postData.put("parentData", createParam(currWorkflowModel));
        JSONObject jsonObject = new JSONObject(postData);
        // Inside the chain, the pallet requirement is marked done and the phase set to
        // WAIT_PALLET. The next dialog waits for the "workflowChain" response that the chain
        // handler consumes.
        if (isMovementJobsGeoChainActive()) {
            if (workflowService != null) {
                workflowService.setMovementJobsGeoChainPhase("WAIT_PALLET");
                workflowService.skipPalletsRequired();
            }
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movement Jobs chain — Pallet Save, wait LiveData then next dialog");
            workflowsViewModel.saveWorkflowPalletsEntry(jsonObject, "workflowChain");
            return;
        }
        // With Photo or POD still to come, or always on the Movements list, the save is tagged
        // "workflowChain" so the observer does not refresh on it. Trace: Movements, pallets only,
        // so the save is tagged "workflowChain" with no further dialog; the flag is set, and the
        // response then calls updateWorkflow to post the step.
        boolean hasChainedDialog = (workflowService != null
                && (workflowService.isDialogPhotoRequired() || workflowService.isDialogPodRequired()))
                || isMovementWorkflowList();
        String saveFragmentId = hasChainedDialog ? "workflowChain" : getFragmentId();
        workflowsViewModel.saveWorkflowPalletsEntry(jsonObject, saveFragmentId);
        // The next dialog opens right away, without waiting for the pallet save to return.
        if (workflowService != null && workflowService.isDialogPhotoRequired()) {
            showPhotoPickerDialogFragment();
        } else if (workflowService != null && workflowService.isDialogPodRequired()) {
            showSignatureDialogFragment();
        } else {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Pallet Save — complete workflow after save status="
                            + (currWorkflowModel != null ? currWorkflowModel.getStatus() : null));
            completeWorkflowAfterPalletSave = true;
        }
    }

    @Override
    public void setSignatureData(SignatureModel signatureModel) {
        isTakingPhoto = false;
        updatePODWorkflowTask(signatureModel);
    }

    @Override
    public void onPhotosUploaded() {
        // In the chain, the photo requirement is marked done, then POD opens or the chain
        // finishes. Outside the chain, POD opens or the step is posted.
        if (isMovementJobsGeoChainActive()) {
            if (workflowService != null) {
                workflowService.skipPhotoRequired();
            }
            if (workflowService != null && workflowService.isDialogPodRequired()) {
                if (workflowService != null) {
                    workflowService.setMovementJobsGeoChainPhase("DIALOGS");
                }
                showSignatureDialogFragment();
            } else {
                finishMovementJobsGeoChain();
            }
            return;
        }
        if (workflowService != null && workflowService.isDialogPodRequired()) {
            showSignatureDialogFragment();
        } else {
            updateWorkflow();
        }
    }

    private List<Map<String, String>> createParam(WorkflowModel workflowModel) {
        // The date, time, coordinates, status and this page's id are shared by every payload row.
        // Coordinates are turned into strings with toString.
        Map<String, String> baseParentData = new HashMap<>();
        baseParentData.put("date", workflowModel.getDate());
        baseParentData.put("time", workflowModel.getTime());
        baseParentData.put("longitude", workflowModel.getLongitude().toString());
        baseParentData.put("latitude", workflowModel.getLatitude().toString());
        baseParentData.put("status", workflowModel.getStatus());
        baseParentData.put("fragmentId", getFragmentId());

        List<Map<String, String>> parentData = new ArrayList<>();

        // Movement lists post one row per job in the group that has a step with the same status.
        // For example, status "Loaded" on a three-job group where two jobs have a "Loaded" step
        // gives two rows, each with that job's own ids. With no match, a single row for the model
        // itself is posted.
        if (isMovementWorkflowList() || isMovementJobList()) {
            List<MobilityHistoryModel> groupHistory = collectGroupMobilityHistory(
                    workflowModel != null ? workflowModel.getMovementId() : null);
            if (groupHistory != null && !groupHistory.isEmpty()) {
                for (MobilityHistoryModel historyModel : groupHistory) {
                    if (historyModel == null || historyModel.getWorkflowModels() == null) {
                        continue;
                    }
                    WorkflowModel jobWorkflow = historyModel.getWorkflowModels().stream()
                            .filter(w -> w != null
                                    && workflowModel.getStatus() != null
                                    && workflowModel.getStatus().equals(w.getStatus()))
                            .findFirst()
                            .orElse(null);
                    if (jobWorkflow == null) {
                        continue;
                    }
                    parentData.add(jobWorkflowData(baseParentData, jobWorkflow));
                }
                Log.i("AbstractRecyclerWorkflowListFragment",
                        "createParam movement group status=" + workflowModel.getStatus()
                                + " jobs=" + parentData.size() + "/" + groupHistory.size()
                                + " host=" + getFragmentId());
                if (!parentData.isEmpty()) {
                    return parentData;
                }
            }
        }

        parentData.add(jobWorkflowData(baseParentData, workflowModel));
        return parentData;
    }

    /**
     * All jobs of the workflow group. On the Movement Jobs list every visible row is used
     * and movementId is ignored; otherwise the current history list or the movement's row.
     */
    private List<MobilityHistoryModel> collectGroupMobilityHistory(String movementId) {
        if (isMovementJobList() && listModelArray != null && !listModelArray.isEmpty()) {
            List<MobilityHistoryModel> out = new ArrayList<>();
            for (ParentWorkflowItem item : listModelArray) {
                if (item != null && item.getMobilityHistoryModel() != null) {
                    out.addAll(item.getMobilityHistoryModel());
                }
            }
            if (!out.isEmpty()) {
                Log.i("AbstractRecyclerWorkflowListFragment",
                        "Movement Jobs list group jobs=" + out.size()
                                + " (all open rows, ignore movementId)");
                return out;
            }
        }
        if (mobilityHistoryList != null && !mobilityHistoryList.isEmpty()) {
            return mobilityHistoryList;
        }
        ParentWorkflowItem row = findMovementItem(movementId, null);
        if (row != null && row.getMobilityHistoryModel() != null) {
            return row.getMobilityHistoryModel();
        }
        return null;
    }

    /**
     * Each job gets a new map holding the base fields plus its own ids. A null job gives an empty
     * map, which validateWorkflowPayload then rejects.
     */
    private static Map<String, String> jobWorkflowData(Map<String, String> baseParentData,
                                                         WorkflowModel jobWorkflow) {
        Map<String, String> parentMap = new HashMap<>();
        if (jobWorkflow == null) {
            return parentMap;
        }
        parentMap.putAll(baseParentData);
        parentMap.put("historyId", jobWorkflow.getHistoryId());
        parentMap.put("actionId", jobWorkflow.getActionId());
        parentMap.put("jobId", jobWorkflow.getJobId());
        parentMap.put("movementId", jobWorkflow.getMovementId());
        parentMap.put("manifestId", jobWorkflow.getManifestId());
        return parentMap;
    }

    /**
     * The undated workflow of this job with the same status as the trigger.
     */
    private static WorkflowModel matchingGroupWorkflow(MobilityHistoryModel mobility,
                                                         WorkflowModel trigger) {
        if (trigger == null || trigger.getStatus() == null || mobility.getWorkflowModels() == null) {
            return null;
        }
        for (WorkflowModel w : mobility.getWorkflowModels()) {
            if (w == null) {
                continue;
            }
            if (!trigger.getStatus().equals(w.getStatus())) {
                continue;
            }
            if (!GeoFenceMonitor.isUndated(w)) {
                continue;
            }
            return w;
        }
        return null;
    }

    private void updatePODWorkflowTask(SignatureModel signatureModel) {
        WorkflowModel currWorkflowModel = getSelectedWorkflow();
        List<Map<String, String>> parentData = createParam(currWorkflowModel);

        // PodFiles data
        Map<String, String> podMap = new HashMap<>();
        // The file name is "<status>_<jobId>_<yyyyMMddHHmmssSSS>.PNG", with the time taken from
        // the system clock.
        podMap.put("podFile", signatureModel.getBase64Pod());
        podMap.put("workFlowFilename", String.format("%s_%s_%s.PNG",
                currWorkflowModel.getStatus(), currWorkflowModel.getJobId(),
                DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS")));
        podMap.put("name", signatureModel.getName());
        podMap.put("reference", signatureModel.getReference());
        podMap.put("comments", signatureModel.getComments());
        List<Map<String, String>> podData = Arrays.asList(podMap);

        Map<String, Object> postData = new HashMap<>();
        postData.put("parentData", parentData);
        postData.put("podData", podData);

        Log.i("AbstractRecyclerWorkflowListFragment", "updatePODWorkflowTask: postData=" + postData);

        // Inside the chain, the phase becomes WAIT_POD and the POD requirement is marked done, and
        // the POD response, tagged with this page's id, finishes the chain. Outside the chain, the
        // geofence step is finished right after posting, without waiting for the response.
        if (isMovementJobsGeoChainActive()) {
            if (workflowService != null) {
                workflowService.setMovementJobsGeoChainPhase("WAIT_POD");
                workflowService.skipPodRequired();
            }
            workflowsViewModel.updatePODWorkflows(new JSONObject(postData), getFragmentId());
            return;
        }
        String podFragmentId = getFragmentId();
        workflowsViewModel.updatePODWorkflows(new JSONObject(postData), podFragmentId);
        finishGeoFenceStepAndRefresh();
    }

    /**
     * Page identity comes from the id given through setFragmentId, not from the subclass type.
     */
    protected boolean isMovementWorkflowList() {
        return "MovementWorkflowListFragment".equals(getFragmentId());
    }

    protected boolean isMovementJobList() {
        return "MovementJobListFragment".equals(getFragmentId());
    }

    /** Expected list response source for each workflow list child. */
    private String expectedWorkflowListSource() {
        if (this instanceof MovementWorkflowListFragment || isMovementWorkflowList()) {
            return "movements-workflow";
        }
        if (this instanceof MovementJobListFragment || isMovementJobList()) {
            return "movementjobs";
        }
        if (this instanceof JobListFragment) {
            return "jobs";
        }
        return null;
    }

    /** The Movements list and the Movement Jobs list both host geofences. */
    protected boolean isGeoFenceListHost() {
        return isMovementWorkflowList() || isMovementJobList();
    }

    /** Arms the geofence from the first job's pending workflow of the given row. */
    protected void armGeoFenceFromFirstJob(ParentWorkflowItem item) {
        if (item == null) {
            return;
        }
        mobilityHistoryList = item.getMobilityHistoryModel();
        overlayPendingGeoFences(item);
        WorkflowModel fenceWorkflow = item.getFirstJobPendingWorkflow();
        MobilityHistoryModel firstJob = item.getFirstJob();
        String jobId = fenceWorkflow != null ? fenceWorkflow.getJobId()
                : (firstJob != null ? firstJob.getJobId() : null);
        armGeoFenceFromJob(jobId, fenceWorkflow);
    }

    /**
     * Registers an overlay fence for every job of the row that still has a pending step.
     */
    private void overlayPendingGeoFences(ParentWorkflowItem item) {
        if (item == null || mainDashboardActivity == null) {
            return;
        }
        JSONArray overlay = new JSONArray();
        List<MobilityHistoryModel> history = item.getMobilityHistoryModel();
        if (history != null) {
            for (MobilityHistoryModel job : history) {
                if (job == null || job.getWorkflowModels() == null) {
                    continue;
                }
                // First undated step of this job
                WorkflowModel pending = job.getWorkflowModels().stream()
                        .filter(GeoFenceMonitor::isUndated)
                        .findFirst()
                        .orElse(null);
                JSONObject fence = GeoFenceMonitor.fenceObjectFromWorkflow(pending, job.getWorkflowModels());
                if (fence != null) {
                    overlay.put(fence);
                }
            }
        }
        GeoFenceMonitor.setOverlayFences(mainDashboardActivity, overlay);
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Movement GPS overlay fences=" + overlay.length()
                        + " jobs=" + (history != null ? history.size() : 0));
    }

    /**
     * The selected job is marked first. When its fence workflow is pending accept, every other job
     * of the group is flagged the same way and no ENTER check runs. Otherwise an ENTER is
     * evaluated at once, so a driver already inside the fence does not have to move to trigger it.
     */
    private void armGeoFenceFromJob(String jobId, WorkflowModel fenceWorkflow) {
        if (jobId == null || jobId.isEmpty() || mainDashboardActivity == null) {
            return;
        }
        GeoFenceMonitor.setJobSelected(true, jobId);
        boolean blocked = GeoFenceMonitor.isPendingAccept(fenceWorkflow);
        GeoFenceMonitor.setSelectedJobAwaitingAccept(mainDashboardActivity, jobId, blocked);
        if (mobilityHistoryList != null) {
            for (MobilityHistoryModel h : mobilityHistoryList) {
                if (h == null || h.getJobId() == null) {
                    continue;
                }
                if (!jobId.equals(h.getJobId())) {
                    GeoFenceMonitor.setJobAwaitingAccept(mainDashboardActivity, h.getJobId(), blocked);
                }
            }
        }
        if (blocked) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movement geofence armed — blocked until Accepted jobId=" + jobId);
            return;
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Movement geofence armed — evaluate ENTER if already on site jobId=" + jobId);
        GeoFenceMonitor.evaluateEnterIfAlreadyInside(mainDashboardActivity);
    }

    /**
     * Rows are matched by reference to the same parent list first, then by the movementId and
     * jobId values inside it.
     */
    protected ParentWorkflowItem findWorkflowItem(List<RecyclerModel> parent) {
        if (parent == null || listModelArray == null) {
            return null;
        }
        for (ParentWorkflowItem item : listModelArray) {
            if (item != null && item.getParent() == parent) {
                return item;
            }
        }
        return findMovementItem(
                DataUtil.fieldValue(parent, "movementId"),
                DataUtil.fieldValue(parent, "jobId"));
    }

    /**
     * For each row, movementId is tested before job membership. The first row satisfying either
     * test wins, so a job match on an earlier row beats a movementId match on a later row.
     */
    private ParentWorkflowItem findMovementItem(String movementId, String jobId) {
        if (listModelArray == null) {
            return null;
        }
        for (ParentWorkflowItem item : listModelArray) {
            if (item == null) {
                continue;
            }
            String itemMovementId = DataUtil.fieldValue(item.getParent(), "movementId");
            if (movementId != null && movementId.equals(itemMovementId)) {
                return item;
            }
            if (jobId != null && movementContainsJob(item, jobId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean movementContainsJob(ParentWorkflowItem item, String jobId) {
        if (item.getMobilityHistoryModel() == null) {
            return false;
        }
        for (MobilityHistoryModel h : item.getMobilityHistoryModel()) {
            if (h != null && jobId.equals(h.getJobId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The movement and job come from the current select list. When the select list has no jobId,
     * the job GeoFenceMonitor holds as selected is used.
     */
    private ParentWorkflowItem findSelectedMovement() {
        if (mainDashboardService == null) {
            return null;
        }
        List<RecyclerModel> select = mainDashboardService.getSelectListModel();
        String movementId = DataUtil.fieldValue(select, "movementId");
        String jobId = DataUtil.fieldValue(select, "jobId");
        if (jobId == null) {
            jobId = GeoFenceMonitor.getSelectedJobId();
        }
        return findMovementItem(movementId, jobId);
    }

    /** Arms the geofence from the selected row, or the first row when none is selected. */
    private void syncGeoFenceFromSelectedList() {
        if (!isGeoFenceListHost() || mainDashboardActivity == null) {
            return;
        }
        int expectedPage = isMovementJobList()
                ? FragmentScreens.MOVEMENTJOBSFRAGMENT.getPageIndex()
                : FragmentScreens.MOVEMENTSFRAGMENT.getPageIndex();
        if (!mainDashboardActivity.isCurrentFragment(expectedPage)) {
            return;
        }
        ParentWorkflowItem item = findSelectedMovement();
        if (item == null && listModelArray != null && !listModelArray.isEmpty()) {
            item = listModelArray.get(0);
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "No list row selected — arming geofence from first row first job");
        }
        if (item == null) {
            Log.w("AbstractRecyclerWorkflowListFragment",
                    "Cannot arm geofence — list has no jobs");
            return;
        }
        mobilityHistoryList = item.getMobilityHistoryModel();
        armGeoFenceFromFirstJob(item);
    }

    /**
     * Finds the row for the fallback's movement or job, then the selected row, then the first row.
     * It resolves the step among the first job's workflows using the pending geofence request id.
     * As a side effect it replaces mobilityHistoryList; with no row it returns the fallback.
     */
    public WorkflowModel workflowFromFirstJob(WorkflowModel fallback) {
        ParentWorkflowItem item = null;
        if (fallback != null) {
            item = findMovementItem(fallback.getMovementId(), fallback.getJobId());
        }
        if (item == null) {
            item = findSelectedMovement();
        }
        if (item == null && listModelArray != null && !listModelArray.isEmpty()) {
            item = listModelArray.get(0);
        }
        if (item == null) {
            return fallback;
        }
        mobilityHistoryList = item.getMobilityHistoryModel();
        MobilityHistoryModel firstJob = item.getFirstJob();
        String pendingRequestId = workflowService != null
                ? workflowService.getPendingGeoFenceRequestId() : null;
        return GeoFenceMonitor.resolveStepForRequestId(
                firstJob != null ? firstJob.getWorkflowModels() : null,
                pendingRequestId,
                fallback);
    }

    public boolean isGeoFenceDialogReady() {
        return isAdded();
    }

    /**
     * Shows Pallet/Photo/POD for the geofence workflow, or completes it silently
     * when no dialogs are required.
     */
    public void showGeoFenceWorkflowDialogs() {
        if (mainDashboardActivity != null && mainDashboardActivity.isGeoFenceDialogShowing()) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Geo Pallet/Photo/POD dialog already visible");
            if (workflowService != null) {
                workflowService.consumePendingGeoFenceWorkflow();
            }
            return;
        }
        if (!isAdded()) {
            if (mainDashboardActivity != null) {
                mainDashboardActivity.scheduleGeoFenceDialogRetry();
            }
            return;
        }
        WorkflowModel trigger = workflowService != null ? workflowService.getWorkflowModel() : null;
        WorkflowModel copy = resolveGeoFenceDialogWorkflow(trigger);
        if (copy == null) {
            if (mainDashboardActivity != null) {
                mainDashboardActivity.scheduleGeoFenceDialogRetry();
            }
            return;
        }
        if (workflowService != null) {
            workflowService.setWorkflowModel(copy);
            workflowService.captureDialogFlags(copy);
        }
        // Off Deliver on Movement Jobs skips the dialog flow entirely and starts the group chain.
        if (isMovementJobList() && GeoFenceMonitor.isOffDeliverSite(copy)) {
            startMovementJobsGeoChain(copy);
            return;
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Geo auto dialog status=" + copy.getStatus()
                        + " pallets=" + (workflowService != null && workflowService.isDialogPalletsRequired())
                        + " photo=" + (workflowService != null && workflowService.isDialogPhotoRequired())
                        + " pod=" + (workflowService != null && workflowService.isDialogPodRequired()));
        // Dialogs count as required when the service flags say so or when GeoFenceMonitor reports
        // them for the resolved model. Without any, the step is posted silently.
        boolean hasDialogs = workflowService != null
                && (workflowService.isDialogPalletsRequired()
                || workflowService.isDialogPhotoRequired()
                || workflowService.isDialogPodRequired())
                || GeoFenceMonitor.requiresWorkflowDialogs(copy);
        if (!hasDialogs) {
            completeSilentGeoFenceWorkflow(true);
            return;
        }
        // If the pending flag is already gone and there is no active step with a request id, the
        // dialogs were handled by an earlier trigger and this call is dropped.
        if (workflowService != null && !workflowService.isPendingGeoFenceWorkflow()) {
            if (!workflowService.isGeoFenceWorkflowActive()
                    || workflowService.getPendingGeoFenceRequestId() == null) {
                Log.i("AbstractRecyclerWorkflowListFragment",
                        "Geo dialogs already consumed — skip duplicate");
                return;
            }
            workflowService.setPendingGeoFenceWorkflow(true);
        }
        boolean opened = showFirstRequiredWorkflowDialog(copy, true);
        // The pending trigger is consumed only once the activity confirms a geofence dialog is
        // visible. When nothing opened, the activity is asked to complete the step silently.
        if (opened && mainDashboardActivity != null
                && mainDashboardActivity.isGeoFenceDialogShowing()) {
            if (workflowService != null) {
                workflowService.consumePendingGeoFenceWorkflow();
            }
        }
        if (!opened) {
            if (mainDashboardActivity != null) {
                mainDashboardActivity.completeSilentGeoFenceIfNoDialogs();
            }
        }
    }

    /**
     * When the resolved step has a different historyId from the trigger, the trigger's dialog
     * flags belong to another step and are cleared. When they are the same step, the trigger's
     * flags are merged into it.
     */
    private WorkflowModel resolveGeoFenceDialogWorkflow(WorkflowModel trigger) {
        WorkflowModel resolved = workflowFromFirstJob(trigger);
        if (resolved == null) {
            resolved = trigger;
        }
        if (resolved != null && trigger != null && !GeoFenceMonitor.sameHistoryId(resolved, trigger)) {
            if (workflowService != null) {
                workflowService.clearDialogFlags();
            }
            return resolved;
        }
        if (resolved != null && trigger != null) {
            GeoFenceMonitor.mergeDialogFlags(resolved, trigger);
        }
        return resolved;
    }

    /**
     * Movement Jobs geofence chain: one update-workflows for every open job of the group,
     * then the required dialogs (if any), then refresh.
     */
    public void startMovementJobsGeoChain(WorkflowModel trigger) {
        if (!isMovementJobList() || workflowService == null || trigger == null) {
            return;
        }
        ParentWorkflowItem parent = findMovementItem(trigger.getMovementId(), trigger.getJobId());
        if (parent == null) {
            parent = findSelectedMovement();
        }
        if (parent == null && listModelArray != null && !listModelArray.isEmpty()) {
            parent = listModelArray.get(0);
        }
        // Group jobs are taken from the open rows when present, otherwise from the row found for
        // the trigger, so createParam posts for every job.
        List<MobilityHistoryModel> group = collectGroupMobilityHistory(trigger.getMovementId());
        if (group != null && !group.isEmpty()) {
            mobilityHistoryList = group;
        } else if (parent != null && parent.getMobilityHistoryModel() != null) {
            mobilityHistoryList = parent.getMobilityHistoryModel();
        }
        workflowService.setWorkflowModel(trigger);
        // Off Deliver always updates without prompts.
        if (GeoFenceMonitor.isOffDeliverSite(trigger)) {
            GeoFenceMonitor.clearDialogRequirements(trigger);
            workflowService.clearDialogFlags();
        } else {
            workflowService.captureDialogFlags(trigger);
        }
        workflowService.beginMovementJobsGeoChain();
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Movement Jobs geo chain start status=" + trigger.getStatus()
                        + " pallets=" + workflowService.isDialogPalletsRequired()
                        + " photo=" + workflowService.isDialogPhotoRequired()
                        + " pod=" + workflowService.isDialogPodRequired()
                        + " jobs=" + (mobilityHistoryList != null ? mobilityHistoryList.size() : 0));
        // First POST update-workflows; Pallet/Photo/POD only after LiveData confirms it.
        updateWorkflow();
    }

    private boolean isMovementJobsGeoChainActive() {
        return isMovementJobList()
                && workflowService != null
                && workflowService.isMovementJobsGeoChainActive();
    }

    /** @return true when the chain consumed this LiveData event */
    private boolean handleMovementJobsGeoChainLiveData(String respFragmentId) {
        if (!isMovementJobsGeoChainActive()) {
            return false;
        }
        String fragmentId = getFragmentId();
        if (workflowService.isMovementJobsGeoChainPhase("WAIT_UPDATE")
                && fragmentId != null && fragmentId.equals(respFragmentId)) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movement Jobs chain — update-workflows OK, next dialogs/refresh");
            // The rows are advanced locally before Off Deliver navigation or the next dialog, so
            // the checkboxes reflect the posted update.
            isOwner = true;
            // Local advance before dialogs/refresh.
            notifyMovementListAdvanced();
            if (GeoFenceMonitor.isOffDeliverSite(resolvedOffDeliverWorkflow())) {
                if (workflowService != null) {
                    workflowService.clearMovementJobsGeoChain();
                }
                if (mainDashboardActivity != null) {
                    mainDashboardActivity.returnToManifestsAfterOffDeliver();
                }
                return true;
            }
            continueMovementJobsGeoChainAfterUpdate();
            return true;
        }
        if (workflowService.isMovementJobsGeoChainPhase("WAIT_PALLET")
                && "workflowChain".equals(respFragmentId)) {
            completeWorkflowAfterPalletSave = false;
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movement Jobs chain — Pallet Save OK, next Photo/POD/refresh");
            continueMovementJobsGeoChainAfterPallet();
            return true;
        }
        if (workflowService.isMovementJobsGeoChainPhase("WAIT_POD")
                && fragmentId != null && fragmentId.equals(respFragmentId)) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Movement Jobs chain — POD OK, refresh list");
            finishMovementJobsGeoChain();
            return true;
        }
        return false;
    }

    private void continueMovementJobsGeoChainAfterUpdate() {
        if (workflowService == null) {
            finishMovementJobsGeoChain();
            return;
        }
        // The phase becomes DIALOGS with a pending, active geofence step. With no required dialog,
        // or none opened, the chain finishes at once.
        workflowService.setMovementJobsGeoChainPhase("DIALOGS");
        workflowService.setPendingGeoFenceWorkflow(true);
        workflowService.setGeoFenceWorkflowActive(true);
        WorkflowModel model = workflowService.getWorkflowModel();
        boolean hasDialogs = workflowService.isDialogPalletsRequired()
                || workflowService.isDialogPhotoRequired()
                || workflowService.isDialogPodRequired();
        if (!hasDialogs) {
            finishMovementJobsGeoChain();
            return;
        }
        boolean opened = showFirstRequiredWorkflowDialog(model, true);
        if (opened && workflowService != null) {
            workflowService.consumePendingGeoFenceWorkflow();
        }
        if (!opened) {
            finishMovementJobsGeoChain();
        }
    }

    /**
     * After a pallet save, Photo is preferred over POD. Either one is posted so the pallet dialog
     * closes first; with neither left, the chain finishes.
     */
    private void continueMovementJobsGeoChainAfterPallet() {
        if (workflowService == null) {
            finishMovementJobsGeoChain();
            return;
        }
        workflowService.setMovementJobsGeoChainPhase("DIALOGS");
        if (workflowService.isDialogPhotoRequired()) {
            postShowDialog(this::showPhotoPickerDialogFragment);
            return;
        }
        if (workflowService.isDialogPodRequired()) {
            postShowDialog(this::showSignatureDialogFragment);
            return;
        }
        finishMovementJobsGeoChain();
    }

    /**
     * Chain state and dialog flags are cleared. The activity then finishes the geofence dialog
     * chain, or the list is refreshed when no activity is attached.
     */
    private void finishMovementJobsGeoChain() {
        Log.i("AbstractRecyclerWorkflowListFragment", "Movement Jobs geo chain — finish and refresh");
        isTakingPhoto = false;
        if (workflowService != null) {
            workflowService.clearMovementJobsGeoChain();
            workflowService.clearDialogFlags();
        }
        if (mainDashboardActivity != null) {
            mainDashboardActivity.finishGeoFenceDialogChain();
        } else {
            refreshList();
        }
    }

    /**
     * Unlike finish, the active, pending and request-id geofence state is cleared too, and the row
     * is unchecked. No refresh follows.
     */
    private void abortMovementJobsGeoChain(String reason) {
        Log.w("AbstractRecyclerWorkflowListFragment",
                "Movement Jobs geo chain abort — " + reason);
        isTakingPhoto = false;
        if (workflowService != null) {
            workflowService.clearMovementJobsGeoChain();
            workflowService.setGeoFenceWorkflowActive(false);
            workflowService.setPendingGeoFenceWorkflow(false);
            workflowService.setPendingGeoFenceRequestId(null);
            workflowService.clearDialogFlags();
        }
        if (workFlowCheckBox != null) {
            workFlowCheckBox.setChecked(false);
        }
    }

    /** Geofence step without dialogs: still post the update so the job advances. */
    public void completeSilentGeoFenceWorkflow(boolean refreshMovementList) {
        if (workflowService != null && workflowService.getWorkflowModel() != null) {
            // Resolve the row and the group jobs from the trigger model before posting.
            WorkflowModel trigger = workflowService.getWorkflowModel();
            ParentWorkflowItem parent = findMovementItem(trigger.getMovementId(), trigger.getJobId());
            if (parent == null) {
                parent = findSelectedMovement();
            }
            if (parent == null && listModelArray != null && !listModelArray.isEmpty()) {
                parent = listModelArray.get(0);
            }
            List<MobilityHistoryModel> group = collectGroupMobilityHistory(trigger.getMovementId());
            if (group != null && !group.isEmpty()) {
                mobilityHistoryList = group;
            } else if (parent != null && parent.getMobilityHistoryModel() != null) {
                mobilityHistoryList = parent.getMobilityHistoryModel();
            }
            Log.i("AbstractRecyclerWorkflowListFragment", refreshMovementList
                    ? "Silent geo complete — stay on list and refresh workflow jobs="
                    + (mobilityHistoryList != null ? mobilityHistoryList.size() : 0)
                    + " host=" + getFragmentId()
                    : "Silent geo complete — stay on current screen, update in background");
            updateWorkflow();
        } else {
            finishGeoFenceStepAndRefresh();
        }
    }

    /**
     * Collects the geofence request ids of every job in the movement group of the
     * given request id. The movement is taken from the fence itself, or from the row
     * that contains the request's job.
     */
    public List<String> expandGeoFenceIdsForMovement(String requestId) {
        List<String> ids = new ArrayList<>();
        if (requestId != null && !requestId.isEmpty()) {
            ids.add(requestId);
        }
        String[] parsedIds = UpdateGeoFenceWorkflow.parseRequestId(requestId);
        String jobId = parsedIds != null ? parsedIds[0] : null;
        JSONObject fence = mainDashboardActivity != null
                ? GeoFenceMonitor.findFence(mainDashboardActivity, requestId)
                : null;
        String fenceMovementId = fence != null ? fence.optString("movementId") : null;
        if (fenceMovementId == null || fenceMovementId.isEmpty()) {
            ParentWorkflowItem byJob = findMovementItem(null, jobId);
            if (byJob != null) {
                fenceMovementId = DataUtil.fieldValue(byJob.getParent(), "movementId");
            }
        }
        ParentWorkflowItem item = findMovementItem(
                fenceMovementId != null && !fenceMovementId.isEmpty() ? fenceMovementId : null,
                jobId);
        if (item == null || (jobId != null && !movementContainsJob(item, jobId) && !isMovementJobList())) {
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Skip movement expand — requestId is not on the open movement jobId=" + jobId);
            return ids;
        }
        // On Movement Jobs the request's job must be on one of the open rows.
        if (isMovementJobList() && jobId != null && !movementContainsJob(item, jobId)) {
            ParentWorkflowItem jobRow = null;
            if (listModelArray != null) {
                for (ParentWorkflowItem row : listModelArray) {
                    if (movementContainsJob(row, jobId)) {
                        jobRow = row;
                        break;
                    }
                }
            }
            if (jobRow == null) {
                Log.i("AbstractRecyclerWorkflowListFragment",
                        "Skip movement expand — requestId job not on Movement Jobs list jobId=" + jobId);
                return ids;
            }
            item = jobRow;
        }
        List<MobilityHistoryModel> history = collectGroupMobilityHistory(fenceMovementId);
        if (history == null || history.isEmpty()) {
            return ids;
        }
        mobilityHistoryList = history;
        WorkflowModel fenceStep = workflowFromFirstJob(GeoFenceMonitor.workflowFromFence(fence));
        WorkflowModel pending = item.getFirstJobPendingWorkflow();
        // When the fence's step status differs from the row's pending step, only the incoming id
        // is returned, so jobs on a different step are not triggered.
        if (pending != null && fenceStep != null
                && pending.getStatus() != null && fenceStep.getStatus() != null
                && !pending.getStatus().equals(fenceStep.getStatus())) {
            // The fence belongs to a step that is not the pending one.
            Log.i("AbstractRecyclerWorkflowListFragment",
                    "Skip movement expand — fence " + fenceStep.getStatus()
                            + " is not pending " + pending.getStatus());
            return ids;
        }
        for (MobilityHistoryModel h : history) {
            if (h == null) {
                continue;
            }
            WorkflowModel rowWorkflow = matchingGroupWorkflow(h, fenceStep);
            // Prefer the job's registered fence id, otherwise build one from its matching step.
            String rowRequestId = null;
            if (mainDashboardActivity != null && h.getJobId() != null) {
                rowRequestId = GeoFenceMonitor.fenceRequestIdForJob(mainDashboardActivity, h.getJobId(), requestId);
            }
            if (rowRequestId == null) {
                rowRequestId = UpdateGeoFenceWorkflow.buildRequestId(rowWorkflow, requestId);
            }
            if (rowRequestId != null && !ids.contains(rowRequestId)) {
                ids.add(rowRequestId);
            }
        }
        Log.i("AbstractRecyclerWorkflowListFragment",
                "Movement group geofence ids=" + ids + " host=" + getFragmentId());
        return ids;
    }

    private void finishGeoFenceStepAndRefresh() {
        // The state is read before the dialog chain is finished, so the decision reflects the step
        // as it was. A geofence step is closed through the activity, and anything else is
        // refreshed directly.
        boolean wasGeoFenceStep = isGeoFenceStepActive();
        finishGeoFenceDialogsIfActive();
        if (!wasGeoFenceStep) {
            refreshAfterGeoFenceStep();
        }
    }

    /**
     * Refreshes the list after a geofence workflow step.
     */
    public void refreshAfterGeoFenceStep() {
        // Movements restores the manifest parent and schedules the delayed fetch instead of
        // refreshing at once. Other lists refresh immediately after the activity's geofence
        // refresh.
        if (isMovementWorkflowList()) {
            // Restore the manifest parent so the Movements list is fetched for the current manifest.
            if (mainDashboardService != null) {
                mainDashboardService.restoreMovementWorkflowParent();
            }
            if (mainDashboardActivity != null) {
                mainDashboardActivity.refreshGeoWorkflow();
            }
            scheduleDeferredMovementRefresh();
            syncGeoFenceFromSelectedList();
        } else {
            if (mainDashboardActivity != null) {
                mainDashboardActivity.refreshGeoWorkflow();
            }
            refreshList();
        }
    }

    private void finishGeoFenceDialogsIfActive() {
        if (mainDashboardActivity != null && workflowService != null && isGeoFenceStepActive()) {
            mainDashboardActivity.finishGeoFenceDialogChain();
        }
    }

    /**
     * True while a geofence workflow is active or a geofence request id is still pending.
     */
    private boolean isGeoFenceStepActive() {
        return workflowService != null
                && (workflowService.isGeoFenceWorkflowActive()
                || workflowService.getPendingGeoFenceRequestId() != null);
    }

    /**
     * The last posted model is preferred when it is Off Deliver, then the service model. Otherwise
     * the last posted model is returned as is.
     */
    private WorkflowModel resolvedOffDeliverWorkflow() {
        if (GeoFenceMonitor.isOffDeliverSite(workflowModel)) {
            return workflowModel;
        }
        if (workflowService != null && GeoFenceMonitor.isOffDeliverSite(workflowService.getWorkflowModel())) {
            return workflowService.getWorkflowModel();
        }
        return workflowModel;
    }

    private WorkflowModel getSelectedWorkflow() {
        // A missing location posts latitude and longitude of 0.0. The date and time both get the
        // same current timestamp.
        Location location = mainDashboardActivity.getMainDashboardService().getLocation();
        WorkflowModel currWorkflowModel = copyWorkflowForUpdate(workflowService.getWorkflowModel());
        String currDate = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        currWorkflowModel.setDate(currDate);
        currWorkflowModel.setTime(currDate);
        currWorkflowModel.setLatitude((location == null) ? 0.0 : location.getLatitude());
        currWorkflowModel.setLongitude((location == null) ? 0.0 : location.getLongitude());
        return currWorkflowModel;
    }

    /**
     * A null source gives a new model with no fields set. Only the listed fields are copied.
     */
    private static WorkflowModel copyWorkflowForUpdate(WorkflowModel source) {
        WorkflowModel copy = new WorkflowModel();
        if (source == null) {
            return copy;
        }
        copy.setStatus(source.getStatus());
        copy.setHistoryId(source.getHistoryId());
        copy.setActionId(source.getActionId());
        copy.setJobId(source.getJobId());
        copy.setMovementId(source.getMovementId());
        copy.setManifestId(source.getManifestId());
        copy.setWorkType(source.getWorkType());
        copy.setSequence(source.getSequence());
        copy.setPalletsRequired(source.isPalletsRequired());
        copy.setPhotoRequired(source.isPhotoRequired());
        copy.setPodRequired(source.isPodRequired());
        copy.setCompleted(source.isCompleted());
        copy.setDate(source.getDate());
        copy.setTime(source.getTime());
        copy.setLatitude(source.getLatitude());
        copy.setLongitude(source.getLongitude());
        return copy;
    }

    /**
     * Rejects an empty list, or any row with a null or blank jobId, historyId or actionId, logging
     * the first offending row.
     */
    private static boolean validateWorkflowPayload(List<Map<String, String>> parentData) {
        if (parentData == null || parentData.isEmpty()) {
            Log.e("AbstractRecyclerWorkflowListFragment", "update-workflows skipped — empty parentData");
            return false;
        }
        for (Map<String, String> row : parentData) {
            if (row == null
                    || isBlank(row.get("jobId"))
                    || isBlank(row.get("historyId"))
                    || isBlank(row.get("actionId"))) {
                Log.e("AbstractRecyclerWorkflowListFragment",
                        "update-workflows skipped — missing ids entry=" + row);
                return false;
            }
        }
        return true;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public ItemSelectedViewModel getItemSelectedViewModel() {
        return itemSelectedViewModel;
    }

    public void setItemSelectedViewModel(ItemSelectedViewModel itemSelectedViewModel) {
        this.itemSelectedViewModel = itemSelectedViewModel;
    }

    public ParentWorkflowListViewModel getListViewModel() {
        return parentWorkflowListViewModel;
    }

    public String getListTitle() {
        return listTitle;
    }

    /**
     * The adapter's own list; changes made through it are not shown until the adapter is notified.
     */
    public List<ParentWorkflowItem> getListModelArray() {
        return listModelArray;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public TextView getTxtViewListCount() {
        return txtViewListCount;
    }

    public MainDashboardActivity getMainDashboardActivity() {
        return mainDashboardActivity;
    }

    public void setMainDashboardActivity(MainDashboardActivity mainDashboardActivity) {
        this.mainDashboardActivity = mainDashboardActivity;
    }

    public MainDashboardService getMainDashboardService() {
        return mainDashboardService;
    }

    public void setMainDashboardService(MainDashboardService mainDashboardService) {
        this.mainDashboardService = mainDashboardService;
    }

    /**
     * Returns the view kept from onCreateView, which is null before that method has run.
     */
    @Override
    public View getView() {
        return view;
    }
}
