/*
 * Two tests call JobRepository.getInstance for the logged-in dashboard. Online, updateItem changes
 * the server's quantity for I1001, and the server's reply then shows in the local item row.
 * Offline, updateReference and two updatePhotoText calls leave two PendingData rows, and the photo
 * text row holds the later value. Database reads go through onWorker, since Room does not run
 * queries on the main thread.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class JobRepositoryTest extends AbstractAppTest {

    /**
     * The parentData object is left open on purpose. Each test appends its own fields and closing
     * braces, and org.json accepts the unquoted keys and single quotes.
     */
    private static final String J1001 = "parentData:{jobId:'J1001',actionId:'A1001',movementId:'MV1001',manifestId:'M1001'";

    /** Online the server's record changes, and its refreshed list replaces the local copy. */
    @Test
    public void anOnlineUpdateReachesTheServerAndItsReplyTheLocalCopy() throws Exception {
        MainDashboardActivity dashboard = login();
        JobRepository.getInstance(dashboard.getLoginModel(), dashboard).updateItem(
                new JSONObject("{" + J1001 + ",itemId:'I1001'},childData:{Quantity:'12'}}"), USER, PASSWORD);

        // The server stores the quantity as a number that getAsInt reads as 12.
        waitUntil("the server stores the quantity", () -> server.find("I1001").get("Quantity").getAsInt() == 12);
        TLPDatabase db = TLPDatabase.getInstance(app);
        waitUntil("the reply replaces the local items",
                () -> onWorker(() -> db.itemDao().getItem("J1001").getItemData()).contains("\"value\":\"12\""));
    }

    /**
     * Offline each edit is queued per endpoint and job, as Gson writes the body (a newer edit of the
     * same kind replaces the queued one), and the local copy changes at once.
     */
    @Test
    public void offlineEditsAreQueuedPerEndpointAndJob() throws Exception {
        MainDashboardActivity dashboard = login();
        // The network is off before any edit, so all three edits are queued.
        setOnline(false);
        JobRepository jobs = JobRepository.getInstance(dashboard.getLoginModel(), dashboard);
        jobs.updateReference(new JSONObject("{" + J1001 + "},childData:{Customer_Reference:'PO-9'}}"), USER, PASSWORD);
        jobs.updatePhotoText(new JSONObject("{" + J1001 + "},childData:{Notes:'Seal 41'}}"), USER, PASSWORD);
        jobs.updatePhotoText(new JSONObject("{" + J1001 + "},childData:{Notes:'Seal 42'}}"), USER, PASSWORD);

        TLPDatabase db = TLPDatabase.getInstance(app);
        waitUntil("the local notes change",
                () -> onWorker(() -> db.photoTextDao().getPhotoText("J1001").getPhotoTextData()).contains("Seal 42"));
        List<PendingData> queued = pendingData();
        // Three edits make two rows: the second photo text edit for J1001 replaced the first,
        // since both share an endpoint and job.
        assertEquals(2, queued.size());
        // Each queued row keeps the full URL, the server base plus the action path, in the order
        // the endpoints were first queued.
        String api = server.getBaseUrl() + "transport/actions/transportmobility/";
        assertEquals(api + "updatereference", queued.get(0).getApiAddress());
        assertEquals(api + "updatephototext", queued.get(1).getApiAddress());
        // Gson serializes the org.json JSONObject through its internal map field, so each queued
        // body wraps its values in nameValuePairs.
        assertTrue(queued.get(0).getData().contains("{\"nameValuePairs\":{\"Customer_Reference\":\"PO-9\"}}"));
        assertTrue(queued.get(1).getData().contains("{\"nameValuePairs\":{\"Notes\":\"Seal 42\"}}"));
    }
}
