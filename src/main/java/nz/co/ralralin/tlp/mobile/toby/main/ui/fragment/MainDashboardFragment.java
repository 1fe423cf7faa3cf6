package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.DashboardRecyclerViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.MainDashboardButtons;

/**
 * First page of the main dashboard: one tile per MainDashboardButtons constant (run sheets, check
 * lists, jobs), two per row. A tile opens its page through MainDashboardActivity.onClick.
 */
public class MainDashboardFragment extends Fragment {

    /**
     * Set only through the committed MainDashboardFragment_MembersInjector. The fragment is not an
     * @AndroidEntryPoint: FragmentScreens keeps one instance for every MainDashboardActivity, and a
     * Hilt fragment refuses to be attached to a second activity. Nothing here reads it.
     */
    @Inject
    SharedPreferencesService sharedPreferencesService;

    private List<DashboardRecyclerModel> list;

    private DashboardRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_dashboard_fragment, container, false);

        initializeRecycler(view);

        return view;
    }

    private void initializeRecycler(View view) {
        // A new list each time, so the tiles do not double when the view is created again.
        list = new ArrayList<>();

        // Adds one tile per enum constant, in declaration order.
        for (MainDashboardButtons buttons : MainDashboardButtons.values()) {
            list.add(buttons.getDashboardRecyclerModel());
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_dashboard);
        adapter = new DashboardRecyclerViewAdapter(list, (MainDashboardActivity) getActivity());

        recyclerView.setHasFixedSize(true);

        // Two tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);
    }
}
