/*
 * Checks editing a job's customer reference from PO-4411 to PO-5000. The shared helper opens the
 * Reference tile and saves the new value. Online, the test server must store it and the page must
 * show it. Offline, the page must show it from the local database, one updatereference request
 * must be queued with the new value, and the server must keep the old one.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

public class ReferenceTest extends AbstractPagesTest {

    /**
     * The save is pressed but not waited on; each test does its own waiting for the server or the
     * page.
     */
    private void updateTheCustomerReference() {
        tap("Reference");
        tap("PO-4411");
        assertTrue(page() instanceof UpdateReferenceFragment);
        type("Customer_Reference", "PO-5000");
        pressFloatingButton();
    }

    private String storedReference() {
        return server.find("J1001").getAsJsonObject("reference").get("Customer_Reference").getAsString();
    }

    @Test
    public void anUpdatedReferenceIsSavedOnTheServerAndShown() throws Exception {
        openJob(true, "J1001");

        updateTheCustomerReference();
        waitUntil("the stand-in has the reference", () -> storedReference().equals("PO-5000"));
        // Advances two seconds of delayed work so that ReferenceFragment is the current page when
        // it is checked.
        later(Duration.ofSeconds(2));

        assertTrue(page() instanceof ReferenceFragment);
        waitUntil("the page shows the new reference", () -> shows("PO-5000"));
    }

    @Test
    public void offlineTheUpdateIsQueuedAndShownFromTheLocalDatabase() throws Exception {
        openJob(false, "J1001");

        updateTheCustomerReference();
        later(Duration.ofSeconds(2));

        waitUntil("the page shows the new reference", () -> shows("PO-5000"));
        List<PendingData> pending = pendingData();
        assertEquals(1, pending.size());
        assertTrue(pending.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/updatereference"));
        assertTrue(pending.get(0).getData().contains("PO-5000"));
        // The server still holds the seeded PO-4411, showing that the queued update was not sent.
        assertEquals("PO-4411", storedReference());
    }
}
