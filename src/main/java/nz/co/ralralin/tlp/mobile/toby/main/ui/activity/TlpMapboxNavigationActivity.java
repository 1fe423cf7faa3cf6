/*
 * Hosts a Mapbox NavigationView and forwards each activity lifecycle callback to it; once the view
 * reports ready, it builds navigation options from the route supplied by TlpNavigationLauncher and
 * the default shared preferences, then starts guidance. A static reference to the live instance
 * lets other code check whether the navigation screen is showing and close it through
 * exitIfActive, which runs the geofence shutdown on the UI thread. While navigating, a progress
 * listener forwards throttled locations near the route end to GeoFenceMonitor. The monitor is
 * flagged active in onCreate and inactive on destroy or geofence exit, and every exit path clears
 * the launcher's stored preferences before finishing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.services.android.navigation.ui.v5.MapOfflineOptions;
import com.mapbox.services.android.navigation.ui.v5.NavigationView;
import com.mapbox.services.android.navigation.ui.v5.NavigationViewOptions;
import com.mapbox.services.android.navigation.ui.v5.OnNavigationReadyCallback;
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigationOptions;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.mapbox.TlpMapboxNavigationNotification;
import nz.co.ralralin.tlp.mobile.toby.core.mapbox.TlpNavigationLauncher;
import nz.co.ralralin.tlp.mobile.toby.core.service.GeoFenceMonitor;

/**
 * Mapbox Navigation UI shell. Lifecycle and navigation calls are delegated to the
 * {@link NavigationView}, with a hook that passes locations near the end of the route
 * to the geofence monitor.
 */
public class TlpMapboxNavigationActivity extends AppCompatActivity implements OnNavigationReadyCallback,
        NavigationListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so a newer instance created before an older one is destroyed keeps its
     * registration.
     */
    private static TlpMapboxNavigationActivity activeInstance;

    private NavigationView navigationView;
    /**
     * Epoch milliseconds of the last location forwarded to the geofence monitor; it starts at 0,
     * so the first update inside the arrival radius always passes the 8-second throttle.
     */
    private long lastArrivalGeofenceMs;

    public static boolean isActive() {
        return activeInstance != null;
    }

    public static TlpMapboxNavigationActivity getInstance() {
        return activeInstance;
    }

    /** Closes the navigation UI on the UI thread if it is currently showing. */
    public static void exitIfActive() {
        // Reads the static field once into a local so the checks and the queued call use the same
        // instance; an instance that is already finishing is left alone.
        TlpMapboxNavigationActivity current = activeInstance;
        if (current == null || current.isFinishing()) {
            return;
        }
        current.runOnUiThread(current::finishNavigationForGeoFence);
    }

    private void finishNavigationForGeoFence() {
        GeoFenceMonitor.setNavigationUiActive(false);
        TlpNavigationLauncher.cleanUpPreferences(this);
        try {
            // stopNavigation is looked up and invoked by reflection; if the lookup or call throws,
            // the exception is swallowed and the activity still sets its result and finishes.
            navigationView.getClass().getMethod("stopNavigation").invoke(navigationView);
        } catch (Exception ignored) {
        }
        // The result is set before finish so that a caller waiting on a result receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so it takes effect when the window is
        // created.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        navigationView = findViewById(R.id.navigationView);
        // The view gets the saved state before initialize runs, so it can restore itself first.
        navigationView.onCreate(savedInstanceState);
        activeInstance = this;
        GeoFenceMonitor.setNavigationUiActive(true);
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        navigationView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance to consume back; only when it returns false does the
        // default behaviour close the activity.
        if (!navigationView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The view writes its state into outState before super saves the bundle.
        navigationView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        navigationView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        navigationView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        navigationView.onStop();
    }

    @Override
    protected void onDestroy() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        GeoFenceMonitor.setNavigationUiActive(false);
        super.onDestroy();
        navigationView.onDestroy();
    }

    @Override
    public void onNavigationReady(boolean isRunning) {
        // Options are built only here, after the view has finished initializing: the listeners,
        // the route, the preference-driven configuration and a custom notification are combined
        // before navigation starts.
        NavigationViewOptions.Builder optionsBuilder = NavigationViewOptions.builder();
        optionsBuilder.navigationListener(this);
        optionsBuilder.progressChangeListener(arrivalGeofenceListener());
        extractRoute(optionsBuilder);
        extractConfiguration(optionsBuilder);
        optionsBuilder.navigationOptions(MapboxNavigationOptions.builder()
                .navigationNotification(new TlpMapboxNavigationNotification(getApplicationContext()))
                .build());
        navigationView.startNavigation(optionsBuilder.build());
    }

    /**
     * When the driver is within 120 m of the end of the route, passes the location to the
     * geofence monitor, at most once every 8 seconds.
     */
    private ProgressChangeListener arrivalGeofenceListener() {
        // Example: at 150 m remaining the update is ignored; at 100 m with the last forward at
        // 15000 ms and now at 20000 ms, the 5000 ms gap is under 8000 and the update is dropped;
        // at 23500 ms it is forwarded.
        return (location, routeProgress) -> {
            if (location == null || routeProgress == null) {
                return;
            }
            double distanceRemaining = routeProgress.distanceRemaining();
            // RouteProgress reports distance remaining in metres, so this is a 120 m arrival
            // radius.
            if (distanceRemaining > 120.0) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastArrivalGeofenceMs < 8000L) {
                return;
            }
            lastArrivalGeofenceMs = now;
            GeoFenceMonitor.onLocation(getApplicationContext(), location);
        };
    }

    @Override
    public void onCancelNavigation() {
        finishNavigation();
    }

    @Override
    public void onNavigationFinished() {
        finishNavigation();
    }

    @Override
    public void onNavigationRunning() {
        // no-op
    }

    private void initialize() {
        // The optional starting camera comes from an intent extra; a non-null extra is cast to
        // CameraPosition, and without one the view uses its default initialization.
        Parcelable position = getIntent().getParcelableExtra("navigation_view_initial_map_position");
        if (position != null) {
            navigationView.initialize(this, (CameraPosition) position);
        } else {
            navigationView.initialize(this);
        }
    }

    private void extractRoute(NavigationViewOptions.Builder options) {
        options.directionsRoute(TlpNavigationLauncher.extractRoute(this));
    }

    private void extractConfiguration(NavigationViewOptions.Builder options) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing preferences fall back to safe defaults: simulation is off, and an empty string
        // means the option is not set.
        options.shouldSimulateRoute(preferences.getBoolean("navigation_view_simulate_route", false));
        String offlinePath = preferences.getString("offline_path_key", "");
        if (!offlinePath.isEmpty()) {
            options.offlineRoutingTilesPath(offlinePath);
        }
        String offlineVersion = preferences.getString("offline_version_key", "");
        if (!offlineVersion.isEmpty()) {
            options.offlineRoutingTilesVersion(offlineVersion);
        }

        String offlineMapDatabasePath = preferences.getString("offline_map_database_path_key", "");
        String offlineMapStyleUrl = preferences.getString("offline_map_style_url_key", "");

        // Offline map options need both the database path and the style URL; if only one of them
        // is set, neither is applied.
        if (!offlineMapDatabasePath.isEmpty() && !offlineMapStyleUrl.isEmpty()) {
            options.offlineMapOptions(new MapOfflineOptions(offlineMapDatabasePath, offlineMapStyleUrl));
        }
    }

    private void finishNavigation() {
        // Used for both cancel and normal finish; the UI-active flag is cleared later by
        // onDestroy.
        TlpNavigationLauncher.cleanUpPreferences(this);
        finish();
    }
}
