/*
 * The three main-dashboard buttons, run sheets, check lists and jobs, each pointing by page index
 * at a screen whose homeIndex in FragmentScreens is 0, the main dashboard.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum MainDashboardButtons {
    /**
     * The page index is read once, when this enum loads; the model keeps that int even if
     * FragmentScreens.setPageIndex changes it later.
     */
    RUNSHEETS(new DashboardRecyclerModel(R.drawable.runsheets_icon, "Run Sheets", "#ffffff", FragmentScreens.RUNSHEETSCHILDFRAGMENT.getPageIndex())),
    CHECKLISTS(new DashboardRecyclerModel(R.drawable.checklist_icon, "Check Lists", "#ffffff", FragmentScreens.CHECKLISTCHILDFRAGMENT.getPageIndex())),
    JOBS(new DashboardRecyclerModel(R.drawable.job_icon, "Jobs", "#ffffff", FragmentScreens.JOBLISTFRAGMENT.getPageIndex()));

    private DashboardRecyclerModel dashboardRecyclerModel;

    MainDashboardButtons(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

}
