/*
 * Registry of the app's screens: each constant pairs a title, its own page index, the index of the
 * screen it sits under, and one Fragment instance made when the enum class first loads. The button
 * enums read page indexes from here, so the first read of any constant builds every fragment
 * listed. Every homeIndex value names an existing page index, so the entries form a tree rooted at
 * the main dashboard.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.enums;

import androidx.fragment.app.Fragment;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.MainDashboardFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.CheckListDashboardFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.CheckListsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.ChecklistFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.ChecklistUpdateFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobDashboardFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.AddressFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.ChepPalletsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.DetectTextFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.ItemsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.NavigationMapFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.NewDetectTextFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.PDFListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.PDFViewFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.PhotoFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.ReferenceFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.SurchargeFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.UpdateChepPalletsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.UpdateDetectTextFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.UpdateItemFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.UpdateReferenceFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.UpdateSurchargesFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.WorkflowFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.ManifestDashboardFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.ManifestListsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment.CompartmentsListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment.UpdateWashHistoryFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment.WashHistoryFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement.MovementJobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement.MovementListFragment;

public enum FragmentScreens {
    /**
     * The root: its homeIndex is its own page index 0, and following homeIndex upward from any
     * entry ends here, for example 38 to 5 to 4 to 3 to 0.
     */
    MAINDASHBOARDFRAGMENT("MAIN DASHBOARD", 0, 0, new MainDashboardFragment()),
    RUNSHEETSCHILDFRAGMENT("RUN SHEETS", 1, 0, new ManifestListsFragment()),
    CHECKLISTCHILDFRAGMENT("CHECK LISTS", 2, 0, new CheckListsFragment()),
    JOBLISTFRAGMENT("JOBS", 3, 0, new JobListFragment()),
    /**
     * homeIndex 3 is the pageIndex of JOBLISTFRAGMENT; throughout, a child names the entry above
     * it by number, not by constant.
     */
    JOBDASHBOARDFRAGMENT("JOB DASHBOARD", 4, 3, new JobDashboardFragment()),
    /**
     * One AddressFragment class serves both address screens; only the string given to its
     * constructor differs, and each constant holds its own instance.
     */
    COLLECTADDRESSDATETIMEFRAGMENT("COLLECT ADDRESS WITH DATE AND TIME", 5, 4, new AddressFragment("COLLECT ADDRESS")),
    DELIVERADDRESSDATETIMEFRAGMENT("DELIVER ADDRESS WITH DATE AND TIME", 6, 4, new AddressFragment("DELIVER ADDRESS")),
    REFERENCEFRAGMENT("REFERENCE", 7, 4, new ReferenceFragment()),
    UPDATEREFERENCEFRAGMENT("UPDATE REFERENCE", 8, 7, new UpdateReferenceFragment("UPDATE REFERENCE", false)),
    ITEMFRAGMENT("ITEMS", 9, 4, new ItemsFragment()),
    /**
     * The update and create screens share one fragment class and differ only in the title string
     * and boolean passed in; both sit under ITEMFRAGMENT through homeIndex 9.
     */
    UPDATEITEMFRAGMENT("UPDATE ITEM", 10, 9, new UpdateItemFragment("UPDATE ITEM", false)),
    CREATEITEMFRAGMENT("CREATE ITEM", 11, 9, new UpdateItemFragment("CREATE ITEM", true)),
    WORKFLOW("WORKFLOW", 12, 4, new WorkflowFragment()),
    PHOTOFRAGMENT("PHOTOS", 13, 4, new PhotoFragment()),

    CHEPPALLETSFRAGMENT("PALLETS", 14, 4, new ChepPalletsFragment()),
    UPDATECHEPPALLETSFRAGMENT("UPDATE PALLETS", 15, 14, new UpdateChepPalletsFragment("UPDATE PALLETS", false)),
    CREATECHEPPALLETSFRAGMENT("CREATE PALLETS", 16, 14, new UpdateChepPalletsFragment("CREATE PALLETS", true)),

    SURCHARGEFRAGMENT("SURCHARGES", 17, 4, new SurchargeFragment()),
    UPDATESURCHARGEFRAGMENT("UPDATE SURCHARGES", 18, 17, new UpdateSurchargesFragment("UPDATE SURCHARGES", false)),
    CREATESURCHARGEFRAGMENT("CREATE SURCHARGES", 19, 17, new UpdateSurchargesFragment("CREATE SURCHARGES", true)),

    MOVEMENTSFRAGMENT("MOVEMENTS", 20, 1, new MovementListFragment()),
    MOVEMENTJOBSFRAGMENT("JOBS", 21, 20, new MovementJobListFragment()),
    COMPARTMENTSLISTFRAGMENT("COMPARTMENT", 22, 1, new CompartmentsListFragment()),
    CHECKLISTDASHBOARDFRAGMENT("CHECK LISTS", 23, 2, new CheckListDashboardFragment()),

    /**
     * The three check-list screens share one title here while their fragments get distinct titles
     * and a second string each, so title cannot pick out a single screen, but pageIndex can.
     */
    CHECKLISHVEHICLEFRAGMENT("VEHICLE CHECK LISTS", 24, 2, new ChecklistFragment("VEHICLE CHECK LISTS", "Checklist_Vehicle")),
    TRAILER1VEHICLEFRAGMENT("VEHICLE CHECK LISTS", 25, 2, new ChecklistFragment("TRAILER1 CHECK LISTS", "Checklist_Trailer1")),
    TRAILER2VEHICLEFRAGMENT("VEHICLE CHECK LISTS", 26, 2, new ChecklistFragment("TRAILER2 CHECK LISTS", "Checklist_Trailer2")),
    UPDATECHECKLISTFRAGMENT("UPDATE ITEM", 27, 2, new ChecklistUpdateFragment("UPDATE VEHICLE", false)),
    CREATECHECKLISTFRAGMENT("CREATE ITEM", 28, 2, new ChecklistUpdateFragment("CREATE VEHICLE", true)),

    MANIFESTDASHBOARDFRAGMENT("RUN SHEETS", 29, 1, new ManifestDashboardFragment()),
    WASHHISTORYFRAGMENT("COMPARTMENT", 30, 22, new WashHistoryFragment()),

    COPYWASHHISTORYFRAGMENT("COPY LAST WASH HISTORY", 31, 30, new UpdateWashHistoryFragment("COPY LAST WASH HISTORY", true)),
    CREATEWASHHISTORYFRAGMENT("CREATE LAST WASH HISTORY", 32, 30, new UpdateWashHistoryFragment("CREATE LAST WASH HISTORY", true)),

    PHOTOTEXTFRAGMENT("DETECT TEXT", 33, 4, new DetectTextFragment()),
    UPDATEPHOTOTEXTFRAGMENT("DETECT TEXT", 34, 33, new UpdateDetectTextFragment()),
    NEWDETECTTEXTFRAGMENT("DETECT TEXT", 35, 34, new NewDetectTextFragment()),

    PDFLISTFRAGMENT("DOCUMENTS", 36, 4, new PDFListFragment()),
    PDFVIEWFRAGMENT("DOCUMENTS", 37, 36, new PDFViewFragment()),

    /**
     * homeIndex 5 places the map under the collect-address entry rather than directly under the
     * job dashboard.
     */
    NAVIGATIONMAPFRAGMENT("MAP", 38, 5, new NavigationMapFragment());

    /**
     * Titles repeat across constants, for example "JOBS" at page 3 and at page 21.
     */
    private String title;
    /**
     * Page indexes run from 0 to 38 in declaration order with no gaps, so each equals the
     * constant's ordinal(); they are literals, so inserting a constant does not renumber the rest.
     */
    private int pageIndex;
    private int homeIndex;
    /**
     * One instance per constant for the whole process, returned to every caller of getFragment
     * until setFragment swaps it.
     */
    private Fragment fragment;

    FragmentScreens(String title, int pageIndex, int homeIndex, Fragment fragment) {
        this.title = title;
        this.pageIndex = pageIndex;
        this.homeIndex = homeIndex;
        this.fragment = fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The button enums copied page indexes into their models when they loaded, so a later change
     * here is not seen by those buttons.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public void setHomeIndex(int homeIndex) {
        this.homeIndex = homeIndex;
    }

    public Fragment getFragment() {
        return fragment;
    }

}
