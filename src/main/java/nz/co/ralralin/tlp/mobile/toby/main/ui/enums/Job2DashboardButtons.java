/*
 * Five more job-dashboard buttons, detect text, documents, photos, pallets and extras, built the
 * same way, each pointing by page index at a job-detail screen in FragmentScreens.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum Job2DashboardButtons {
    DETECTTEXT(new DashboardRecyclerModel(R.drawable.detect_text_icon, "Detect Text", "#ffffff", FragmentScreens.PHOTOTEXTFRAGMENT.getPageIndex())),
    DOCUMENTS(new DashboardRecyclerModel(R.drawable.documents_icon, "Documents", "#ffffff", FragmentScreens.PDFLISTFRAGMENT.getPageIndex())),
    PHOTOS(new DashboardRecyclerModel(R.drawable.photo_icon, "Photos", "#ffffff", FragmentScreens.PHOTOFRAGMENT.getPageIndex())),
    PALLETS(new DashboardRecyclerModel(R.drawable.pallets_icon, "Pallets", "#ffffff", FragmentScreens.CHEPPALLETSFRAGMENT.getPageIndex())),
    /**
     * The Extras label opens the surcharge screen: its page index is SURCHARGEFRAGMENT's 17.
     */
    EXTRAS(new DashboardRecyclerModel(R.drawable.extras_icon, "Extras", "#ffffff", FragmentScreens.SURCHARGEFRAGMENT.getPageIndex()));

    private DashboardRecyclerModel dashboardRecyclerModel;

    Job2DashboardButtons(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    /**
     * Hands back the same model instance on every call, not a copy.
     */
    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }
}
