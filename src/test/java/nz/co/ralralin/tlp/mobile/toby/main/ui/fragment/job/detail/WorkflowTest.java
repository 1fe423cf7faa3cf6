/*
 * Drives the job Workflow page in Robolectric against the local test server. The tests check that
 * only the next step reacts to a tap, and that a ticked step carries its time and the simulated
 * GPS fix. They also check that the last step needs a signature before it closes the job, and that
 * steps are queued locally when the app is offline. Each test opens a job through openWorkflow and
 * then taps steps. tick and sign answer the dialogs those taps open, and datedSteps counts the
 * steps that show a date and time. Results are read from the page, from the server's stored
 * records, and from the pendingData and pendingOfflineData tables.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateWorkflowTask;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.WorkflowViewModel;

public class WorkflowTest extends AbstractPagesTest {

    private static final String API = "/transport/actions/transportmobility/";
    /**
     * A full shown step time: a two-digit day, a capitalised three-letter month and a four-digit
     * year, then hh:mm and AM or PM. String.matches anchors both ends, so text that merely
     * contains such a time does not count.
     */
    private static final String DATE_AND_TIME = "\\d{2}-[A-Z][a-z]{2}-\\d{4} \\d{2}:\\d{2} [AP]M";

    /**
     * online chooses whether the job is opened with the app online or offline. The assertion stops
     * the test at once if the Workflow tab did not lead to WorkflowFragment.
     */
    private void openWorkflow(boolean online, String jobId) throws Exception {
        openJob(online, jobId);
        tap("Workflow");
        assertTrue(page() instanceof WorkflowFragment);
    }

    /** Taps a plain step and answers Yes in the dialog it asks in. */
    private void tick(String step) {
        tap(step);
        // The dialog's first text must be the step's own name, which shows that the tap opened
        // this step's dialog and not another's.
        assertEquals(step, texts(dialog().getWindow().getDecorView()).get(0));
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Steps shown with their date and time. */
    private long datedSteps() {
        // The tests expect each ticked step to add exactly one such text, so the count tracks how
        // many steps are done.
        return pageTexts().stream().filter(text -> text.matches(DATE_AND_TIME)).count();
    }

    /** Signs the proof of delivery dialog as Sam and presses OK. */
    private void sign() {
        AlertDialog signature = dialog();
        View pad = signature.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        // The three events share one time stamp. Together they draw a single stroke: down at
        // (10,10), through (60,30), up at (90,20). Without a stroke, OK is refused with the
        // signature_required toast, as the last-step test shows.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        ((EditText) signature.findViewById(R.id.signature_name)).setText("Sam");
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The page says Done and returns to the job list (1500 ms later). */
    private void assertDoneAndBackToTheList() {
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // Two seconds passes the 1500 ms delay named above, so the page check runs only after the
        // return.
        later(Duration.ofSeconds(2));
        assertTrue(page() instanceof JobListFragment);
    }

    @Test
    public void onlyTheNextStepTicksWithItsTimeAndTheDashboardsLocation() throws Exception {
        // Location permission and a simulated GPS fix let the step update carry coordinates. The
        // fix is set only after the page is open.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-36.85);
        location.setLongitude(174.76);
        openWorkflow(true, "J1002");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        // Keeping the latest dialog and asserting the same object afterwards proves that the tap
        // opened no new dialog.
        Object before = ShadowDialog.getLatestDialog();
        tap("On site");
        assertSame("a later step does not react", before, ShadowDialog.getLatestDialog());

        tick("Accepted");
        assertEquals(1, datedSteps());
        before = ShadowDialog.getLatestDialog();
        tryTap("Accepted");
        assertSame("a done step does not react", before, ShadowDialog.getLatestDialog());
        // The update reaches the server asynchronously, so the test polls until J1002-H1 has a
        // date. Only then does it read the coordinates, compared within 1e-9.
        waitUntil("the stand-in has the step", () -> server.find("J1002-H1").has("date"));
        JsonObject step = server.find("J1002-H1");
        assertEquals(-36.85, step.get("latitude").getAsDouble(), 1e-9);
        assertEquals(174.76, step.get("longitude").getAsDouble(), 1e-9);

        // Leaving and reopening the page shows that the tick is kept: the rebuilt page must again
        // show exactly one dated step.
        back();
        tap("Workflow");
        waitUntil("the reopened page shows the date", () -> datedSteps() == 1);
    }

    @Test
    public void twoStepsSentAtOnceLeaveNoProgressDialogShowing() throws Exception {
        openWorkflow(true, "J1002");
        // A WorkflowViewModel scoped to the dashboard activity lets the test send two step updates
        // directly, without tapping.
        WorkflowViewModel workflow = ViewModelProviders.of(dashboard).get(WorkflowViewModel.class);
        // Counting the dialogs already shown means only the dialogs opened by these two updates
        // are examined.
        int shownBefore = ShadowDialog.getShownDialogs().size();

        // Holding the stand-in's state keeps it from answering the first before the second is sent.
        synchronized (server.state()) {
            workflow.updateWorkflow(new JSONObject("{\"parentData\":{\"historyId\":\"J1002-H1\"}}"));
            workflow.updateWorkflow(new JSONObject("{\"parentData\":{\"historyId\":\"J1002-H2\"}}"));
        }

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The copy keeps the set of dialogs under check fixed even if more are shown later.
        List<Dialog> progress = new ArrayList<>(shown.subList(shownBefore, shown.size()));
        assertEquals(2, progress.size());
        // Each of the two progress dialogs must close. A reply that closed only the most recent
        // one would leave the first showing and time out here.
        waitUntil("each reply closes its own progress dialog", () -> progress.stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theLastStepWantsTheReferenceThenASignatureAndClosesTheJob() throws Exception {
        openWorkflow(true, "J1001");
        tick("Accepted");
        tick("On site");

        tap("Delivered");
        // The neutral button of the Delivered dialog opens ReferenceFragment. back returns to the
        // workflow so Delivered can be tapped again.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(page() instanceof ReferenceFragment);
        back();
        tap("Delivered");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("OK unsigned keeps asking", app.getString(R.string.signature_required),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        sign();

        // Three dated steps: Accepted, On site and Delivered.
        assertEquals(3, datedSteps());
        // The server must hold one proof of delivery signed by Sam. It must also show the third
        // step stamped and J1001 marked Completed.
        waitUntil("the stand-in has the proof of delivery", () -> server.state().getPodSubmissions().size() == 1);
        assertEquals("Sam", server.state().getPodSubmissions().get(0).get("name").getAsString());
        assertTrue(server.find("J1001-H3").has("date"));
        assertEquals("Completed", server.find("J1001").get("status").getAsString());
        assertDoneAndBackToTheList();
        // After the page returns, the reloaded list counts two records and no longer shows the
        // completed J1001.
        waitUntil("the list is reloaded", () -> shows("2 record(s) found."));
        assertFalse(shows("J1001"));
    }

    @Test
    public void offlineStepsAreQueuedAndStoredAndTheJobClosesLocally() throws Exception {
        openWorkflow(false, "J1002");
        tick("Accepted");
        back();
        tap("Workflow");
        // Offline, the tick is kept locally, so the reopened page still shows one dated step.
        waitUntil("the reopened page shows the stored date", () -> datedSteps() == 1);

        tick("On site");
        tap("Delivered");
        sign();

        assertDoneAndBackToTheList();
        waitUntil("the list is reloaded", () -> shows("2 record(s) found."));
        // Three queued calls in order: two updateworkflow calls for Accepted and On site, then
        // updatepodworkflow for the signed Delivered step.
        List<PendingData> pending = pendingData();
        assertEquals(3, pending.size());
        assertTrue(pending.get(0).getApiAddress().endsWith(API + "updateworkflow"));
        assertTrue(pending.get(1).getApiAddress().endsWith(API + "updateworkflow"));
        assertTrue(pending.get(2).getApiAddress().endsWith(API + "updatepodworkflow"));
        // Nothing reached the server while offline, so the first step there stays undated.
        assertFalse(server.find("J1002-H1").has("date"));
    }

    @Test
    public void offlineAStepOfAJobNotStoredYetIsKeptUntilItIs() throws Exception {
        dashboard = login();
        // allocate with isNewJob true gives J3001 to the user on the server only after login. The
        // app then opens it online and goes offline before ticking.
        server.state().allocate(USER, "J3001", true, null, null);
        openWorkflow(true, "J3001");
        setOnline(false);

        tick("Accepted");

        // The step is both queued as an updateworkflow call and kept in pendingOfflineData. The
        // kept entry is tagged with UpdateWorkflowTask and carries the step id J3001-H1.
        waitUntil("the step is kept", () -> pendingOfflineData().size() == 1);
        assertTrue(pendingData().get(0).getApiAddress().endsWith(API + "updateworkflow"));
        List<PendingOfflineData> kept = pendingOfflineData();
        assertEquals(UpdateWorkflowTask.class.getName(), kept.get(0).getClassTaskName());
        assertTrue(kept.get(0).getData().contains("J3001-H1"));
    }
}
