/*
 * Checks the vehicle check list of manifest M1001. Saving an item marked Requires Fix with blank
 * details shows a toast and keeps the form open. Once details are given, the list and the server
 * record show them. An item created offline appears in the list and is queued as pending data for
 * the updatechecklist address.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

/**
 * Check lists: the check-list manifests, a manifest's check-list dashboard, the vehicle check list,
 * and updating or creating an item, online and offline.
 */
public class CheckListsTest extends AbstractPagesTest {

    /**
     * Opens the check-list page, which holds two manifests, then M1001's dashboard with its
     * Vehicle and two Trailer parts, then the vehicle list.
     */
    private void openVehicleCheckList() {
        tap("Check Lists");
        assertEquals(2, rows().size());
        tap("M1001");
        assertTrue(pageTexts().containsAll(Arrays.asList("  Manifest ID : M1001", "Vehicle", "Trailer 1", "Trailer 2")));
        tap("Vehicle");
    }

    @Test
    public void anItemSetToRequiresFixNeedsDetailsThenReachesTheStandIn() throws Exception {
        dashboard = login();
        openVehicleCheckList();
        // Row 1 is the Lights item, already at Requires Fix with its download details.
        assertEquals(Arrays.asList("Item", "Lights", "Status", "Requires Fix", "Details", "Left indicator out"), rows().get(1));
        tap("Lights");

        View form = pageView();
        Spinner status = form.findViewWithTag("Status");
        // The status spinner holds the three selections loaded at start.
        assertEquals("the selections loaded at start", 3, status.getCount());
        assertEquals("Requires Fix", status.getSelectedItem());
        EditText details = form.findViewWithTag("Details");
        // Details of only a space count as missing, so the save is refused.
        details.setText(" ");
        pressFloatingButton();
        assertEquals(dashboard.getString(R.string.requires_fix), ShadowToast.getTextOfLatestToast());
        // Runs the delayed return to the list, so the assertion shows that a refused save stays on
        // the form.
        later();
        assertTrue("still on the form", page() instanceof ChecklistUpdateFragment);

        details.setText("Bulb replaced");
        pressFloatingButton();
        later();
        assertEquals(Arrays.asList("Item", "Lights", "Status", "Requires Fix", "Details", "Bulb replaced"), rows().get(1));
        // The server's record CV2 holds the new details.
        JsonObject stored = server.find("CV2");
        assertEquals("Bulb replaced", stored.get("Details").getAsString());
    }

    @Test
    public void anItemCreatedOfflineShowsAndIsQueued() throws Exception {
        dashboard = login();
        // Offline before the list opens, so the new item goes to the queue.
        setOnline(false);
        openVehicleCheckList();
        // On the list the floating button adds an item; on the form it saves.
        pressFloatingButton();
        type("Item", "Mirrors");
        pressFloatingButton();
        later();

        List<List<String>> items = rows();
        assertEquals(3, items.size());
        // The new item shows Status Ok and a Details label with no text.
        assertEquals(Arrays.asList("Item", "Mirrors", "Status", "Ok", "Details"), items.get(2));
        List<PendingData> queued = pendingData();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/updatechecklist"));
        assertTrue(queued.get(0).getData().contains("Mirrors"));
    }
}
