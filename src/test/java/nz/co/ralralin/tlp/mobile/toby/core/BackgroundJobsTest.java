/*
 * Drives a logged-in dashboard as a user would. find does a depth-first search for a visible view,
 * and tap clicks the nearest ancestor with a click listener; openJob, tick, step and field are
 * built on those two. Each test has the server push or change data, switches the network with
 * setOnline, or feeds in location, geofence or scan events. It then waits with waitUntil for the
 * effect to show on the page or in the server's records. The tall screen qualifier gives the lists
 * room to lay out every row, and ShadowLocationServices swaps in GeofencingStandIn as the
 * geofencing client.
 */
package nz.co.ralralin.tlp.mobile.toby.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import geofencing.GeofencingStandIn;
import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.ShadowLocationServices;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

/**
 * The jobs that run beside the screens: job notifications, offline replay, geofences, location
 * and barcode scans. A tall screen, so every list row and tile is laid out.
 */
@Config(qualifiers = "w400dp-h1600dp", shadows = ShadowLocationServices.class,
        instrumentedPackages = "com.google.android.gms.location")
public class BackgroundJobsTest extends AbstractAppTest {

    /** The device has a ringtone, which the job dialog plays. */
    @Before
    public void device() {
        // The ringtone setting points at this URI, and ShadowMediaPlayer registers it as media
        // with a 1000 ms duration. That gives the job dialog's sound a source the media player
        // shadow knows.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aJobAllocatedInTheStandInShowsTheDialogAndOkRefreshesTheJobList() throws Exception {
        MainDashboardActivity dashboard = login();
        tap(dashboard, "Jobs");
        // The list starts at 3 records, and this count is the baseline that the final assertion
        // expects to rise to 4.
        assertTrue(texts(page(dashboard)).contains("3 record(s) found."));
        // The allocation waits until the server counts exactly one open socket for USER, so the
        // message has a connection to travel on.
        waitUntil("the job socket is open", () -> server.socketCount(USER) == 1);

        server.allocate(USER, "J3001", true, null, null);
        AlertDialog dialog = waitForDialog("Job J3001 has been allocated to you");
        // one job dialog at a time: a message while it is up is dropped
        server.allocate(USER, "J1002", false, null, null);
        waitForIdle();
        // The latest dialog is still the J3001 one; this is how the test shows that the J1002
        // message opened no second dialog.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Pressing OK is what must reload the list: J3001 appears and the count goes from 3 to 4.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the job list shows J3001", () -> texts(page(dashboard)).contains("J3001"));
        assertTrue(texts(page(dashboard)).contains("4 record(s) found."));
    }

    @Test
    public void inTheBackgroundAJobMessageIsANotificationThatOpensTheDialog() throws Exception {
        MainDashboardActivity dashboard = login();
        waitUntil("the job socket is open", () -> server.socketCount(USER) == 1);
        // Pause and stop take the dashboard to the stopped state without destroying it, as when
        // the user leaves the app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(dashboard);

        server.allocate(USER, "J1002", false, null, null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted. It must name a channel that exists, and no
        // dialog may be shown while the app is in the background.
        waitUntil("a notification is posted", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Sending the notification's PendingIntent starts the dashboard again. next is handed that
        // start, and the dialog must then carry the altered message for J1002.
        notification.contentIntent.send();
        next(dashboard, MainDashboardActivity.class);
        waitForDialog("Job J1002 has been altered");
    }

    @Test
    public void anEditMadeOfflineReachesTheStandInOnceTheNetworkReturns() throws Exception {
        MainDashboardActivity dashboard = login();
        openJob(dashboard, "J1001");
        tap(dashboard, "Reference");
        tap(dashboard, "PO-4411");
        // The edit is made with the network off. The addItem click stores it, but the server still
        // holds the old PO-4411.
        setOnline(false);
        field(dashboard, "Customer_Reference").setText("PO-9999");
        page(dashboard).findViewById(R.id.addItem).performClick();
        waitForIdle();
        assertEquals("PO-4411", reference("Customer_Reference"));

        // networkReturns switches the network on and hands CONNECTIVITY_ACTION to the dashboard's
        // receivers, which must send the queued PO-9999.
        networkReturns(dashboard);
        waitUntil("the stand-in has the edit", () -> "PO-9999".equals(reference("Customer_Reference")));
        // sent once: the next network change does not send it over a newer value
        server.state().change(USER, "updatereference", json("{'parentData':{'jobId':'J1001'},"
                + "'childData':{'Customer_Reference':'PO-5000'}}"));
        // The second network change must leave the server's newer PO-5000 alone, which shows the
        // queued edit was dropped once it had been sent.
        networkReturns(dashboard);
        waitForIdle();
        assertEquals("PO-5000", reference("Customer_Reference"));
    }

    @Test
    public void aStepTickedOfflineIsStillTickedAfterTheNextDownload() throws Exception {
        // J3001 comes after the download, so its steps are shown from the stand-in, not stored
        MainDashboardActivity dashboard = login();
        tap(dashboard, "Jobs");
        waitUntil("the job socket is open", () -> server.socketCount(USER) == 1);
        server.allocate(USER, "J3001", true, null, null);
        waitForDialog("Job J3001 has been allocated to you").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the job list shows J3001", () -> texts(page(dashboard)).contains("J3001"));
        tap(dashboard, "J3001");
        tap(dashboard, "Workflow");
        // The Accepted step is ticked while offline, so the tick cannot reach the server.
        setOnline(false);
        tick(dashboard, "Accepted");

        // The network is switched on again and the app is closed, so the next login runs with the
        // network up.
        setOnline(true);
        close(dashboard);
        MainDashboardActivity next = login();
        // With the network off before the job is opened, the ticked box can only come from what
        // the app kept on the device.
        setOnline(false);
        openJob(next, "J3001");
        tap(next, "Workflow");
        assertTrue(step(next, "Accepted").isChecked());
        // The server's J3001-H1 step has no date, so the tick was never sent and the ticked state
        // is the app's own copy.
        assertFalse(server.find("J3001-H1").has("date"));
    }

    @Test
    public void afterLoginTheStepFencesAreRegisteredAndAnEnterReachesTheStandIn() throws Exception {
        login();
        // Each fence id names its step (such as J1001-H2) and ends with a latitude and longitude.
        // Those two numbers are what an enter writes to the step.
        List<String> fences = Arrays.asList("J1001_A1001_J1001-H2_-36.8485_174.7633",
                "J1002_A1002_J1002-H2_-37.787_175.2793", "J2001_A2001_J2001-H2_-35.7251_174.3237");
        // The ids are compared as sets, so the order of registration does not matter, but a
        // missing or extra fence does.
        waitUntil("the fences are registered",
                () -> new HashSet<>(GeofencingStandIn.requestIds()).equals(new HashSet<>(fences)));

        // a dwell is not acted on; an enter stamps the step with the fence's place
        GeofencingStandIn.fire(app, fences.get(1), Geofence.GEOFENCE_TRANSITION_DWELL);
        GeofencingStandIn.fire(app, fences.get(0), Geofence.GEOFENCE_TRANSITION_ENTER);
        waitUntil("the stand-in stamps J1001-H2", () -> server.find("J1001-H2").has("date"));
        // The stamped coordinates equal the numbers in the first fence id, -36.8485 and 174.7633,
        // within 1e-9.
        assertEquals(-36.8485, server.find("J1001-H2").get("latitude").getAsDouble(), 1e-9);
        assertEquals(174.7633, server.find("J1001-H2").get("longitude").getAsDouble(), 1e-9);
        // The dwell fired on J1002's fence left J1002-H2 without a date.
        assertFalse(server.find("J1002-H2").has("date"));
    }

    @Test
    public void theDashboardAsksForLocationAndAFixIsTheOneAWorkflowUpdateSends() throws Exception {
        // Denying fine location first makes the dashboard ask for it, which the next assertion
        // checks through the last permission request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainDashboardActivity first = login();
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // the driver allows it; GPS fixes come in from the next start on
        assertNotNull(shadowOf(first).getNextStartedActivity());
        // Granting the permission, closing the app and logging in again gives a dashboard that
        // starts with location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        close(first);
        MainDashboardActivity dashboard = login();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-36.9001);
        fix.setLongitude(174.8002);
        fix.setTime(System.currentTimeMillis());
        // The location is simulated before the job is opened, so the tick below finds -36.9001,
        // 174.8002 as the current location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        openJob(dashboard, "J1001");
        tap(dashboard, "Workflow");
        tick(dashboard, "Accepted");

        // The wait is on latitude appearing. The exact values must then match the simulated
        // location, not a fence's place.
        waitUntil("the stand-in stamps J1001-H1", () -> server.find("J1001-H1").has("latitude"));
        assertEquals(-36.9001, server.find("J1001-H1").get("latitude").getAsDouble(), 1e-9);
        assertEquals(174.8002, server.find("J1001-H1").get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aScanFillsTheBarcodeFieldThePageRegistered() throws Exception {
        // the back office gives J1001's reference a barcode field
        server.state().change(USER, "updatereference", json("{'parentData':{'jobId':'J1001'},'childData':{'Barcode':''}}"));
        MainDashboardActivity dashboard = login();
        openJob(dashboard, "J1001");
        tap(dashboard, "Reference");
        tap(dashboard, "PO-4411");
        EditText barcode = field(dashboard, "Barcode");
        // A touch down on the field comes before the scan, and the scan must land in this field.
        barcode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // The scan is built from the action and data-key resource strings, with the code
        // 9400123456 as its data.
        Intent scan = new Intent(dashboard.getString(R.string.datawedge_intent_action))
                .putExtra(dashboard.getString(R.string.datawedge_intent_key_data), "9400123456");
        // The package manager must resolve this action to MainDashboardActivity, so the manifest
        // routes scans to the dashboard.
        assertEquals(MainDashboardActivity.class.getName(),
                app.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        // The scan goes to the running dashboard through onNewIntent, as a new intent delivered to
        // an existing activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(dashboard, scan);
        assertEquals("9400123456", barcode.getText().toString());
    }

    // ---- helpers ----

    private static JsonObject json(String text) {
        // Every single quote becomes a double quote so the JSON can be written inline, so a value
        // in these strings cannot hold an apostrophe.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    private String reference(String field) {
        // This reads J1001's reference object from the server. A field missing from it makes get
        // return null, and the call then throws.
        return server.find("J1001").getAsJsonObject("reference").get(field).getAsString();
    }

    /** The app is closed: the dashboard is paused, stopped and destroyed. */
    private static void close(MainDashboardActivity dashboard) {
        // The lifecycle runs in device order, pause then stop then destroy, and idle() follows so
        // any work these calls queued has run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dashboard);
        idle();
    }

    private static View page(MainDashboardActivity dashboard) {
        return currentPage(dashboard).getView();
    }

    /** Taps the text on the current page as a finger would (its nearest clickable parent). */
    private static void tap(MainDashboardActivity dashboard, String text) {
        // find returns the first visible TextView whose whole text matches, in depth-first order,
        // so a text repeated on the page resolves to its first occurrence.
        View target = find(page(dashboard), TextView.class, v -> text.equals(v.getText().toString()));
        assertNotNull("no " + text + " on the page", target);
        // The climb goes up until a view has a click listener. If no ancestor has one, the climb
        // throws rather than returning quietly.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Waiting for idle after the click means the next lookup sees the page the click produced.
        waitForIdle();
    }

    private static void openJob(MainDashboardActivity dashboard, String jobId) {
        tap(dashboard, "Jobs");
        tap(dashboard, jobId);
    }

    /** Taps the workflow step and answers Yes. */
    private static void tick(MainDashboardActivity dashboard, String step) {
        tap(dashboard, step);
        // The latest dialog is taken to be the step's confirmation, and BUTTON_POSITIVE is its
        // Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForIdle();
    }

    private static CheckBox step(MainDashboardActivity dashboard, String step) {
        // This returns null when no visible CheckBox has that exact text, so a caller's isChecked
        // would throw.
        return find(page(dashboard), CheckBox.class, v -> step.equals(v.getText().toString()));
    }

    private static EditText field(MainDashboardActivity dashboard, String fieldId) {
        // Fields are matched by their tag, not their text. String.valueOf turns a null tag into
        // "null" instead of throwing.
        return find(page(dashboard), EditText.class, v -> fieldId.equals(String.valueOf(v.getTag())));
    }

    private static AlertDialog waitForDialog(String message) {
        // All three conditions must hold on the same latest dialog: it exists, it is showing, and
        // its message equals the given text exactly.
        waitUntil("the dialog says " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The dialog is fetched again after the wait. It is the one that matched, unless another
        // dialog opened in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The network is back: CONNECTIVITY_ACTION reaches the receiver the dashboard registered, with
     * the dashboard as its context as on a device (Robolectric would pass its ContextImpl).
     */
    private void networkReturns(MainDashboardActivity dashboard) {
        // The network is switched on before the broadcast, so receivers that check connectivity
        // find it up.
        setOnline(true);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Every registered receiver whose filter has CONNECTIVITY_ACTION gets the intent, called
        // directly with the dashboard as its context.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.getBroadcastReceiver().onReceive(dashboard, change);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        // The view itself is tested before its children (preorder). Only the view's own visibility
        // is checked, so a visible child inside a hidden parent can still match.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && match.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
