/*
 * Three check-list dashboard buttons, vehicle and two trailers, each holding one model built once
 * when the enum loads from an icon, a label, a colour string and the page index of its matching
 * FragmentScreens check-list entry.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum CheckLIstDashboardButtons {

    VEHICLE(new DashboardRecyclerModel(R.drawable.vehicle_icon, "Vehicle", "#ffffff", FragmentScreens.CHECKLISHVEHICLEFRAGMENT.getPageIndex())),
    TRAILER1(new DashboardRecyclerModel(R.drawable.trailer1_icon, "Trailer 1", "#ffffff", FragmentScreens.TRAILER1VEHICLEFRAGMENT.getPageIndex())),
    TRAILER2(new DashboardRecyclerModel(R.drawable.trailer2_icon, "Trailer 2", "#ffffff", FragmentScreens.TRAILER2VEHICLEFRAGMENT.getPageIndex()));

    private DashboardRecyclerModel dashboardRecyclerModel;

    CheckLIstDashboardButtons(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    /**
     * Replaces the model for every user of this constant for the rest of the process, since each
     * constant is a single shared instance.
     */
    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }
}
