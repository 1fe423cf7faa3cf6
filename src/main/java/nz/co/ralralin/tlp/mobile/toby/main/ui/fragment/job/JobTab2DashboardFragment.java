/*
 * Fills the job dashboard's second tab with one menu button for each Job2DashboardButtons
 * constant, in declaration order, by appending the constant's prepared recycler model to the
 * inherited list.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.Job2DashboardButtons;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractJobDashboardFragment;

public class JobTab2DashboardFragment extends AbstractJobDashboardFragment {

    @Override
    public void loadMenuButtons() {
        for (Job2DashboardButtons job2DashboardButtons : Job2DashboardButtons.values()) {
            getDashboardRecyclerModelList().add(job2DashboardButtons.getDashboardRecyclerModel());
        }
    }
}
