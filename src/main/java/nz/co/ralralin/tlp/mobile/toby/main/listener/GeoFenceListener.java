/*
 * Builds Play Services geofences from the undated workflows in mobility histories, saves each
 * fence's workflow details through GeoFenceMonitor for the broadcast receiver, and registers the
 * fences against a receiver PendingIntent. createGeofenceList produces the list, and
 * setupGeoFencing stores it as the pending list before checking permissions and Play Services.
 * ensureHighAccuracyThenRegister then asks SettingsClient for high accuracy, and
 * registerPendingGeofences removes the old fences before addGeofences adds the new ones. The flags
 * geofencesRegistered and registrationInProgress, together with registeredFenceSignature and
 * pendingGeofenceList, decide whether a repeated call is skipped, queued or run. setupGeoFencing
 * needs the activity set first, and deactivateGeofences clears all state and removes the fences.
 */
package nz.co.ralralin.tlp.mobile.toby.main.listener;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.receiver.GeofenceBroadcastReceiver;
import nz.co.ralralin.tlp.mobile.toby.core.service.GeoFenceMonitor;
import nz.co.ralralin.tlp.mobile.toby.main.model.GeoFenceModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoFenceListener {

    private static final String TAG = "GeoFenceListener";

    /**
     * Shared with removePlayServicesGeofences so both build a matching PendingIntent;
     * cancelStalePendingIntents also checks request code 0.
     */
    private static final int GEOFENCE_PENDING_INTENT_REQUEST_CODE = 1001;
    /** onActivityResult code when user accepts enabling Location Settings. */
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 2101;
    /** onActivityResult code after opening system Location settings manually. */
    public static final int REQUEST_LOCATION_ACCURACY_SETTINGS = 2102;

    /**
     * Searched by findWorkflowByRequestId and cleared by deactivateGeofences.
     */
    private List<MobilityHistoryModel> geoMobilityHistoryModelList = null;
    private MainDashboardActivity mainDashboardActivity = null;
    private GeofencingClient geofencingClient = null;
    private PendingIntent geofencePendingIntent = null;
    /**
     * Set true only when addGeofences succeeds; with registeredFenceSignature it lets
     * setupGeoFencing skip a request for the same set of fences.
     */
    private boolean geofencesRegistered = false;
    /**
     * Set before the asynchronous settings check so overlapping calls return early; the success,
     * failure and settings-result paths clear it again.
     */
    private boolean registrationInProgress = false;
    /**
     * Stops a second accuracy dialog from stacking on one already shown; each button and cancel
     * path resets it.
     */
    private boolean locationAccuracyDialogShowing = false;
    /**
     * Sorted request ids of the last successful registration, joined by newlines.
     */
    private String registeredFenceSignature = null;
    /**
     * Most recent list asked for, kept even while a registration runs so the newest set is the one
     * finally registered.
     */
    private List<Geofence> pendingGeofenceList = null;

    public List<MobilityHistoryModel> getGeoMobilityHistoryModelList() {
        return geoMobilityHistoryModelList;
    }

    public void setGeoMobilityHistoryModelList(List<MobilityHistoryModel> mobilityHistoryModelList) {
        this.geoMobilityHistoryModelList = mobilityHistoryModelList;
    }

    public MainDashboardActivity getMainDashboardActivity() {
        return mainDashboardActivity;
    }

    public void setMainDashboardActivity(MainDashboardActivity mainDashboardActivity) {
        this.mainDashboardActivity = mainDashboardActivity;
    }



    /**
     * Register the given Play Services geofences after checking permissions and location settings.
     */
    public void setupGeoFencing(List<Geofence> geofenceList) {
        // Stored before any check so a queued or failed call can still be picked up by
        // addGeofences success or retryIfPending.
        pendingGeofenceList = geofenceList;
        String signature = fenceSignature(geofenceList);
        // Ids are sorted first, so fences "b","a" and "a","b" give the same signature and count as
        // already registered.
        if (geofencesRegistered && signature.equals(registeredFenceSignature)) {
            Log.i(TAG, "Geofence setup skipped — same fences already registered");
            return;
        }
        if (registrationInProgress) {
            Log.i(TAG, "Geofence setup queued — registration already in progress");
            return;
        }
        // Cleared so retryIfPending will try again if a check below stops this call.
        geofencesRegistered = false;

        // Needs fine location plus, on Android 10 and later, background location; the toast asks
        // the user for the all-the-time option.
        if (!hasLocationPermissions()) {
            Log.e(TAG, "Cannot register geofences — missing location permission. Fine="
                    + hasFineLocation() + " Background=" + hasBackgroundLocation());
            Toast.makeText(mainDashboardActivity,
                    "Geofence needs Location = Allow all the time",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // When Play Services is missing or outdated, its own error dialog is shown if one exists
        // for that status, and registration stops.
        int playServices = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(mainDashboardActivity);
        if (playServices != ConnectionResult.SUCCESS) {
            Log.e(TAG, "Play Services not available: " + playServices);
            Dialog errorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(mainDashboardActivity, playServices, 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
            return;
        }

        // Endpoint and username are saved before registering so the receiver can read them when a
        // transition fires.
        persistApiExtras();
        ensureHighAccuracyThenRegister();
    }

    private void ensureHighAccuracyThenRegister() {
        if (registrationInProgress) {
            return;
        }
        registrationInProgress = true;

        // Interval values of 10000 and 5000 ms are used only to describe the high-accuracy need to
        // the settings check; no location updates are requested here.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);

        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(mainDashboardActivity);
        // Listeners are bound to the activity, so their callbacks are not delivered once it has
        // stopped.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(mainDashboardActivity, response -> {
                    Log.i(TAG, "Location settings OK (high accuracy) — registering geofences");
                    registerPendingGeofences();
                })
                .addOnFailureListener(mainDashboardActivity, e -> {
                    // Cleared first so the resolution result or a later retry can start a fresh
                    // check.
                    registrationInProgress = false;
                    // A resolvable failure shows the system dialog, whose result reaches the
                    // activity under REQUEST_CHECK_LOCATION_SETTINGS; any other failure falls back
                    // to the manual settings dialog.
                    if (e instanceof ResolvableApiException) {
                        try {
                            Log.w(TAG, "Location settings need user action — prompting");
                            ((ResolvableApiException) e)
                                    .startResolutionForResult(mainDashboardActivity, REQUEST_CHECK_LOCATION_SETTINGS);
                        } catch (Exception ex) {
                            Log.e(TAG, "Could not show location settings resolution", ex);
                            promptLocationAccuracySettings();
                        }
                    } else {
                        Log.e(TAG, "Location settings check failed", e);
                        promptLocationAccuracySettings();
                    }
                });
    }

    /**
     * Accepted skips a second settings check and registers straight away; declined offers the
     * manual location settings screen instead.
     */
    public void onLocationSettingsResult(boolean accepted) {
        Log.i(TAG, "onLocationSettingsResult resolved=" + accepted);
        registrationInProgress = false;
        if (accepted) {
            registerPendingGeofences();
        } else {
            promptLocationAccuracySettings();
        }
    }

    /**
     * Does nothing when there is no pending list or it is already registered; otherwise the
     * in-progress flag is forced off so a new settings check can start.
     */
    public void retryIfPending() {
        if (pendingGeofenceList == null || pendingGeofenceList.isEmpty() || geofencesRegistered) {
            return;
        }
        Log.i(TAG, "Retrying geofence registration after returning to dashboard");
        registrationInProgress = false;
        ensureHighAccuracyThenRegister();
    }

    /**
     * Permissions are checked again because this can run after a dialog, when the user may have
     * changed them.
     */
    private void registerPendingGeofences() {
        if (pendingGeofenceList == null || pendingGeofenceList.isEmpty()) {
            Log.w(TAG, "registerPendingGeofences skipped — empty list");
            registrationInProgress = false;
            return;
        }
        if (!hasLocationPermissions()) {
            registrationInProgress = false;
            return;
        }

        GeofencingRequest geofencingRequest = createGeofencingRequest(pendingGeofenceList);
        if (geofencingRequest == null) {
            return;
        }

        // Client is built from the application context and kept in the field for addGeofences.
        geofencingClient = LocationServices.getGeofencingClient(
                mainDashboardActivity.getApplicationContext());

        // Cancelling also clears the cached intent, so the next line creates a fresh
        // PendingIntent.
        cancelStalePendingIntents();
        PendingIntent pendingIntent = createGeofencePendingIntent();
        Log.i(TAG, "Registering " + pendingGeofenceList.size() + " geofence(s). locationOn="
                + isLocationEnabled() + " background=" + hasBackgroundLocation());

        // Add the fences only once the old ones for this PendingIntent are removed.
        geofencingClient.removeGeofences(pendingIntent).addOnCompleteListener(task -> {
            // Adding goes ahead whether the removal succeeded or failed.
            Log.i(TAG, "removeGeofences done success=" + task.isSuccessful());
            addGeofences(geofencingRequest, pendingIntent);
        });
    }

    /**
     * Save the geo update endpoint and username for the geofence receiver.
     */
    private void persistApiExtras() {
        // Written under keys geo_update_api and geo_update_username in the app preferences; apply
        // saves in the background.
        String geoUpdateApi = mainDashboardActivity.getBaseURL("/updategeoworkflow");
        String username = mainDashboardActivity.getUsername();
        mainDashboardActivity.getSharedPreferences(
                mainDashboardActivity.getString(R.string.app_prefs),
                Context.MODE_PRIVATE)
                .edit()
                .putString("geo_update_api", geoUpdateApi)
                .putString("geo_update_username", username)
                .apply();
        Log.i(TAG, "Saved geo API for receiver: " + geoUpdateApi);
    }

    private boolean hasFineLocation() {
        return ContextCompat.checkSelfPermission(mainDashboardActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasBackgroundLocation() {
        // Before Android 10 there is no separate background permission, so this counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(mainDashboardActivity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasLocationPermissions() {
        return hasFineLocation() && hasBackgroundLocation();
    }

    /**
     * Used only for logging; any exception is treated as location being on.
     */
    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) mainDashboardActivity
                .getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return manager.isLocationEnabled();
            }
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Cancel any existing receiver PendingIntents, with and without the legacy action,
     * under both request codes.
     */
    private void cancelStalePendingIntents() {
        // Two intents, the plain one and one with the action, under two request codes give four
        // lookups, each done with both mutability flags on Android 12 and later.
        Context appContext = mainDashboardActivity.getApplicationContext();
        Intent[] intents = new Intent[] {
                new Intent(appContext, GeofenceBroadcastReceiver.class),
                buildLegacyActionIntent(appContext)
        };
        int[] requestCodes = new int[] { 0, GEOFENCE_PENDING_INTENT_REQUEST_CODE };

        for (Intent intent : intents) {
            for (int requestCode : requestCodes) {
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so these
                // lookups never create one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    cancelIfExists(appContext, intent, requestCode,
                            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    cancelIfExists(appContext, intent, requestCode,
                            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
                } else {
                    cancelIfExists(appContext, intent, requestCode,
                            PendingIntent.FLAG_NO_CREATE);
                }
            }
        }
        // The cache is dropped because the cached intent may have just been cancelled.
        geofencePendingIntent = null;
    }

    /**
     * An intent with an action does not match one without, so a PendingIntent made with this
     * action needs its own lookup to be found.
     */
    private Intent buildLegacyActionIntent(Context context) {
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        intent.setAction("nz.co.ralralin.tlp.mobile.toby.core.receiver.GeofenceBroadcastReceiver.TLP_GEO_LOCATION");
        return intent;
    }

    /**
     * A failed lookup is logged and ignored so the remaining combinations are still tried.
     */
    private void cancelIfExists(Context context, Intent intent, int requestCode, int flags) {
        try {
            PendingIntent existing = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            if (existing != null) {
                existing.cancel();
                Log.i(TAG, "Cancelled stale PendingIntent code=" + requestCode + " flags=" + flags);
            }
        } catch (Exception e) {
            Log.w(TAG, "cancelIfExists: " + e.getMessage());
        }
    }

    /**
     * On success the signature comes from the fences actually sent, not from the pending list,
     * which may have changed meanwhile.
     */
    private void addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        geofencingClient.addGeofences(geofencingRequest, pendingIntent)
                .addOnSuccessListener(unused -> {
                    geofencesRegistered = true;
                    registrationInProgress = false;
                    registeredFenceSignature = fenceSignature(geofencingRequest.getGeofences());
                    Log.i(TAG, "onSuccess: setupGeoFencing count=" + geofencingRequest.getGeofences().size());

                    // Example: while fences a,b register, setupGeoFencing is called with a,c and
                    // only queued; the signatures differ, so setup runs again for a,c.
                    String pendingSig = fenceSignature(pendingGeofenceList);
                    if (pendingGeofenceList != null && !pendingGeofenceList.isEmpty()
                            && !pendingSig.equals(registeredFenceSignature)) {
                        geofencesRegistered = false;
                        setupGeoFencing(pendingGeofenceList);
                    }
                })
                .addOnFailureListener(e -> {
                    registrationInProgress = false;
                    String message = e.getMessage();
                    // Stays -1 when the failure is not an ApiException, and the raw exception
                    // message is shown instead.
                    int statusCode = -1;
                    if (e instanceof ApiException) {
                        statusCode = ((ApiException) e).getStatusCode();
                        message = GeofenceStatusCodes.getStatusCodeString(statusCode)
                                + " (" + statusCode + ")";
                    }
                    Log.e(TAG, "++++onFailure addGeofences: " + message, e);
                    // Unavailable geofencing leads to the location settings dialog; every other
                    // status becomes a toast with the status name and code.
                    if (statusCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                        promptLocationAccuracySettings();
                    } else {
                        Toast.makeText(mainDashboardActivity,
                                "Geofence register failed: " + message,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void promptLocationAccuracySettings() {
        // Skipped while the activity is finishing, as the dialog needs a live window.
        if (locationAccuracyDialogShowing || mainDashboardActivity.isFinishing()) {
            return;
        }
        locationAccuracyDialogShowing = true;
        new AlertDialog.Builder(mainDashboardActivity)
                .setTitle(R.string.geofence_location_accuracy_title)
                .setMessage(R.string.geofence_location_accuracy_message)
                .setPositiveButton(R.string.geofence_open_location_settings, (dialog, which) -> {
                    locationAccuracyDialogShowing = false;
                    // Cleared so retryIfPending registers again when the user comes back from
                    // settings.
                    geofencesRegistered = false;
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result reaches the activity under REQUEST_LOCATION_ACCURACY_SETTINGS.
                    mainDashboardActivity.startActivityForResult(intent, REQUEST_LOCATION_ACCURACY_SETTINGS);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> locationAccuracyDialogShowing = false)
                .setOnCancelListener(dialog -> locationAccuracyDialogShowing = false)
                .show();
    }

    /**
     * Returns the cached intent if present; cancelStalePendingIntents clears the cache before each
     * registration.
     */
    private PendingIntent createGeofencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }

        Context appContext = mainDashboardActivity.getApplicationContext();
        Intent intent = new Intent(appContext, GeofenceBroadcastReceiver.class);
        intent.setPackage(appContext.getPackageName());
        int flags;
        // From Android 12 the intent must be mutable so Play Services can add the geofence event
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Same request code, receiver class and package as in removePlayServicesGeofences, so both
        // refer to one PendingIntent.
        geofencePendingIntent = PendingIntent.getBroadcast(appContext,
                GEOFENCE_PENDING_INTENT_REQUEST_CODE, intent, flags);
        Log.i(TAG, "Created geofence PendingIntent requestCode=" + GEOFENCE_PENDING_INTENT_REQUEST_CODE
                + " mutable=" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S));
        return geofencePendingIntent;
    }

    /**
     * Build Play Services geofences for undated workflows and save their workflow
     * details through GeoFenceMonitor for the receiver.
     */
    public List<Geofence> createGeofenceList(List<MobilityHistoryModel> mobilityHistoryModelList) {
        // registeredRequestIds keeps the first workflow for each request id and drops later
        // duplicates.
        List<Geofence> geofenceList = new ArrayList<>();
        JSONArray gpsFences = new JSONArray();
        Set<String> registeredRequestIds = new HashSet<>();

        // A null list returns no fences and leaves the saved fences and preferences untouched.
        if (mobilityHistoryModelList == null) {
            return geofenceList;
        }

        for (MobilityHistoryModel mobilityHistoryModel : mobilityHistoryModelList) {
            Log.i(TAG, ">>--mobilityHistoryModel=" + mobilityHistoryModel.toString());
            if (mobilityHistoryModel.getWorkflowModels() == null) {
                continue;
            }
            for (WorkflowModel workflowModel : mobilityHistoryModel.getWorkflowModels()) {
                // Only workflows that GeoFenceMonitor treats as undated are turned into fences.
                if (!GeoFenceMonitor.isUndated(workflowModel)) {
                    continue;
                }
                GeoFenceModel geoFenceModel = workflowModel.getGeoFence();
                if (geoFenceModel == null) {
                    Log.d(TAG, "No geoFence on workflow status="
                            + workflowModel.getStatus() + " job=" + workflowModel.getJobId());
                    continue;
                }
                // The negated test also rejects a NaN radius, since NaN > 0 is false.
                if (geoFenceModel.getLatitude() == null
                        || geoFenceModel.getLongitude() == null
                        || geoFenceModel.getRadius() == null
                        || !(geoFenceModel.getRadius() > 0)) {
                    continue;
                }

                double latitude = geoFenceModel.getLatitude();
                double longitude = geoFenceModel.getLongitude();
                float radiusMeters = geoFenceModel.getRadius().floatValue();
                // Direction 1 means enter (on site) and 2 means exit (off site); the fence
                // registers both transitions and the direction is kept only in the saved record.
                int workflowDirection = geoFenceModel.getDirection();

                if (workflowDirection == 0) {
                    Log.w(TAG, "Skipping geofence with invalid direction=0 for job "
                            + workflowModel.getJobId());
                    continue;
                }

                String requestId = GeoFenceMonitor.requestIdFromWorkflow(workflowModel);
                // An empty id, or one already used in this call, skips the workflow.
                if (TextUtils.isEmpty(requestId) || !registeredRequestIds.add(requestId)) {
                    continue;
                }

                Log.i(TAG, "Adding geofence requestId=" + requestId
                        + " lat=" + latitude
                        + " lng=" + longitude
                        + " rad=" + radiusMeters
                        + " workflowDirection=" + workflowDirection
                        + " (1=ENTER/On Site, 2=EXIT/Off Site)");

                // Fences never expire, and transitions are reported within about 5 s; the
                // loitering delay has no effect because dwell is not a requested transition.
                geofenceList.add(new Geofence.Builder()
                        .setRequestId(requestId)
                        .setCircularRegion(latitude, longitude, radiusMeters)
                        .setLoiteringDelay(5000)
                        .setNotificationResponsiveness(5000)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());

                // A JSON failure only drops the saved record; the Play Services fence above is
                // still added.
                try {
                    JSONObject fence = new JSONObject();
                    fence.put("requestId", requestId);
                    fence.put("lat", latitude);
                    fence.put("lng", longitude);
                    fence.put("radius", radiusMeters);
                    fence.put("direction", workflowDirection);
                    fence.put("jobId", workflowModel.getJobId());
                    fence.put("actionId", workflowModel.getActionId());
                    fence.put("historyId", workflowModel.getHistoryId());
                    fence.put("movementId", workflowModel.getMovementId());
                    fence.put("manifestId", workflowModel.getManifestId());
                    fence.put("status", workflowModel.getStatus());
                    fence.put("sequence", workflowModel.getSequence());
                    fence.put("workType", workflowModel.getWorkType());
                    fence.put("podRequired", workflowModel.isPodRequired());
                    fence.put("photoRequired", workflowModel.isPhotoRequired());
                    fence.put("palletsRequired", workflowModel.isPalletsRequired());
                    fence.put("completed", workflowModel.isCompleted());
                    gpsFences.put(fence);
                } catch (Exception e) {
                    Log.e(TAG, "Could not persist GPS fence", e);
                }
            }
        }

        // Non-empty results replace the saved fences, an empty history clears them, and histories
        // with no valid fence keep the previous ones.
        if (mainDashboardActivity != null) {
            persistApiExtras();
            if (gpsFences.length() > 0) {
                GeoFenceMonitor.saveFences(mainDashboardActivity, gpsFences);
            } else if (mobilityHistoryModelList.isEmpty()) {
                // An empty history list clears the saved fences.
                GeoFenceMonitor.saveFences(mainDashboardActivity, gpsFences);
            } else {
                Log.w(TAG, "getGeoWorkflow returned histories but no valid lat/lng/radius/direction "
                        + "— keeping previous GPS fences");
            }
        }

        return geofenceList;
    }

    /**
     * Null request ids are left out, and a null or empty list gives an empty signature.
     */
    private String fenceSignature(List<Geofence> geofenceList) {
        if (geofenceList == null || geofenceList.isEmpty()) {
            return "";
        }
        List<String> ids = new ArrayList<>();
        for (Geofence geofence : geofenceList) {
            if (geofence.getRequestId() != null) {
                ids.add(geofence.getRequestId());
            }
        }
        Collections.sort(ids);
        return TextUtils.join("\n", ids);
    }

    /**
     * Returns the first workflow with a geofence whose generated id matches, using the same id
     * function as createGeofenceList, or null.
     */
    public WorkflowModel findWorkflowByRequestId(String requestId) {
        if (requestId == null || geoMobilityHistoryModelList == null) {
            return null;
        }
        for (MobilityHistoryModel mobilityHistoryModel : geoMobilityHistoryModelList) {
            if (mobilityHistoryModel.getWorkflowModels() == null) {
                continue;
            }
            for (WorkflowModel workflowModel : mobilityHistoryModel.getWorkflowModels()) {
                if (workflowModel.getGeoFence() == null) {
                    continue;
                }
                if (requestId.equals(GeoFenceMonitor.requestIdFromWorkflow(workflowModel))) {
                    return workflowModel;
                }
            }
        }
        return null;
    }

    private GeofencingRequest createGeofencingRequest(List<Geofence> geofenceList) {
        if (geofenceList == null || geofenceList.isEmpty()) {
            return null;
        }
        // An initial trigger of 0 means no event fires for a device already inside a fence when it
        // is added.
        return new GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofences(geofenceList)
                .build();
    }

    /**
     * State is reset before removal so the next setupGeoFencing starts a full registration.
     */
    public void deactivateGeofences(Context context) {
        geofencesRegistered = false;
        registrationInProgress = false;
        registeredFenceSignature = null;
        pendingGeofenceList = null;
        geoMobilityHistoryModelList = null;
        removePlayServicesGeofences(context);
    }

    /**
     * Static so it can run without an instance; removes fences both by saved request ids and by
     * the receiver PendingIntent.
     */
    public static void removePlayServicesGeofences(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        GeofencingClient client = LocationServices.getGeofencingClient(appContext);

        // Remove by saved request ids
        List<String> ids = GeoFenceMonitor.savedRequestIds(appContext);
        // Ids come from the fences GeoFenceMonitor saved; the removal is skipped when none are
        // saved.
        if (!ids.isEmpty()) {
            client.removeGeofences(ids).addOnCompleteListener(task ->
                    Log.i(TAG, "removeGeofences(ids) on logout success=" + task.isSuccessful()
                            + " count=" + ids.size()));
        }

        // Also remove by the receiver PendingIntent
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intent = new Intent(appContext, GeofenceBroadcastReceiver.class);
        intent.setPackage(appContext.getPackageName());
        // FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, so the removal by intent
        // always has one to pass.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                GEOFENCE_PENDING_INTENT_REQUEST_CODE, intent, flags);
        client.removeGeofences(pendingIntent).addOnCompleteListener(task ->
                Log.i(TAG, "removeGeofences(intent) on logout success=" + task.isSuccessful()));
    }
    public PendingIntent getGeofencePendingIntent() {
        return geofencePendingIntent;
    }

    /**
     * A value set here is returned by createGeofencePendingIntent until cancelStalePendingIntents
     * clears it.
     */
    public void setGeofencePendingIntent(PendingIntent geofencePendingIntent) {
        this.geofencePendingIntent = geofencePendingIntent;
    }

    public GeofencingClient getGeofencingClient() {
        return geofencingClient;
    }

    public void setGeofencingClient(GeofencingClient geofencingClient) {
        this.geofencingClient = geofencingClient;
    }

}
