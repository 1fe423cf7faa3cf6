/*
 * Checks the run-sheet screens against the local test server. The manifest, movement and job lists
 * browsed online must equal those browsed offline, and an error reply must still close the list's
 * progress dialog. A proof of delivery signed for ticked jobs must reach the server when online
 * and be queued when offline. browseToTheJobsOfM1001 walks Run Sheets, M1001, its dashboard and
 * MV1001, and returns the three row lists it saw. signatureDialog and sign reach and draw on the
 * dialog the POD button opens.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement.MovementListFragment;

/**
 * Run sheets: manifests, a manifest's dashboard, its movements and a movement's jobs, online and
 * from the local database; proof of delivery for the ticked jobs of a movement.
 */
public class RunSheetsTest extends AbstractPagesTest {

    @Test
    public void theRunSheetListsShowOnlineAndTheSameOffline() throws Exception {
        dashboard = login();
        List<List<List<String>>> online = browseToTheJobsOfM1001();
        // Each row is a list of texts, and the first row starts with the label and value pair
        // Manifest, M1001.
        assertEquals(Arrays.asList("Manifest", "M1001"), online.get(0).get(0).subList(0, 2));
        assertEquals(2, online.get(0).size());
        assertEquals("one movement of M1001, none of M1002", 1, online.get(1).size());
        assertEquals(Arrays.asList("Job", "J1001", "Customer", "Dairy Co"), online.get(2).get(0).subList(0, 4));
        assertEquals(2, online.get(2).size());

        // Four backs unwind the jobs, movements, dashboard and manifest pages before the app goes
        // offline.
        for (int i = 0; i < 4; i++) {
            back();
        }
        setOnline(false);
        // The offline walk must give the same rows as the online walk, list by list and cell by
        // cell.
        assertEquals(online, browseToTheJobsOfM1001());
    }

    /** A server that answers the list request with an error status: the progress dialog closes. */
    @Test
    public void anErrorReplyToTheListClosesItsProgressDialog() throws Exception {
        dashboard = login();
        int port = server.getPort();
        server.stop();
        // Started on the port the normal server used, so the app's requests reach it without other
        // changes. Every request gets status 500 with a plain-text body.
        NanoHTTPD failing = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "unavailable");
            }
        };
        failing.start();
        try {
            int shownBefore = ShadowDialog.getShownDialogs().size();
            tap("Run Sheets");
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            List<Dialog> progress = new ArrayList<>(shown.subList(shownBefore, shown.size()));
            // At least one progress dialog must have opened, or the closing check below would pass
            // with nothing to check.
            assertFalse(progress.isEmpty());
            waitUntil("the error reply closes the progress dialog", () -> progress.stream().noneMatch(Dialog::isShowing));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            failing.stop();
        }
    }

    /** Manifests, then M1001's movements (through its dashboard), then MV1001's jobs. */
    private List<List<List<String>>> browseToTheJobsOfM1001() {
        tap("Run Sheets");
        List<List<String>> manifests = rows();
        tap("M1001");
        // The dashboard text includes its two leading spaces and must match exactly.
        assertTrue(pageTexts().containsAll(Arrays.asList("  Manifest ID : M1001", "Compartments", "Run Sheet")));
        tap("Run Sheet");
        List<List<String>> movements = rows();
        tap("MV1001");
        return Arrays.asList(manifests, movements, rows());
    }

    @Test
    public void proofOfDeliveryForTheTickedJobsReachesTheStandIn() throws Exception {
        dashboard = login();
        browseToTheJobsOfM1001();
        // Ticking the Job for POD cell of both rows puts J1001 and J1002 in one proof of delivery.
        tap(row("J1001"), "Job for POD");
        tap(row("J1002"), "Job for POD");
        later();
        click(R.id.podButton);
        AlertDialog dialog = signatureDialog();
        ((EditText) dialog.findViewById(R.id.signature_name)).setText("Pat Receiver");

        // OK before signing: the dialog stays and says so.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(dashboard.getString(R.string.signature_required), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        sign(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the POD reaches the stand-in", () -> !server.state().getPodSubmissions().isEmpty());
        JsonObject pod = server.state().getPodSubmissions().get(0);
        // parentData is an array, and its first element holds the signer's name and the podFile
        // text.
        JsonObject signature = pod.getAsJsonArray("parentData").get(0).getAsJsonObject();
        assertEquals("Pat Receiver", signature.get("name").getAsString());
        assertTrue("a PNG", signature.get("podFile").getAsString().startsWith("iVBORw0KGgo"));
        // childData lists the ticked jobs in the order they were ticked.
        JsonArray jobs = pod.getAsJsonArray("childData");
        assertEquals(2, jobs.size());
        assertEquals("J1001", jobs.get(0).getAsJsonObject().get("jobId").getAsString());
        assertEquals("J1002", jobs.get(1).getAsJsonObject().get("jobId").getAsString());
        assertEquals("Completed", server.find("J1002").get("status").getAsString());

        // After the reply, the app returns to the movements list. Reopening MV1001 then shows no
        // open job, since both were completed.
        later();
        assertTrue("back on the movements", page() instanceof MovementListFragment);
        tap("MV1001");
        waitUntil("no job is left open", () -> shows("0 record(s) found."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proofOfDeliveryOfflineIsQueuedAndClosesTheJobLocally() throws Exception {
        dashboard = login();
        setOnline(false);
        browseToTheJobsOfM1001();
        tap(row("J1001"), "Job for POD");
        later();
        click(R.id.podButton);
        AlertDialog dialog = signatureDialog();
        assertPadStandsOutOfTheDialog(dialog);
        sign(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForIdle();
        later();

        tap("MV1001");
        List<List<String>> jobs = rows();
        // Only J1002, the job not ticked, is still listed; index 1 of its row holds the job id.
        assertEquals(1, jobs.size());
        assertEquals("J1002", jobs.get(0).get(1));
        List<PendingData> queued = pendingData();
        assertEquals(1, queued.size());
        // One queued updatepodjobs call holds J1001 alone, and the server received no submission.
        assertTrue(queued.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/updatepodjobs"));
        assertTrue(queued.get(0).getData().contains("J1001"));
        assertFalse(queued.get(0).getData().contains("J1002"));
        assertTrue(server.state().getPodSubmissions().isEmpty());
    }

    private AlertDialog signatureDialog() {
        // The signature dialog is a DialogFragment added under the tag dialog; the tests press
        // buttons on its AlertDialog.
        DialogFragment fragment = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        return (AlertDialog) fragment.getDialog();
    }

    /** On the rendered dialog the pad's colour differs from the dialog's just above it. */
    private static void assertPadStandsOutOfTheDialog(AlertDialog dialog) {
        View screen = dialog.getWindow().getDecorView();
        // Draws the whole window into a bitmap. It then compares the pixel one row above the pad's
        // top edge with the pad's centre pixel, both at the pad's horizontal centre. With the pad
        // at (at[0], at[1]), x is at[0] plus half its width.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        View pad = dialog.findViewById(R.id.signature_pad);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        int x = at[0] + pad.getWidth() / 2;
        assertNotEquals(shown.getPixel(x, at[1] - 1), shown.getPixel(x, at[1] + pad.getHeight() / 2));
    }

    /** One stroke across the signature pad. */
    private static void sign(AlertDialog dialog) {
        View pad = dialog.findViewById(R.id.signature_pad);
        // Laying the pad out at 400 by 160 gives it a fixed size, so the stroke from (20,20)
        // through (200,120) to (300,60) falls inside it.
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 160);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 60, 0));
    }
}
