/*
 * Checks item edits on job J1001. updateAndCreate sets the milk's quantity, then creates an item,
 * and waits after each for the list to show the value. Each save is followed by a hook that lets
 * the online test wait for the test server before the list check. Offline, the two edits must be
 * queued in order, update then create, while the server still holds its two seeded items.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

public class ItemsTest extends AbstractPagesTest {

    private static final String API = "/transport/actions/transportmobility/";

    private JsonArray storedItems() {
        // J1001's items array on the test server; the offline test shows it starts with two
        // entries.
        return server.find("J1001").getAsJsonArray("items");
    }

    /** Sets the milk's quantity to 12, then adds an item of 7, returning to the list after each. */
    private void updateAndCreate(Runnable afterUpdate, Runnable afterCreate) {
        tap("Items");
        tap("Raw milk, chilled");
        assertTrue(page() instanceof UpdateItemFragment);
        type("Quantity", "12");
        pressFloatingButton();
        // The hook runs right after the save, before delayed work is advanced, so the online test
        // can wait for the server first.
        afterUpdate.run();
        later(Duration.ofSeconds(2));
        // showsScrolling scrolls the list while looking for the text, so the item need not be on
        // screen.
        waitUntil("the list shows the new quantity", () -> showsScrolling("12"));

        pressFloatingButton();
        // On the list, the floating button opens the create page, whose first text is its title.
        assertEquals("CREATE ITEM", pageTexts().get(0));
        type("Quantity", "7");
        pressFloatingButton();
        afterCreate.run();
        later(Duration.ofSeconds(2));
        waitUntil("the list shows the new item", () -> showsScrolling("7"));
    }

    @Test
    public void anItemIsUpdatedAndOneCreatedOnTheServer() throws Exception {
        openJob(true, "J1001");

        updateAndCreate(
                () -> waitUntil("the stand-in has the quantity",
                        () -> server.find("I1001").get("Quantity").getAsInt() == 12),
                () -> waitUntil("the stand-in has the new item", () -> storedItems().size() == 3));

        // The created item is appended, so with two seeded items it is the third, at index 2.
        assertEquals(7, storedItems().get(2).getAsJsonObject().get("Quantity").getAsInt());
    }

    @Test
    public void offlineBothAreQueuedAndShownFromTheLocalDatabase() throws Exception {
        openJob(false, "J1001");

        updateAndCreate(() -> { }, () -> { });

        List<PendingData> pending = pendingData();
        assertEquals(2, pending.size());
        assertTrue(pending.get(0).getApiAddress().endsWith(API + "updateitem"));
        // Queue order follows edit order: the update comes before the create.
        assertTrue(pending.get(1).getApiAddress().endsWith(API + "createitem"));
        // Nothing reached the server while offline, so it still has only the two seeded items.
        assertEquals(2, storedItems().size());
    }
}
