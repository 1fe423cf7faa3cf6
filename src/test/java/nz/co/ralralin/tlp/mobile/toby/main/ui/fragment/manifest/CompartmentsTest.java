/*
 * Checks the Compartments page of manifest M1001. Saving a wash history online must reach the test
 * server and add it only to the compartment being edited. Creating one offline must show it at
 * once and queue a createwashhistory call. openCompartments walks from Run Sheets through M1001 to
 * its compartment list. After each save, the page rows are compared with the server's stored
 * washHistory arrays.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

/**
 * Compartments of a manifest and their last wash history: copy one online, create one offline.
 */
public class CompartmentsTest extends AbstractPagesTest {

    private void openCompartments() {
        tap("Run Sheets");
        rows();
        tap("M1001");
        tap("Compartments");
    }

    @Test
    public void aCopiedWashHistoryReachesTheStandInAndOtherCompartmentsKeepTheirs() throws Exception {
        dashboard = login();
        openCompartments();
        // Two compartments are listed. Milk opens a history with one record, and Caustic opens
        // that record's form.
        assertEquals(2, rows().size());
        tap("Milk");
        assertEquals(1, rows().size());
        tap("Caustic");

        View form = pageView();
        CheckBox washed = form.findViewWithTag("Washed");
        CheckBox notWashed = form.findViewWithTag("Not_Washed");
        assertTrue(washed.isChecked());
        // The radio rule loaded at start: ticking Not washed clears Washed.
        notWashed.performClick();
        assertFalse(washed.isChecked());
        type("Comments", "Tank dirty");
        // The floating button saves the form. later lets the reply arrive before the rows and the
        // server records are read.
        pressFloatingButton();
        later();

        List<List<String>> washes = rows();
        assertEquals(2, washes.size());
        assertTrue(washes.get(1).contains("Tank dirty"));
        // On the server, C1 now holds its earlier record and the new one. The new record stores
        // the comment and a true Not_Washed.
        JsonArray stored = server.find("C1").getAsJsonArray("washHistory");
        assertEquals(2, stored.size());
        JsonObject copy = stored.get(1).getAsJsonObject();
        assertEquals("Tank dirty", copy.get("Comments").getAsString());
        assertTrue(copy.get("Not_Washed").getAsBoolean());
        assertEquals("not copied to the other compartment", 1, server.find("C2").getAsJsonArray("washHistory").size());

        // The refresh after the copy left compartment 2's local history in place.
        back();
        // Going offline before opening Cream makes the page read local data, which must still hold
        // compartment 2's Rinse only entry.
        setOnline(false);
        tap("Cream");
        assertTrue(rows().get(0).contains("Rinse only"));
    }

    @Test
    public void aWashHistoryCreatedOfflineShowsAndIsQueued() throws Exception {
        dashboard = login();
        setOnline(false);
        openCompartments();
        tap("Cream");
        // The first press opens a new wash-history form. The second press, after typing, saves it.
        pressFloatingButton();
        type("Comments", "Sanitised offline");
        pressFloatingButton();
        later();

        List<List<String>> washes = rows();
        assertEquals(2, washes.size());
        assertTrue(washes.get(1).contains("Sanitised offline"));
        List<PendingData> queued = pendingData();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/createwashhistory"));
        assertTrue(queued.get(0).getData().contains("Sanitised offline"));
        // The offline record did not reach the server, so C2 still has one entry there.
        assertEquals(1, server.find("C2").getAsJsonArray("washHistory").size());
    }
}
