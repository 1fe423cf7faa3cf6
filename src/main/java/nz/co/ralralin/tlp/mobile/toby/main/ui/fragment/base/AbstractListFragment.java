/*
 * Base fragment for a single-column, swipe-to-refresh list where each row is itself a list of
 * RecyclerModel fields. Subclasses implement refreshSource to start loading, and results come back
 * through onTaskComplete, which appends to listModelArray, the list the adapter was built on.
 * onResume sets the title and calls refreshSource, while onPause empties the list, so each return
 * to the screen reloads from scratch. Constructor flags choose the footer count, the adapter's
 * edit and more-info modes, and whether the add button shows.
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
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.async.ModelViewResponse;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.RecyclerViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ListViewModel;

public abstract class AbstractListFragment extends Fragment implements ModelViewResponse, RecyclerListEvent {
    private ItemSelectedViewModel itemSelectedViewModel;
    private ListViewModel listViewModel;

    protected String listTitle = "ListFragment";
    protected String action = null;
    protected boolean isShowFooter;
    protected TextView txtViewTitle;
    protected TextView txtViewListCount;
    private boolean isEdit;
    private boolean isMoreInfo;
    protected FloatingActionButton addItem;
    private boolean isAdd;
    protected RecyclerViewAdapter adapter;

    /**
     * Created in initializeRecycler and passed to the adapter; this class only clears and appends
     * to it, never reassigns it.
     */
    protected List<List<RecyclerModel>> listModelArray;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Flags are only stored here; they take effect when the view is created, so changing them
     * afterwards has no effect on an existing view.
     */
    public AbstractListFragment(String action, String listTitle, boolean isShowFooter, boolean isEdit, boolean isMoreInfo, boolean isAdd) {
        this.action = action;
        this.listTitle = listTitle;
        this.isShowFooter = isShowFooter;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isAdd = isAdd;
    }

    public abstract void refreshSource();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every fragment of the same activity gets the same
        // ItemSelectedViewModel instance.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = view.findViewById(R.id.txtview_fragment_child_title);
        txtViewListCount = view.findViewById(R.id.txtview_fragment_child_count);
        addItem = view.findViewById(R.id.addItem);
        // Must follow the lookup of addItem above, or showAddButton would dereference a null
        // button.
        showAddButton(isAdd);

        initializeRecycler(view);
        return view;
    }

    protected void showAddButton(boolean isShowAddButton) {
        if (isShowAddButton) {
            addItem.setVisibility(View.VISIBLE);
            addItem.setOnClickListener(v -> onListAddEvent());
        } else {
            // INVISIBLE hides the button but keeps its layout space, unlike GONE; no click
            // listener is attached in this branch.
            addItem.setVisibility(View.INVISIBLE);
        }

    }

    private void initializeRecycler(View view) {
        listModelArray = new ArrayList<>();
        adapter = new RecyclerViewAdapter(listModelArray, this, isEdit, isMoreInfo);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_fragment_child);
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Rows are cleared and the adapter notified before refreshSource so stale rows
                    // vanish at once instead of mixing with the appended reload.
                    listModelArray.clear();
                    adapter.notifyDataSetChanged();
                    refreshSource();
                    // The spinner stops as soon as refreshSource returns, not when onTaskComplete
                    // later delivers data.
                    swipeRefreshLayout.setRefreshing(false);
                }
        );

    }

    @Override
    public void onResume() {
        // No clear here: the list is either fresh from initializeRecycler or already emptied by
        // onPause, so the reload does not duplicate rows.
        initControls();
        refreshSource();
        super.onResume();
    }

    private void initControls() {
        txtViewTitle.setText(listTitle);
        adapter.notifyDataSetChanged();
        // Reattaches the same adapter instance to the recycler view.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        listModelArray.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onTaskComplete(List<List<RecyclerModel>> listModelArray) {
        // Appends rather than replaces, so two results arriving before a clear both end up
        // displayed.
        this.listModelArray.addAll(listModelArray);
        if (isShowFooter) {
            // The count reflects every row held after the append, e.g. 3 existing plus 2 new rows
            // shows "5 record(s) found."; it is skipped when the footer view is missing.
            if (txtViewListCount != null)
                txtViewListCount.setText(String.format("%s record(s) found.", this.listModelArray.size()));
        }
        adapter.notifyDataSetChanged();
    }

    public ItemSelectedViewModel getItemSelectedViewModel() {
        return itemSelectedViewModel;
    }


}
