/*
 * Drives the job list and job dashboard through the AbstractPagesTest helpers. The first test
 * opens a job and taps each of the ten tiles, checking that each one leaves the dashboard and that
 * back returns to it. It then goes back to the job list and selects another job. The other tests
 * check that a re-created dashboard lands on the main dashboard, and that the list and a job still
 * appear when openJob is called with false instead of true.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.MainDashboardFragment;

public class JobsTest extends AbstractPagesTest {

    /**
     * The ten tile labels, tapped in this order by the first test.
     */
    private static final List<String> TILES = Arrays.asList("Collect Address", "Deliver Address", "Reference",
            "Items", "Workflow", "Detect Text", "Documents", "Photos", "Pallets", "Extras");

    @Test
    public void aJobOpensItsDashboardWithBothTilePages() throws Exception {
        openJob(true, "J1001");

        // The tab titles and the job id label must all be among the page's texts; the label keeps
        // its two leading spaces exactly as the page renders it.
        assertTrue(pageTexts().containsAll(Arrays.asList("DETAILS", "MORE", "  Job ID : J1001")));
        for (String tile : TILES) {
            tap(tile);
            // Any page other than the job dashboard counts as the tile having opened something,
            // and back() must then return to the dashboard so the next label can be tapped.
            assertFalse(tile + " opens its page", page() instanceof JobDashboardFragment);
            back();
        }

        // One more back after the loop leaves the dashboard for the job list.
        back();
        assertTrue(page() instanceof JobListFragment);
        tap("J1002");
        assertTrue("the dashboard follows the selected job", shows("  Job ID : J1002"));
    }

    /** The job's pages can't be re-created by the system, so the dashboard starts again on its first page. */
    @Test
    public void aDashboardReCreatedOnAJobStartsAgainOnItsFirstPage() throws Exception {
        openJob(true, "J1001");

        // The dashboard field is replaced by the re-created activity, so later page() and tap()
        // calls act on it and not on the old one.
        dashboard = recreate(dashboard);
        assertTrue(page() instanceof MainDashboardFragment);
        tap("Jobs");
        assertTrue(page() instanceof JobListFragment);
    }

    @Test
    public void offlineTheListAndDashboardComeFromTheLocalDatabase() throws Exception {
        openJob(false, "J2001");

        assertTrue(shows("  Job ID : J2001"));
        back();
        // The list reached by going back reports three records from the local database.
        assertTrue(shows("3 record(s) found."));
    }
}
