/*
 * Two run-sheet dashboard buttons, compartments and run sheet, each opening by page index a
 * FragmentScreens entry filed under page 1.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum ManifestDashboardButtons {

    COMPARTMENTS(new DashboardRecyclerModel(R.drawable.compartment_icon, "Compartments", "#ffffff", FragmentScreens.COMPARTMENTSLISTFRAGMENT.getPageIndex())),
    /**
     * The Run Sheet button opens MOVEMENTSFRAGMENT at page 20, not the manifest dashboard at 29.
     */
    RUNSHEET(new DashboardRecyclerModel(R.drawable.runsheet_icon, "Run Sheet", "#ffffff", FragmentScreens.MOVEMENTSFRAGMENT.getPageIndex()));

    private DashboardRecyclerModel dashboardRecyclerModel;

    ManifestDashboardButtons(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }
}
