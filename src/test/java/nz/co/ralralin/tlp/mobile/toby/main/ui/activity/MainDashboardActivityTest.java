/*
 * Drives the dashboard after login: each tile opens its page and back returns to the tiles. Logout
 * goes through the drawer, and online it opens the login screen only after the server replies. The
 * test also checks that closing the dashboard removes its GPS listener and that a second login
 * keeps one job socket. Offline, or when the server cannot answer, logout still ends on the login
 * screen.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.MainDashboardFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist.CheckListsFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.ManifestListsFragment;

public class MainDashboardActivityTest extends AbstractAppTest {

    /** Taps the dashboard tile at this position. */
    private static void tapTile(MainDashboardActivity dashboard, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be a shown tile.
        RecyclerView tiles = currentPage(dashboard).getView().findViewById(R.id.recyclerview_dashboard);
        // The click goes to the tile's inner layout, not to the row view itself.
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_dashboard).performClick();
        waitForIdle();
    }

    private static void logout(MainDashboardActivity dashboard) {
        NavigationView drawer = dashboard.findViewById(R.id.navigationview_main);
        drawer.getMenu().performIdentifierAction(R.id.navigation_logout, 0);
        idle();
    }

    @Test
    public void eachTileOpensItsPageAndBackReturns() throws Exception {
        MainDashboardActivity dashboard = login();

        Class<?>[] pages = {ManifestListsFragment.class, CheckListsFragment.class, JobListFragment.class};
        // Tile positions follow the pages array: 0 Run Sheets, 1 Check Lists, 2 Jobs.
        for (int i = 0; i < pages.length; i++) {
            tapTile(dashboard, i);
            assertEquals(pages[i], currentPage(dashboard).getClass());
            List<String> shown = texts(currentPage(dashboard).getView());
            // Only printed; what each page shows is not asserted here.
            System.out.println(pages[i].getSimpleName() + " shows " + shown);

            // Back must return to the tiles before the next tile is tapped.
            dashboard.onBackPressed();
            assertTrue(currentPage(dashboard) instanceof MainDashboardFragment);
        }
    }

    @Test
    public void logoutReturnsToTheLoginScreenAndTheUserLogsInAgain() throws Exception {
        MainDashboardActivity dashboard = login();
        logout(dashboard);
        // Online, the login screen starts only after the server replies to the logout.
        waitUntil("the server's logout reply", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LocationManager locations = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        // An open dashboard holds exactly one location listener, and closing it must remove that
        // listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        close(dashboard);
        assertTrue("the closed dashboard takes no more GPS fixes", shadowOf(locations).getLocationUpdateListeners().isEmpty());

        MainDashboardActivity again = login();
        // the first dashboard's job socket is closed, or each job message would come twice
        waitUntil("one job socket is open", () -> server.socketCount(USER) == 1);
        // Position 2 is the Jobs tile.
        tapTile(again, 2);
        assertEquals(JobListFragment.class, currentPage(again).getClass());
        System.out.println("again shows " + texts(currentPage(again).getView()));

        setOnline(false);
        logout(again);
        // No wait here: offline, the logout starts the login screen at once.
        intent = shadowOf(again).getNextStartedActivity();
        assertNotNull("an offline logout opens the login screen at once", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aLogoutTheServerCannotAnswerStillReturnsToTheLoginScreen() throws Exception {
        MainDashboardActivity dashboard = login();
        // With the server stopped, the logout request fails.
        server.stop();

        logout(dashboard);
        waitUntil("the failed logout opens the login screen", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // A second tap (the first one unregistered the receiver) logs out at once.
        logout(dashboard);
        // No wait is needed, because the second tap logs out at once.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
