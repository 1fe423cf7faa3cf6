/*
 * Base fragment for a swipe-to-refresh RecyclerModel list that, unlike a plain list, wires itself
 * to activity-scoped view models. In onActivityCreated it initialises ListViewModel with the
 * activity's login model and routes its non-null LiveData results into onTaskComplete, and
 * prepares JobUpdateViewModel with the activity's base URL. onTaskComplete replaces the shown rows
 * instead of appending, keeping an unfiltered copy in completeListModelArray and displaying only
 * the rows that pass its filter. Subclasses start loads through refreshSource, which runs on every
 * resume and swipe. The host must be a MainDashboardActivity, since getActivity() is cast to it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.RecyclerModelViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.JobUpdateViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ListViewModel;

public abstract class AbstractRecyclerModelListFragment extends Fragment implements ModelViewResponse, RecyclerListEvent {
    private ItemSelectedViewModel itemSelectedViewModel;
    private ListViewModel listViewModel;
    private JobUpdateViewModel jobUpdateViewModel;

    private MainDashboardActivity mainDashboardActivity;
    private MainDashboardService mainDashboardService;

    private String listTitle = "ListFragment";
    private boolean isShowFooter;
    private TextView txtViewTitle;
    private TextView txtViewListCount;
    private boolean isEdit;
    private boolean isMoreInfo;
    /**
     * Passed to the adapter together with isEdit and isMoreInfo; the five-argument constructor
     * leaves it false.
     */
    private boolean isCopy;
    private FloatingActionButton addItem;
    private boolean isAdd;
    private RecyclerModelViewAdapter adapter;
    /**
     * Kept so the getView override below returns this inflated view.
     */
    private View view;

    private List<List<RecyclerModel>> listModelArray;
    /**
     * Unfiltered copy of the latest result, including rows hidden from the display; it is cleared
     * and refilled on each onTaskComplete.
     */
    private List<List<RecyclerModel>> completeListModelArray = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;


    public AbstractRecyclerModelListFragment(String listTitle, boolean isShowFooter, boolean isEdit, boolean isMoreInfo, boolean isAdd, boolean isCopy) {
        this.listTitle = listTitle;
        this.isShowFooter = isShowFooter;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isAdd = isAdd;
        this.isCopy = isCopy;
    }

    /**
     * Same as the full constructor with isCopy fixed to false.
     */
    public AbstractRecyclerModelListFragment(String listTitle, boolean isShowFooter, boolean isEdit, boolean isMoreInfo, boolean isAdd) {
        this(listTitle, isShowFooter, isEdit, isMoreInfo, isAdd, false);
    }

    public abstract void refreshSource();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are activity-scoped, so sibling fragments share the same instances and
        // their state.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        listViewModel = ViewModelProviders.of(getActivity()).get(ListViewModel.class);
        // Throws ClassCastException if the host activity is not a MainDashboardActivity.
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardService = mainDashboardActivity.getMainDashboardService();
        // Appends a trailing slash to the base URL, so a base that already ends in "/" ends up
        // with two.
        String url = String.format("%s/", mainDashboardActivity.getBaseURL());

        // init runs before the LiveData is observed, so the view model is set up before any result
        // is delivered.
        listViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // Tied to the view lifecycle owner, which exists here because onCreateView has already
        // run; delivery stops when the view is destroyed, and null responses are ignored.
        listViewModel.getRecyclerModelResponseLiveData().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                onTaskComplete(response);
            }

        });

        jobUpdateViewModel = ViewModelProviders.of(getActivity()).get(JobUpdateViewModel.class);
        jobUpdateViewModel.init(url, getActivity());
        // Resets the shared LiveData to null, so a new observer receives null rather than a result
        // stored earlier in the activity.
        jobUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = view.findViewById(R.id.txtview_fragment_child_title);
        txtViewListCount = view.findViewById(R.id.txtview_fragment_child_count);
        addItem = view.findViewById(R.id.addItem);
        // Must follow the addItem lookup, otherwise showAddButton would touch a null button.
        showAddButton(isAdd);
        initializeRecycler(view);
        return view;
    }

    protected void showAddButton(boolean isShowAddButton) {
        if (isShowAddButton) {
            addItem.setVisibility(View.VISIBLE);
            addItem.setOnClickListener(v -> onListAddEvent());
        } else {
            addItem.setVisibility(View.INVISIBLE);
        }
    }

    private void initializeRecycler(View view) {
        listModelArray = new ArrayList<>();
        adapter = new RecyclerModelViewAdapter(listModelArray, this, isEdit, isMoreInfo, isCopy);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_fragment_child);
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // The spinner stops as soon as refreshList returns, not when the new data
                    // arrives.
                    refreshList();
                    swipeRefreshLayout.setRefreshing(false);
                }
        );
    }

    /**
     * Public entry point for a full reload: clears the shown rows, notifies the adapter, then
     * starts a new load through refreshSource.
     */
    public void refreshList() {
        listModelArray.clear();
        adapter.notifyDataSetChanged();
        refreshSource();
    }

    @Override
    public void onResume() {
        initControls();

        // Cleared without notifying the adapter; the display only updates when the next
        // onTaskComplete calls notifyDataSetChanged.
        listModelArray.clear();
        refreshSource();

        super.onResume();
    }

    private void initControls() {
        txtViewTitle.setText(listTitle);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // Emptying the list on pause means a paused screen holds no rows until the next resume
        // reloads them.
        listModelArray.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onTaskComplete(List<List<RecyclerModel>> listModelArray) {
        // Both lists are replaced rather than appended, so each result fully overwrites the
        // previous one.
        this.listModelArray.clear();
        completeListModelArray.clear();
        completeListModelArray.addAll(listModelArray);

        // Rows carrying a "newId" field or no fields at all are kept out of the displayed list
        for (List<RecyclerModel> listRecyclerModel : listModelArray) {
            // Matching ignores case and is constant-first, so "NEWID" also matches and a null
            // field ID simply fails to match; e.g. rows [a,b], [newId,c] and [] leave only [a,b]
            // shown while the complete list keeps all three.
            RecyclerModel model = listRecyclerModel.stream().filter(recyclerModel -> "newId".equalsIgnoreCase(recyclerModel.getFieldId())).findFirst().orElse(null);
            if (model == null && listRecyclerModel.size() > 0)
                this.listModelArray.add(listRecyclerModel);
        }
        // The count is of displayed rows only; for the example above the footer reads "1 record(s)
        // found.".
        if (isShowFooter) {
            if (txtViewListCount != null)
                txtViewListCount.setText(String.format("%s record(s) found.", this.listModelArray.size()));
        }
        adapter.notifyDataSetChanged();
    }

    public ItemSelectedViewModel getItemSelectedViewModel() {
        return itemSelectedViewModel;
    }

    /**
     * onActivityCreated overwrites this field, so a value set before that callback is replaced.
     */
    public void setItemSelectedViewModel(ItemSelectedViewModel itemSelectedViewModel) {
        this.itemSelectedViewModel = itemSelectedViewModel;
    }

    public ListViewModel getListViewModel() {
        return listViewModel;
    }

    /**
     * Replaced again by onActivityCreated, which also initialises and observes its own instance,
     * not one set here.
     */
    public void setListViewModel(ListViewModel listViewModel) {
        this.listViewModel = listViewModel;
    }

    public String getListTitle() {
        return listTitle;
    }

    /**
     * Returns the live list the adapter was built on; callers that change it need to notify
     * through getAdapter() for the display to follow.
     */
    public List<List<RecyclerModel>> getListModelArray() {
        return listModelArray;
    }

    public RecyclerModelViewAdapter getAdapter() {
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

    @Override
    public View getView() {
        return view;
    }

    public JobUpdateViewModel getJobUpdateViewModel() {
        return jobUpdateViewModel;
    }

    /**
     * Returns the live unfiltered list, which the next onTaskComplete clears and refills in place.
     */
    public List<List<RecyclerModel>> getCompleteListModelArray() {
        return completeListModelArray;
    }

    /**
     * Swaps the list reference; the next onTaskComplete clears and refills whichever list is set
     * here.
     */
    public void setCompleteListModelArray(List<List<RecyclerModel>> completeListModelArray) {
        this.completeListModelArray = completeListModelArray;
    }
}
