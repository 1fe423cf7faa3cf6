/*
 * Base fragment that shows dashboard entries in a two-column grid under a job ID header.
 * Subclasses fill the shared entry list in loadMenuButtons, which runs inside onCreateView before
 * the adapter is built, reaching the list through getDashboardRecyclerModelList. On each resume
 * the header is refreshed from the "_id" field of the activity service's selected list model. The
 * host activity must be a MainDashboardActivity, because getActivity() is cast to it in both view
 * setup and onResume.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.DashboardRecyclerViewAdapter;

public abstract class AbstractJobDashboardFragment extends Fragment {
    private DashboardRecyclerViewAdapter adapter;
    private TextView jobIdTextview;
    private List<DashboardRecyclerModel> dashboardRecyclerModelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_tab_dashboard_main, container, false);

        jobIdTextview = view.findViewById(R.id.job_id_textview);
        initializeRecycler(view);
        return view;
    }

    private void initializeRecycler(View view) {
        // Subclass entries must be in the list before the adapter below is handed it, so this call
        // comes first.
        loadMenuButtons();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_dashboard);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        adapter = new DashboardRecyclerViewAdapter(dashboardRecyclerModelList, (MainDashboardActivity) getActivity());
        recyclerView.setHasFixedSize(true);
        // Span count 2 lays the entries out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        List<RecyclerModel> modelList = mainDashboardActivity.getMainDashboardService().getSelectListModel();

        // Takes the first field whose ID matches "_id" ignoring case; yields null when no field
        // matches.
        RecyclerModel recyclerModel = modelList.stream().filter(model -> model.getFieldId().equalsIgnoreCase("_id")).findFirst().orElse(null);
        // With no match the header keeps whatever text it already had; a value of 42 would display
        // "  Job ID : 42".
        if (recyclerModel != null) {
            jobIdTextview.setText(String.format("  Job ID : %s", recyclerModel.getValue()));
        }


        super.onResume();
    }

    /**
     * Subclasses add their entries to getDashboardRecyclerModelList() here; it is called from
     * onCreateView before the adapter exists.
     */
    public abstract void loadMenuButtons();

    public List<DashboardRecyclerModel> getDashboardRecyclerModelList() {
        return dashboardRecyclerModelList;
    }
}
