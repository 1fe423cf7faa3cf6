/*
 * A Robolectric shadow that makes both LocationServices.getGeofencingClient overloads return a new
 * GeofencingStandIn built on the given context or activity. Tests can then read the registered
 * fences through GeofencingStandIn.requestIds() and fire transitions at them.
 */
package nz.co.ralralin.tlp.mobile.toby;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import geofencing.GeofencingStandIn;

/**
 * Routes LocationServices.getGeofencingClient to the geofencing stand-in (stubs/geofencing). Use
 * with {@code @Config(shadows = ShadowLocationServices.class, instrumentedPackages =
 * "com.google.android.gms.location")}.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    /**
     * A fresh client is built on every call, but the static GeofencingStandIn methods that tests
     * use read the fences independently of any one client.
     */
    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingStandIn(context);
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingStandIn(activity);
    }

    /**
     * Robolectric runs this resetter between tests, so fences registered in one test are not seen
     * in the next.
     */
    @Resetter
    public static void reset() {
        GeofencingStandIn.clear();
    }
}
