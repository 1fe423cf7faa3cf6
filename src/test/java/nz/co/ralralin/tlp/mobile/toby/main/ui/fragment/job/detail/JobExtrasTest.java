/*
 * Checks the pallets and extras pages of job J1001: updating an existing record and creating a new
 * one. Each online save is confirmed by polling the test server, either through find() on the
 * record's id or through record(), which scans a section of J1001's stored record for a field
 * value. Fields are filled by tag, through type(), select() or a direct lookup for the checkbox.
 * The offline test makes one pallet update and one extra create, then checks that both are queued
 * in edit order and carry the job's parent ids, and that the server is unchanged.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

/** Pallets and extras (surcharges) of a job: update and create, online and offline. */
public class JobExtrasTest extends AbstractPagesTest {

    @Test
    public void palletsAreUpdatedAndCreated() throws Exception {
        assertTrue(openJobTile("J1001", "Pallets") instanceof ChepPalletsFragment);

        tap("D-1001");
        assertTrue(page() instanceof UpdateChepPalletsFragment);
        type("Quantity", "7");
        pressFloatingButton();
        waitUntil("the stand-in has the new quantity", () -> server.find("P1001").get("Quantity").getAsInt() == 7);
        later();
        // After the save and later(), the list must show the new quantity.
        waitUntilShown("7");

        pressFloatingButton();
        assertTrue(texts(page().getView()).contains("CREATE PALLETS"));
        type("Docket", "D-1009");
        type("Quantity", "3");
        pressFloatingButton();
        // record() returns null until the pallets exist, so the wait polls it until the create
        // arrives.
        waitUntil("the stand-in has the new pallets", () -> record("chepPallets", "Docket", "D-1009") != null);
        assertEquals(3, record("chepPallets", "Docket", "D-1009").get("Quantity").getAsInt());
        later();
        assertTrue(page() instanceof ChepPalletsFragment);
        waitUntilShown("D-1009");
    }

    @Test
    public void extrasAreUpdatedAndCreated() throws Exception {
        assertTrue(openJobTile("J1001", "Extras") instanceof SurchargeFragment);

        tap("Tail lift");
        type("Quantity", "5");
        pressFloatingButton();
        waitUntil("the stand-in has the new quantity", () -> server.find("S1001").get("Quantity").getAsInt() == 5);
        later();

        pressFloatingButton();
        assertTrue(texts(page().getView()).contains("CREATE SURCHARGES"));
        select("Surcharge", "After hours");
        ((CheckBox) page().getView().findViewWithTag("Surcharge_Active")).setChecked(true);
        type("Quantity", "2");
        pressFloatingButton();
        waitUntil("the stand-in has the new extra", () -> record("surcharges", "Surcharge", "After hours") != null);
        JsonObject created = record("surcharges", "Surcharge", "After hours");
        assertTrue(created.get("Surcharge_Active").getAsBoolean());
        assertEquals(2, created.get("Quantity").getAsInt());
        later();
        waitUntilShown("After hours");
    }

    @Test
    public void offlineEditsAreQueuedForTheirEndpointAndListedFromTheLocalCopy() throws Exception {
        openJobTile("J1001", "Pallets");
        // Going offline after the pallets list has loaded means only the edits take the offline
        // path.
        setOnline(false);
        tap("D-1001");
        type("Quantity", "9");
        pressFloatingButton();
        later();
        waitUntilShown("9");

        back();
        // back() returns to the job dashboard, where openTile opens the Extras list.
        openTile("Extras");
        // The new extra gets only a quantity; its spinner keeps whatever it selects by default.
        pressFloatingButton();
        type("Quantity", "4");
        pressFloatingButton();
        later();
        waitUntilShown("4");

        List<PendingData> queued = pendingData(2);
        assertEquals(2, queued.size());
        assertTrue(queued.get(0).getApiAddress().endsWith("/updatecheppallets"));
        assertTrue(queued.get(1).getApiAddress().endsWith("/createsurcharges"));
        // The new extra carries the job's own ids.
        JSONObject parentData = new JSONObject(queued.get(1).getData()).getJSONObject("nameValuePairs")
                .getJSONObject("parentData").getJSONObject("nameValuePairs");
        assertEquals("M1001", parentData.getString("manifestId"));
        assertEquals("MV1001", parentData.getString("movementId"));
        // The server still has the pallets' quantity 4 and a single extra, showing that neither
        // offline edit was sent.
        assertEquals(4, server.find("P1001").get("Quantity").getAsInt());
        assertEquals(1, server.find("J1001").getAsJsonArray("surcharges").size());
    }

    @SuppressWarnings("unchecked")
    private void select(String fieldId, String option) {
        Spinner spinner = page().getView().findViewWithTag(fieldId);
        // The option is selected by its position in the spinner's adapter, so the text must match
        // an entry exactly.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(option));
    }

    /** The job J1001's stored record in the section whose key has the value, or null. */
    private JsonObject record(String section, String key, String value) {
        // Records without the key are skipped, and the first record whose value matches is
        // returned.
        JsonArray records = server.find("J1001").getAsJsonArray(section);
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (record.has(key) && value.equals(record.get(key).getAsString())) {
                return record;
            }
        }
        return null;
    }
}
