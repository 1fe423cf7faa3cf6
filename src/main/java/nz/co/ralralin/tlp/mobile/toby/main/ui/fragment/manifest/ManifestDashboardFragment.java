/*
 * Shows the dashboard for one manifest: a two-column grid of buttons taken from the
 * ManifestDashboardButtons constants, under a heading with the manifest ID. onCreateView builds
 * the grid. onResume fills the heading from the row that the manifest list left in the activity's
 * MainDashboardService, and stores the ID on the activity so that a later resume with no selection
 * still shows it. onBackPressed empties that shared selection.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest;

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
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.DashboardRecyclerViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.ManifestDashboardButtons;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;

public class ManifestDashboardFragment extends Fragment implements OnBackPressed {

    /**
     * Heading filled on every resume; it is found in onCreateView, so onResume relies on the view
     * having been created first.
     */
    private TextView manfiestIdTextview;

    private DashboardRecyclerViewAdapter adapter;
    private List<DashboardRecyclerModel> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checklist_dashboard_main, container, false);

        initializeRecycler(view);
        manfiestIdTextview =  view.findViewById(R.id.manifest_id_textview);

        return view;
    }

    /**
     * Builds one grid cell per ManifestDashboardButtons constant, in declaration order. The
     * adapter is handed the host activity, which must be a MainDashboardActivity or the cast
     * throws.
     */
    private void initializeRecycler(View view) {
        list = new ArrayList<>();
        for (ManifestDashboardButtons m : ManifestDashboardButtons.values()) {
            list.add(m.getDashboardRecyclerModel());
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_dashboard);
        adapter = new DashboardRecyclerViewAdapter(list, (MainDashboardActivity) getActivity());

        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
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
        // Picks the ID field by name, ignoring case: manifestId first, then _id. For a row with
        // fields _id=7 and manifestId=M12 the heading shows M12; with only _id=7 it shows 7.
        RecyclerModel recyclerModel = modelList == null ? null : modelList.stream().filter(model -> model.getFieldId().equalsIgnoreCase("manifestId")).findFirst().orElse(null);
        if (recyclerModel == null && modelList != null) {
            recyclerModel = modelList.stream().filter(model -> model.getFieldId().equalsIgnoreCase("_id")).findFirst().orElse(null);
        }
        String manifestId;
        if(recyclerModel != null) {
            manifestId = recyclerModel.getValue();
            mainDashboardActivity.setManifestId(manifestId);
        } else {
            // Covers both no selected row and no matching field: the ID stored on the activity by
            // an earlier resume is reused.
            manifestId = mainDashboardActivity.getManifestId();
        }
        manfiestIdTextview.setText(String.format("  Manifest ID : %s", manifestId));

        super.onResume();
    }

    @Override
    public boolean onBackPressed() {

        //clear Selected
        MainDashboardActivity mainDashboardActivity =(MainDashboardActivity) getActivity();
        MainDashboardService service = mainDashboardActivity.getMainDashboardService();

        // Clearing the shared selection makes the next resume fall back to the stored ID; true is
        // returned whether or not a service exists.
        if (service != null) {
            service.setSelectListModel(null);
        }

        return true;
    }
}
