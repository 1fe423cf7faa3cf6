/*
 * Shows groups of RecyclerModel records in a pull-to-refresh RecyclerView and leaves loading to
 * subclasses through refreshSource. onCreateView inflates the layout and builds the adapter over
 * listModelArray. onActivityCreated then gets activity-scoped view models and observes the
 * ListViewModel LiveData, whose non-null values reach onTaskComplete. onTaskComplete keeps every
 * delivered group in completeListModelArray and shows only the non-empty ones without a "newId"
 * field. onResume and pull-to-refresh clear the shown rows and call refreshSource again, and
 * onPause empties them.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.async.ModelViewResponse;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerJobListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.RecyclerJobModelViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.JobUpdateViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ListViewModel;

public abstract class AbstractJobRecyclerModelListFragment extends Fragment implements ModelViewResponse, RecyclerJobListEvent {
    private MainDashboardService mainDashboardService;
    private String listTitle;
    private boolean isShowFooter;
    private boolean isEdit;
    private boolean isMoreInfo;
    private boolean isAdd;
    private boolean isCopy;
    private JobUpdateViewModel jobUpdateViewModel;
    private ListViewModel listViewModel;
    private ItemSelectedViewModel itemSelectedViewModel;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows currently shown; it is cleared and refilled in place, then the adapter is notified
     * after each change.
     */
    private List<List<RecyclerModel>> listModelArray;
    private RecyclerJobModelViewAdapter adapter;
    private TextView txtViewTitle;
    private TextView txtViewListCount;
    private FloatingActionButton addItem;
    private RecyclerView recyclerView;
    private MainDashboardActivity mainDashboardActivity;
    /**
     * Every group from the last delivery, including groups filtered out of listModelArray.
     */
    private List<List<RecyclerModel>> completeListModelArray = new ArrayList<>();


    /**
     * Same as the full constructor with isCopy set to false.
     */
    public AbstractJobRecyclerModelListFragment(String listTitle, boolean isShowFooter, boolean isEdit, boolean isMoreInfo, boolean isAdd) {
        this(listTitle, isShowFooter, isEdit, isMoreInfo, isAdd, false);
    }

    public AbstractJobRecyclerModelListFragment(String listTitle, boolean isShowFooter, boolean isEdit, boolean isMoreInfo, boolean isAdd, boolean isCopy) {
        this.listTitle = listTitle;
        this.isShowFooter = isShowFooter;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isAdd = isAdd;
        this.isCopy = isCopy;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so fragments of the same activity get the same
        // ItemSelectedViewModel and ListViewModel instances.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        listViewModel = ViewModelProviders.of(getActivity()).get(ListViewModel.class);
        //set reference to main activity
        setMainDashboardActivity((MainDashboardActivity) getActivity());
        setMainDashboardService(getMainDashboardActivity().getMainDashboardService());
        // Appends a trailing slash to the activity's base URL, so "api" becomes "api/".
        String baseUrl = String.format("%s/", getMainDashboardActivity().getBaseURL());
        listViewModel.init(getMainDashboardActivity().getLoginModel(), getActivity());
        // Null values are skipped, so a reset LiveData does not clear the list.
        final Observer<List<List<RecyclerModel>>> observer = (List<List<RecyclerModel>> recyclerResponseModelList) -> {
            if (recyclerResponseModelList != null) {
                onTaskComplete(recyclerResponseModelList);
            }
        };
        // observe tied to the view lifecycle
        listViewModel.getRecyclerModelResponseLiveData().observe(getViewLifecycleOwner(), observer);

        jobUpdateViewModel = ViewModelProviders.of(getActivity()).get(JobUpdateViewModel.class);
        jobUpdateViewModel.init(baseUrl, getActivity());
        // Clears any earlier value in the shared job-update LiveData when this fragment attaches.
        jobUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = view.findViewById(R.id.txtview_fragment_child_title);
        txtViewListCount = view.findViewById(R.id.txtview_fragment_child_count);
        addItem = view.findViewById(R.id.addItem);
        // Needs addItem to be looked up first, since showAddButton uses it.
        showAddButton(isAdd);

        // Initialize recycler view
        initializeRecycler(view);
        return view;
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout; a listener set by an earlier
     * call stays attached.
     */
    protected void showAddButton(boolean isAdd) {
        if (isAdd) {
            addItem.setVisibility(View.VISIBLE);
            addItem.setOnClickListener(view -> this.onListAddEvent());
        } else {
            addItem.setVisibility(View.INVISIBLE);
        }
    }

    private void initializeRecycler(View view) {
        // Initialize
        listModelArray = new ArrayList<>();
        // The fragment itself is passed as the event listener, together with the edit, more-info
        // and copy flags.
        adapter = new RecyclerJobModelViewAdapter(listModelArray, this, isEdit, isMoreInfo, isCopy);
        // Init recycle view
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Init swipe container
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_fragment_child);
        // A pull-down gesture triggers fetchJobList.
        swipeRefreshLayout.setOnRefreshListener(() -> fetchJobList());
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Waits 1000 ms on the current thread's looper, then reloads and stops the refresh spinner.
     */
    public void fetchJobList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * The rows are emptied and redrawn at once, so the list stays blank until new data reaches
     * onTaskComplete.
     */
    public void refreshList() {
        listModelArray.clear();
        adapter.notifyDataSetChanged();
        refreshSource();
    }

    /**
     * Subclasses start loading their data here; this class only shows what reaches onTaskComplete.
     */
    public abstract void refreshSource();

    @Override
    public void onResume() {
        // Sets the title and rebinds the adapter before clearing and reloading, so a returning
        // user gets fresh data.
        initControls();
        listModelArray.clear();
        refreshSource();
        super.onResume();
    }

    private void initControls() {
        txtViewTitle.setText(listTitle);
        adapter.notifyDataSetChanged();
        // Setting the same adapter again makes the RecyclerView rebind all of its rows.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // Rows are dropped while paused, so stale data is not shown before onResume reloads.
        listModelArray.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onTaskComplete(List<List<RecyclerModel>> listModelArray) {
        this.listModelArray.clear();
        completeListModelArray.clear();
        completeListModelArray.addAll(listModelArray);
        for (List<RecyclerModel> listRecyclerModel : listModelArray) {
            Log.i("AbstractJobRecyclerModelListFragment", ">>> listRecyclerModel=" + listRecyclerModel.toString());
            // The field id is matched against "newId" ignoring case.
            RecyclerModel foundId = listRecyclerModel.stream()
                    .filter(recyclerModel -> "newId".equalsIgnoreCase(recyclerModel.getFieldId()))
                    .findFirst()
                    .orElse(null);
            if (foundId == null) {
                if (listRecyclerModel.size() > 0) {
                    this.listModelArray.add(listRecyclerModel);
                }
            }
        }
        if (isShowFooter) {
            // Guarded because the count view may be missing from the layout.
            if (txtViewListCount != null) {
                txtViewListCount.setText(String.format("%s record(s) found.", this.listModelArray.size()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public ItemSelectedViewModel getItemSelectedViewModel() {
        return itemSelectedViewModel;
    }



    public void setItemSelectedViewModel(ItemSelectedViewModel itemSelectedViewModel) {
        this.itemSelectedViewModel = itemSelectedViewModel;
    }

    public ListViewModel getListViewModel() {
        return listViewModel;
    }

    public void setListViewModel(ListViewModel listViewModel) {
        this.listViewModel = listViewModel;
    }

    public String getListTitle() {
        return listTitle;
    }

    public List<List<RecyclerModel>> getListModelArray() {
        return listModelArray;
    }

    public RecyclerJobModelViewAdapter getAdapter() {
        return adapter;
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
     * Returns the view stored in onCreateView, which is null before inflation.
     */
    @Override
    public View getView() {
        return view;
    }

    public JobUpdateViewModel getJobUpdateViewModel() {
        return jobUpdateViewModel;
    }

    public List<List<RecyclerModel>> getCompleteListModelArray() {
        return completeListModelArray;
    }

    /**
     * Replaces the reference; later deliveries clear and refill whichever list is set here.
     */
    public void setCompleteListModelArray(List<List<RecyclerModel>> completeFullListModelArray) {
        this.completeListModelArray = completeFullListModelArray;
    }
}
