/*
 * Shows the checklist dashboard: a two-column grid holding one button model per
 * CheckLIstDashboardButtons constant, plus a header with the current manifest ID. On each resume,
 * the ID is taken from the _id field of the selection held by the dashboard service and stored on
 * the activity. When that selection has no such field, the ID last stored on the activity is shown
 * instead.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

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
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.CheckLIstDashboardButtons;

public class CheckListDashboardFragment extends Fragment {

    private List<DashboardRecyclerModel> list;

    private DashboardRecyclerViewAdapter adapter;

    private TextView manfiestIdTextview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checklist_dashboard_main, container, false);

        initializeRecycler(view);
        manfiestIdTextview = view.findViewById(R.id.manifest_id_textview);

        return view;
    }

    private void initializeRecycler(View view) {
        list = new ArrayList<>();

        // values() returns the constants in declaration order, which sets the order of the
        // buttons.
        for (CheckLIstDashboardButtons buttons: CheckLIstDashboardButtons.values()) {
            list.add(buttons.getDashboardRecyclerModel());
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_dashboard);
        adapter = new DashboardRecyclerViewAdapter(list, (MainDashboardActivity) getActivity());

        recyclerView.setHasFixedSize(true);

        // Two columns, so the buttons fill across each row before moving down.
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
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        List<RecyclerModel> modelList = mainDashboardActivity.getMainDashboardService().getSelectListModel();

        String manifestId;
        // The field id is matched ignoring case, and the first match wins.
        // ChecklistFragment.refreshSource replaces the selection with one that has no _id field,
        // and that is when the stored fallback is used.
        RecyclerModel recyclerModel = modelList.stream().filter(model-> model.getFieldId().equalsIgnoreCase("_id")).findFirst().orElse(null);

        if (recyclerModel != null) {
            manifestId = recyclerModel.getValue();
            mainDashboardActivity.setManifestId(manifestId);
        }
        else {
            manifestId = mainDashboardActivity.getManifestId();
        }

        // For an ID of M42 the header reads "  Manifest ID : M42". A null ID prints as null.
        manfiestIdTextview.setText(String.format("  Manifest ID : %s", manifestId));

        super.onResume();
    }
}
