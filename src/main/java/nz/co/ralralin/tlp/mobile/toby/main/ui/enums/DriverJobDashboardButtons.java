/*
 * Fixed set of dashboard buttons, each bundling an icon, a caption, a colour string and the page
 * index of the fragment screen it opens. values() returns them in declaration order, which is the
 * order they are listed below.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import androidx.annotation.NonNull;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum DriverJobDashboardButtons {

    /**
     * All five buttons use the same white colour string, and their page indices come from
     * FragmentScreens.
     */
    DETECTTEXT(new DashboardRecyclerModel(R.drawable.detect_text_icon_15, "Detect Text", "#ffffff", FragmentScreens.PHOTOTEXTFRAGMENT.getPageIndex())),
    DOCUMENTS(new DashboardRecyclerModel(R.drawable.documents_icon_15, "Documents", "#ffffff", FragmentScreens.PDFLISTFRAGMENT.getPageIndex())),
    PHOTOS(new DashboardRecyclerModel(R.drawable.photo_icon_15, "Photos", "#ffffff", FragmentScreens.PHOTOFRAGMENT.getPageIndex())),
    PALLETS(new DashboardRecyclerModel(R.drawable.pallets_icon_15, "Pallets", "#ffffff", FragmentScreens.CHEPPALLETSFRAGMENT.getPageIndex())),
    EXTRAS(new DashboardRecyclerModel(R.drawable.extras_icon_15, "Extras", "#ffffff", FragmentScreens.SURCHARGEFRAGMENT.getPageIndex()));

    /**
     * Not final and publicly settable, so replacing a constant's model changes it for every user
     * of that constant for the rest of the process.
     */
    private DashboardRecyclerModel dashboardRecyclerModel;

    DriverJobDashboardButtons(@NonNull DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }
}
