/*
 * Five job-dashboard buttons, collect and deliver address, reference, items and workflow, each
 * holding one model built when the enum loads from an icon, a label, a colour string and the page
 * index of the matching FragmentScreens entry.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public enum Job1DashboardButtons {
    /**
     * Reading the page index here loads FragmentScreens first if it has not loaded yet, which
     * creates every fragment it lists.
     */
    COLLECTADDRESS(new DashboardRecyclerModel(R.drawable.collect_address_icon, "Collect Address", "#ffffff", FragmentScreens.COLLECTADDRESSDATETIMEFRAGMENT.getPageIndex())),
    DELIVERADDRESS(new DashboardRecyclerModel(R.drawable.deliver_address_icon, "Deliver Address", "#ffffff", FragmentScreens.DELIVERADDRESSDATETIMEFRAGMENT.getPageIndex())),
    REFERENCE(new DashboardRecyclerModel(R.drawable.reference_icon, "Reference", "#ffffff", FragmentScreens.REFERENCEFRAGMENT.getPageIndex())),
    ITEMS(new DashboardRecyclerModel(R.drawable.item_icon, "Items", "#ffffff", FragmentScreens.ITEMFRAGMENT.getPageIndex())),
    WORKFLOW(new DashboardRecyclerModel(R.drawable.workflow_icon, "Workflow", "#ffffff", FragmentScreens.WORKFLOW.getPageIndex()));

    private DashboardRecyclerModel dashboardRecyclerModel;

    Job1DashboardButtons(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }

    public DashboardRecyclerModel getDashboardRecyclerModel() {
        return dashboardRecyclerModel;
    }

    /**
     * Swaps the shared model for every user of this constant.
     */
    public void setDashboardRecyclerModel(DashboardRecyclerModel dashboardRecyclerModel) {
        this.dashboardRecyclerModel = dashboardRecyclerModel;
    }
}
