/*
 * Checks how a job's address pages handle coordinates. An address with a latitude and longitude
 * opens NavigationMapFragment, whose view's content description holds both values formatted to six
 * decimals, so -37.7870 and 175.2793 become "-37.787000, 175.279300". An address with empty
 * coordinates stays on AddressFragment and shows the lon_lat_empty toast. The first test restarts
 * the test server with an edited seed and points the app at it before opening the job.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StandInState;
import backend.TransportStandIn;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

public class AddressTest extends AbstractPagesTest {

    @Test
    public void anAddressWithCoordinatesOpensTheMapOneWithoutSaysSo() throws Exception {
        // The deliver address of J1001 comes without a position.
        server.stop();
        // The seed text is edited by exact string replacement, so the matched fragment must stay
        // identical to the seed's wording or J1001 keeps its coordinates.
        server = TransportStandIn.start(0, StandInState.readSeed().replace(
                "\"Deliver_Date\": \"2024-06-03T11:00:00.000\", \"Latitude\": \"-37.7870\", \"Longitude\": \"175.2793\"",
                "\"Deliver_Date\": \"2024-06-03T11:00:00.000\", \"Latitude\": \"\", \"Longitude\": \"\""));
        String url = server.getBaseUrl();
        // The last character of the base URL is dropped before storing it under
        // Constants.BASE_URL, so a URL ending in a slash is saved without it; commit() writes
        // synchronously, so openJob already sees the restarted server.
        app.getSharedPreferences(app.getString(R.string.app_prefs), 0).edit()
                .putString(Constants.BASE_URL, url.substring(0, url.length() - 1)).commit();
        openJob(true, "J1001");

        tap("Collect Address");
        tap("Dairy Co Depot");
        assertTrue(page() instanceof NavigationMapFragment);
        assertEquals("-36.848500, 174.763300", page().getView().getContentDescription());

        // The first back returns from the map to the address page, and the second returns to the
        // dashboard so the Deliver Address tile can be tapped.
        back();
        back();
        tap("Deliver Address");
        tap("Hamilton Plant");
        assertTrue(page() instanceof AddressFragment);
        // No map page opens for an address with empty coordinates; the only sign is the toast's
        // text.
        assertEquals(app.getString(R.string.lon_lat_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheAddressAndItsMapComeFromTheLocalDatabase() throws Exception {
        openJob(false, "J1001");

        tap("Deliver Address");
        tap("Hamilton Plant");
        assertEquals("-37.787000, 175.279300", page().getView().getContentDescription());
    }
}
