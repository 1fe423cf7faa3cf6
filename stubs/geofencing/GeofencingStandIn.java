/*
 * Plain stand-in for Play services geofencing (the GeofencingClient that
 * LocationServices.getGeofencingClient returns), which does not run here: under Robolectric the
 * real client's requests never reach a Play services process. Adding fences succeeds and keeps
 * each fence with the PendingIntent it was added with; fire(...) sends a transition into that
 * PendingIntent with the extras GeofencingEvent.fromIntent reads, as Play services would. Nothing
 * watches a location, and fences are not removed (the app removes none). The tests route
 * LocationServices.getGeofencingClient here with a Robolectric shadow.
 */
package geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingStandIn extends GeofencingClient {

    /** The fences of the device by request id, as Play services keeps them across clients. */
    private static final Map<String, Geofence> FENCES = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new LinkedHashMap<>();

    public GeofencingStandIn(Context context) {
        super(context);
    }

    /** Keeps the fences (a fence with a known request id replaces the old one). */
    @Override
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (FENCES) {
            for (Geofence fence : request.getGeofences()) {
                FENCES.put(fence.getRequestId(), fence);
                INTENTS.put(fence.getRequestId(), pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    /** The request ids of the registered fences, in the order they were added. */
    public static List<String> requestIds() {
        synchronized (FENCES) {
            return new ArrayList<>(FENCES.keySet());
        }
    }

    /** Forgets every fence (a fresh device). */
    public static void clear() {
        synchronized (FENCES) {
            FENCES.clear();
            INTENTS.clear();
        }
    }

    /**
     * Sends a transition of one registered fence (Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or
     * _DWELL) into the PendingIntent it was added with.
     */
    public static void fire(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        Geofence fence;
        PendingIntent pendingIntent;
        synchronized (FENCES) {
            fence = FENCES.get(requestId);
            pendingIntent = INTENTS.get(requestId);
        }
        if (fence == null) {
            throw new IllegalArgumentException("no fence " + requestId);
        }
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        Intent event = new Intent();
        event.putExtra("com.google.android.location.intent.extra.transition", transition);
        event.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        pendingIntent.send(context, 0, event);
    }
}
