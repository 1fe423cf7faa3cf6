/*
 * Fills the job dashboard's first tab with one menu button for each Job1DashboardButtons constant,
 * in declaration order, by appending the constant's prepared recycler model to the inherited list.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.Job1DashboardButtons;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractJobDashboardFragment;

public class JobTab1DashboardFragment extends AbstractJobDashboardFragment {

    @Override
    public void loadMenuButtons() {
        for (Job1DashboardButtons job1DashboardButtons : Job1DashboardButtons.values()) {
            getDashboardRecyclerModelList().add(job1DashboardButtons.getDashboardRecyclerModel());
        }
    }
}
