/*
 * Handles geofence broadcasts: onReceive takes only intents whose action equals TLP_GEO_LOCATION
 * and passes them to processGeoLocation. That method reads a Play Services GeofencingEvent from
 * the intent and stops on an error code. For enter or exit transitions it starts an
 * UpdateGeoFenceWorkflow task for each triggered geofence whose request id contains an underscore,
 * passing the id and the intent's api extra. Other transitions are only logged, and any exception
 * is caught and printed so the receiver does not throw.
 */
package nz.co.ralralin.tlp.mobile.toby.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateGeoFenceWorkflow;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GeofenceBroadcastRvr";

    /**
     * The sender must set exactly this action on the intent; any other action, or a null intent,
     * is ignored.
     */
    public static final String TLP_GEO_LOCATION = "nz.co.ralralin.tlp.mobile.toby.core.receiver.GeofenceBroadcastReceiver.TLP_GEO_LOCATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (TLP_GEO_LOCATION.equals(action)) {
                processGeoLocation(intent);
            }
        }
    }

    public void processGeoLocation(Intent intent) {
        try {
            // getStringExtra returns null if the sender left out the extra, and that null is
            // passed on to each task unchanged.
            String api = intent.getStringExtra("api");

            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // On an error only the status text is logged and no task starts.
            if (geofencingEvent.hasError()) {
                String errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
                Log.e(TAG, errorMessage);
                return;
            }

            Log.i(TAG, ">>>>> GeofenceBroadcastReceiver processGeoLocation <<<<<<<");

            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Check if the transition type is of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                // A single event can trigger multiple geofences.
                List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

                // Each matching geofence gets its own task, so an event that triggers three
                // matching geofences starts three tasks.
                for (Geofence geofence : triggeredGeofences) {
                    String reqId = geofence.getRequestId();

                    // Ids without an underscore are skipped: "A_12" starts a task, but "A12" does
                    // not.
                    if (reqId.contains("_")) {
                        new UpdateGeoFenceWorkflow().execute(reqId, api);
                    }
                }
            } else {
                // Log the error.
                Log.e(TAG, "GeofenceBroadcastRvr error:" + geofenceTransition);
            }
        } catch (Exception e) {
            // Catches everything, including a null event or trigger list, so failures show only in
            // the log.
            e.printStackTrace();
        }
    }

}
