package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.FragmentAdapter;

/**
 * Job dashboard (JOBDASHBOARDFRAGMENT): the two tile pages of the selected job in a child pager,
 * with a tab for each page.
 */
public class JobDashboardFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab pages are built anew with every view. Tab pages saved when the main pager
        // dropped this page are not restored, or they would sit in the child pager beside the
        // new ones.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_dashboard_fragment, container, false);

        // New tab fragments each time, so each starts with an empty tile list and the tiles are
        // not added twice.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.addFragment(new JobTab1DashboardFragment(), getString(R.string.job_tab1_title));
        fragmentAdapter.addFragment(new JobTab2DashboardFragment(), getString(R.string.job_tab2_title));

        ViewPager viewPager = view.findViewById(R.id.job_dashboard_pager);
        viewPager.setAdapter(fragmentAdapter);

        // The tab titles come from FragmentAdapter.getPageTitle.
        TabLayout tabLayout = view.findViewById(R.id.job_dashboard_tabs);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
