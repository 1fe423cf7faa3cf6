/*
 * Runs the main dashboard: a drawer with profile, settings and logout items sits over a ViewPager
 * that shows one page per FragmentScreens value, and the dashboard keeps its own back stack of
 * page indexes. onCreate wires things up in this order: view models for logout, offline selections
 * and workflows, then a connectivity receiver, the pager, a job websocket, Mapbox, a DataWedge
 * profile and GPS updates. Websocket job messages become a dialog, or a system notification while
 * the activity is paused, and scan intents fill a registered barcode field. Stored workflows that
 * have geofences are registered as enter-triggered fences that broadcast to
 * GeofenceBroadcastReceiver, and fragments reach shared state through the public getters and
 * setters.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.mapbox.mapboxsdk.Mapbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.barcode.datawedge.DWUtilities;
import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;
import nz.co.ralralin.tlp.mobile.toby.core.receiver.GeofenceBroadcastReceiver;
import nz.co.ralralin.tlp.mobile.toby.core.service.ConnectivityService;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientListener;
import nz.co.ralralin.tlp.mobile.toby.main.listener.TLPWebSocketListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.GeoFenceModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.UserModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.DashboardRecyclerResponse;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.FragmentAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.NotificationDialog;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.AccessViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.OfflineViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.WorkflowViewModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@AndroidEntryPoint(AppCompatActivity.class)
public class MainDashboardActivity extends Hilt_MainDashboardActivity implements DashboardRecyclerResponse, LocationListener, ClientListener {

    /**
     * Id of the system notification that onResume cancels when the dashboard is reopened from a
     * background job alert.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "MainDashboardActivity";
    private ViewPager viewPager;
    private AccessViewModel accessViewModel;
    private OfflineViewModel offlineViewModel;
    /**
     * History of shown page indexes, with the current page on top; setCurrentFragment pushes onto
     * it, while backToParentFragment and jumpToFragment pop from it.
     */
    private Stack<Integer> pages = new Stack<>();
    private FragmentAdapter pagerAdapter;
    /**
     * Stays -1 until the first setCurrentFragment call, so that call always pushes and shows its
     * page.
     */
    private int selectedPageIndex = -1;
    /**
     * Filled by the offline view model's observers with putAll, so a later load replaces entries
     * that have equal keys; the getters hand out these same map objects.
     */
    private Map<String, List<RecyclerModel>> spinnerDataList = new HashMap<>();
    private Map<String, Map<String, Boolean>> radioCheckBoxRules = new HashMap<>();
    protected static TLPDatabase tlpDatabase;
    private ActionBarDrawerToggle drawerToggle;
    private OkHttpClient client;
    private TLPWebSocketListener webSocketListener;
    /**
     * Job alert templates keyed by the isNewJob flag turned into a string, "true" or "false";
     * filled in onCreate.
     */
    private HashMap<String, String> alertMsgs = new HashMap<>();
    private WorkflowViewModel workflowViewModel;
    private String notificationMsg = "Update Job by opening this message";
    private String notificationTitle = "TLP Notification";
    private String userName;
    /**
     * True from onPause until onResume reads the launch intent; processNotification uses it to
     * choose a system notification over a dialog.
     */
    private boolean isBackground = false;
    private String manifestId;
    private ConnectivityService connectivityService;
    /**
     * Text that the job dialog shows; it is set before each processNotification or dialog call.
     */
    private String alertMsg;
    /**
     * Set when a job message becomes an alert; while it is true, further job messages are dropped
     * until setDialogShown(false) is called.
     */
    private boolean isDialogShown = false;
    /**
     * True once an online logout has been sent; a second Logout tap then logs out as offline.
     */
    private boolean isLoggingOut = false;
    /**
     * Cached by createGeofencePendingIntent, so every geofence registration reuses the first
     * PendingIntent.
     */
    private PendingIntent geofencePendingIntent = null;

    @Inject
    WorkflowService workflowService;

    @Inject
    SharedPreferencesService sharedPreferencesService;

    @Inject
    BaseActivityService baseActivityService;

    @Inject
    MainDashboardService mainDashboardService;
    /**
     * Last scanned value from onNewIntent; it is kept even when no barcode field is registered.
     */
    private String barcodeValue;
    private EditText barcodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's pages and the dialogs over them take constructor arguments, so the system
        // cannot re-create them: a dashboard re-created by the system starts again on its first
        // page.
        super.onCreate(null);
        setContentView(R.layout.drawer_main);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());

        UserModel userModel = sharedPreferencesService.getUser();
        // Username from the stored login, handed to the websocket listener as its user.
        userName = getLoginModel().getUsername();

        //custom action bar
        baseActivityService.retrieveCustomAppBar(this, getSupportActionBar(), true, "");

        // Get handle to the action bar drawer toggle button
        DrawerLayout drawerLayout = findViewById(R.id.drawer_main);
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.nav_open_text,
                R.string.nav_close_text);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);

        // Brings the toggle icon in line with the drawer's current open state once the listener is
        // attached.
        drawerToggle.syncState();

        // The access view model gets whatever getBaseURL returns, with "/" appended.
        String url = String.format("%s/", getBaseURL());
        accessViewModel = ViewModelProviders.of(this).get(AccessViewModel.class);
        accessViewModel.init(url, this);
        // Clears any earlier value first, because LiveData hands its current value to a new
        // observer and a leftover response would log out at once.
        accessViewModel.getRecyclerModelResponseLiveData().setValue(null);
        // Any non-null response here is taken as a completed logout and returns to the login
        // screen; so is the null a failed logout call posts, as an offline logout would.
        accessViewModel.getRecyclerModelResponseLiveData().observe(this, response -> {
            if (response != null || isLoggingOut) {
                logout();
            }
        });

        offlineViewModel = ViewModelProviders.of(this).get(OfflineViewModel.class);
        offlineViewModel.init(this, getLoginModel());

        // Results come back through the two observers below, not as a return value.
        offlineViewModel.loadDriverJob(this);

        offlineViewModel.getRecyclerModelResponseLiveData().observe(this, response -> {
            if (response != null)
                spinnerDataList.putAll(response);
        });

        offlineViewModel.getRadioCheckBoxRulesLiveData().observe(this, response -> {
            if (response != null)
                radioCheckBoxRules.putAll(response);
        });

        NavigationView navigationView = findViewById(R.id.navigationview_main);

        navigationView.setNavigationItemSelectedListener(item -> {

            if (item.getItemId() == R.id.navigation_profile) {
                Toast.makeText(this, "Profile", Toast.LENGTH_SHORT).show();
            } else if (item.getItemId() == R.id.navigation_settings) {
                Toast.makeText(this, "Settings", Toast.LENGTH_SHORT).show();
            } else if (item.getItemId() == R.id.navigation_logout) {
                // Online on the first tap, this sends the logout and waits for the observer above;
                // it also unregisters the connectivity receiver now, which is why onDestroy guards
                // its own unregister. Offline, or on a second tap, it goes straight to the login
                // screen.
                if (NetworkUtil.isConnected(MainDashboardActivity.this) && !isLoggingOut) {
                    isLoggingOut = true;
                    accessViewModel.logout(getUsername(), getPassword());
                    unregisterReceiver(connectivityService);
                } else {
                    logout();
                }
            }
            return true;
        });

        //register the connectivityService
        connectivityService = new ConnectivityService();
        // Listens for connectivity broadcasts until the online logout or onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityService, intentFilter);

        TextView navTextHeader = navigationView.getHeaderView(0).findViewById(R.id.navigation_welcome);
        navTextHeader.setText(String.format("Welcome %s!", userModel.getFirstName()));

        // Pages are added in enum order, so a page index equals the FragmentScreens ordinal that
        // backToParentFragment and refreshFragment look up with values()[index].
        for (FragmentScreens fragmentScreens : FragmentScreens.values()) {
            pagerAdapter.addFragmentScreens(fragmentScreens);
        }

        viewPager = findViewById(R.id.pager_main);
        // The pager keeps no saved state, matching onCreate(null), so it starts on the page chosen
        // below.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);

        // Falls back to page 0 when no page has been chosen yet.
        int fragIndx = 0;
        if (selectedPageIndex != -1) {
            fragIndx = selectedPageIndex;
        }
        Log.i(TAG, ">>>>> selectedPageIndex=" + selectedPageIndex);
        Log.i(TAG, ">>>>> fragIndx=" + fragIndx);
        setCurrentFragment(fragIndx);

        // One OkHttpClient, shared with the websocket listener.
        client = new OkHttpClient();
        startWebSocket();

        // Example: isNewJob true with id "J42" gives "Job J42 has been allocated to you".
        alertMsgs.put("true", "Job %s has been allocated to you");
        alertMsgs.put("false", "Job %s has been altered");

        loadWorkflow();

        Mapbox.getInstance(this, getString(R.string.access_token));

        //datawedge
        DWUtilities.createDWProfile(this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission, onCreate asks for it and ends here. Only the GPS
        // updates are skipped, since this is the last step; they start with the next dashboard.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, 0);
            return;
        }
        // GPS fixes arrive at most every 60000 ms and after at least 5 m of movement; each one is
        // passed to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 5, this);

    }

    /**
     * Must run before reloadPriorData, which uses workflowViewModel; the geofence list only
     * reaches onTaskComplete through the observer registered here.
     */
    private void loadWorkflow() {
        workflowViewModel = ViewModelProviders.of(this).get(WorkflowViewModel.class);
        workflowViewModel.init(getLoginModel(), this);
        // The workflows with geofences, loaded by reloadPriorData once the download is stored.
        workflowViewModel.getGeoFenceWorkflowModelResponseLiveData().observe(this, response -> {
            if (response != null) onTaskComplete(response);
        });
    }

    /**
     * Re-reads selections, radio and checkbox rules, and workflows; the results arrive through the
     * observers from onCreate and loadWorkflow, so those must already be registered.
     */
    public void reloadPriorData() {
        Log.i(TAG, ">>>>>>>>>>>>>>> reloadPriorData: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        offlineViewModel.loadSelections();
        offlineViewModel.loadRadioCheckBoxRules();
        workflowViewModel.getAllWorkflow();
    }

    /**
     * An empty list registers no geofences.
     */
    public void onTaskComplete(List<WorkflowModel> workflowModelList){
        Log.i(TAG, "onTaskComplete: workflowModelList size=" + workflowModelList.size());
        if (!workflowModelList.isEmpty()) {
            setupGeoFencing((ArrayList<WorkflowModel>) workflowModelList);
        }
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix in MainDashboardService; nothing else happens here.
        mainDashboardService.setLocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d(TAG, "status");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; other items fall through to the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) ||
                super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never called, so back never closes the dashboard; it only
        // moves within the page stack.
        backToParentFragment();
    }

    /**
     * Pops the current page and lets its fragment react if it implements OnBackPressed. It then
     * pops the page below and shows it, and setCurrentFragment pushes that page back; a repeated
     * entry is skipped with one more pop. Example: stack [0, 3, 4] ends as [0, 3] with page 3
     * shown. With one page or none, only the selected list model is cleared.
     */
    public void backToParentFragment() {
        if (pages.size() > 1) {
            int currentPage = pages.pop();
            FragmentScreens fragmentScreen = FragmentScreens.values()[currentPage];
            Fragment fragment = fragmentScreen.getFragment();
            if (fragment instanceof OnBackPressed) {
                OnBackPressed onBackPressed = (OnBackPressed) fragment;
                onBackPressed.onBackPressed();
            }
            int nextPage = pages.pop();
            if (currentPage == nextPage)
                nextPage = pages.pop();

            setCurrentFragment(nextPage);
        } else {
            mainDashboardService.setSelectListModel(null);
        }
    }

    /**
     * Does nothing when the page is already selected, so this method never pushes the same index
     * twice in a row; the pager only moves when an adapter is set.
     */
    public void setCurrentFragment(int pageIndex) {
        if (selectedPageIndex != pageIndex) {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            pages.push(pageIndex);
            if (pagerAdapter != null)
                viewPager.setCurrentItem(pageIndex);
            selectedPageIndex = pageIndex;
        }
    }

    /**
     * Pops entries down to and including pageIndex, then pops the one below it and shows it, and
     * setCurrentFragment pushes that one again. Example: stack [0, 2, 5] with pageIndex 2 pops 5
     * and 2, shows 0 and leaves [0]. If pageIndex is the bottom entry or absent, the stack ends
     * empty and the shown page stays.
     */
    public void jumpToFragment(int pageIndex) {
        int totalPages = pages.size();
        for (int i = 0; i < totalPages; i++) {
            int currentPage = pages.pop();
            if (currentPage == pageIndex) {
                if (!pages.isEmpty()) {
                    currentPage = pages.pop();
                    setCurrentFragment(currentPage);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(DashboardRecyclerModel model) {
        // Tile screen ids are used directly as page indexes into FragmentScreens.
        setCurrentFragment(model.getScreenId());
    }

    public MainDashboardService getMainDashboardService() {
        return mainDashboardService;
    }

    public String getBaseURL(String action) {
        return baseActivityService.getBaseURL(action, sharedPreferencesService);
    }

    public String getBaseURL() {
        return baseActivityService.getBaseURL(sharedPreferencesService);
    }

    public String getUsername() {
        return sharedPreferencesService.getLoginModel().getUsername();
    }

    public String getPassword() {
        return sharedPreferencesService.getLoginModel().getPassword();
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    /**
     * Starts the login screen in a new task and clears the old task, so this dashboard and its
     * back stack go away.
     */
    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public LoginModel getLoginModel() {
        return sharedPreferencesService.getLoginModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering throws when the online logout already unregistered the receiver; that case
        // is only logged.
        try {
            unregisterReceiver(connectivityService);
        } catch (Exception e) {
            Log.d(TAG, "Already unregistered the connectivityService");
        }
        // Else the socket outlives this dashboard and a new login gets every job message twice.
        if (webSocketListener != null) {
            webSocketListener.stop();
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Also runs when updates were never requested because permission was missing.
        locationManager.removeUpdates(this);
    }

    public String getManifestId() {
        return manifestId;
    }

    /**
     * Only stored here, for callers of getManifestId.
     */
    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public Map<String, List<RecyclerModel>> getSpinnerDataList() {
        return spinnerDataList;
    }

    public Map<String, Map<String, Boolean>> getRadioCheckBoxRules() {
        return radioCheckBoxRules;
    }

    public String getWebSocketURL() {
        String baseURL = getLoginModel().getBaseUrl();
        if (baseURL != null) {
            String webSocketURL = baseURL.replace("http", "ws");
            if (baseURL.contains("https"))
                webSocketURL = baseURL.replace("https", "wss");

            return (webSocketURL + "/transport/websocketendpoint");
        }
        return null;
    }

    private void startWebSocket() {
        String wsURL = getWebSocketURL();
        Log.i(TAG, ">>>>> wsURL=" + wsURL);
        if (wsURL != null) {
            Request request = new Request.Builder().url(wsURL).build();
            // The listener reports messages back through processMessageFromWebSocket; onDestroy
            // stops it.
            webSocketListener = new TLPWebSocketListener(userName, this, request, client);
            webSocketListener.startWebSocket();
        }
    }

    /**
     * Uses selectedPageIndex as the FragmentScreens ordinal, so setCurrentFragment must have run
     * first; the fragment refreshes only if it implements ClientFragmentListener.
     */
    public void refreshFragment() {
        FragmentScreens fragmentScreen = FragmentScreens.values()[selectedPageIndex];
        Fragment fragment = fragmentScreen.getFragment();
        if (fragment instanceof ClientFragmentListener) {
            ClientFragmentListener clientFragmentListener = (ClientFragmentListener) fragment;
            clientFragmentListener.refreshFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // True when the launch intent came from a background job alert, with the alert text in
        // notificationbackground; reading it overwrites the true that onPause set.
        isBackground = getIntent().getBooleanExtra("isBackground", false);
        if (isBackground) {
            String notificationBackground = getIntent().getStringExtra("notificationbackground");
            setAlertMsg(notificationBackground);
            NotificationDialog.showDialog(this);
            //set false
            getIntent().putExtra("isBackground", false);
            // Clearing the extra keeps later resumes of the same intent from showing the dialog
            // again.
            setBackground(false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the alert from the status bar now that its dialog is showing.
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setBackground(true);
    }

    public boolean isBackground() {
        return isBackground;
    }

    public void setBackground(boolean background) {
        isBackground = background;
    }

    public boolean isDialogShown() {
        return isDialogShown;
    }

    public void setDialogShown(boolean dialogShown) {
        isDialogShown = dialogShown;
    }

    @Override
    public void processMessageFromWebSocket(final String msg) {
        // Moved to the main thread because the dialog and the fields below are used there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode rootNode = mapper.readTree(msg.toString());
                    String schema = rootNode.get("schema").asText();
                    // Only TN_Job messages raise an alert, and only while no dialog is shown;
                    // other schemas are ignored.
                    if (schema.equalsIgnoreCase("TN_Job") && !isDialogShown()) {
                        boolean isNew = rootNode.get("isNewJob").asBoolean();
                        String jobId = rootNode.get("id").asText();
                        String notificationMsg = alertMsgs.get(isNew + "");

                        // Marked before the alert is shown, so job messages arriving in the
                        // meantime are dropped.
                        setDialogShown(true);
                        setAlertMsg(String.format(notificationMsg, jobId));
                        processNotification();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * While paused a system notification is posted; in the foreground a dialog is shown.
     */
    private void processNotification() {
        if (isBackground()) {
            NotificationDialog.backgroundNotification(this);
        } else {
            NotificationDialog.showDialog(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scan results arrive as new intents to this running activity.
        displayScanResult(intent);
    }

    private void displayScanResult(Intent intent) {
        // The scanned text is read from the extra named by datawedge_intent_key_data and is kept
        // even when no field is registered.
        String s = intent.getStringExtra(getResources().getString(R.string.datawedge_intent_key_data));
        barcodeValue = s;
        if (barcodeText != null)
            barcodeText.setText(s);
    }

    /**
     * start geofencing.
     */
    @SuppressLint("MissingPermission")
    private void setupGeoFencing(List<WorkflowModel> workflowModelList) {
        // Success and failure are only logged; nothing is retried and no state changes.
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(this);

        geofencingClient.addGeofences(createGeofencingRequest(workflowModelList), createGeofencePendingIntent(workflowModelList)).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "onSuccess: setupGeoFencing");
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "++++onFailure: " + e.getMessage());
            }
        });
    }

    private PendingIntent createGeofencePendingIntent(List<WorkflowModel> workflowModelList) {
        // After the first call the cached intent is returned, so its api extra keeps the URL from
        // that first call.
        if (geofencePendingIntent != null) {
            Log.e(TAG, "++++ geofencePendingIntent != null ++++");
            return geofencePendingIntent;
        }

        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction(GeofenceBroadcastReceiver.TLP_GEO_LOCATION);
        intent.putExtra("api", getBaseURL("/updategeoworkflow"));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // creating another. Geofencing fills in the event, so the PendingIntent must be mutable.
        geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return geofencePendingIntent;
    }

    /**
     * Builds one enter-only circular fence per workflow; each workflow must carry a geofence
     * model.
     */
    private List createGeofenceList(List<WorkflowModel> workflowModelList) {
        List<Geofence> geofenceList = new ArrayList<>();
        for (WorkflowModel workflowModel : workflowModelList) {
            GeoFenceModel geoFenceModel = workflowModel.getGeoFence();
            double lat = geoFenceModel.getLatitude();
            double lng = geoFenceModel.getLongitude();
            float rad = geoFenceModel.getRadius().floatValue();
            String keyId = getGeoId(workflowModel);
            Log.i(TAG, "----createGeofenceList: req id=" + keyId + ", rad=" + rad);

            // The radius is in metres, an expiration of -1 keeps the fence until it is removed,
            // and responsiveness lets alerts arrive up to 1000 ms late.
            Geofence geofence = new Geofence.Builder()
                    //Request ID is a string to identify this geofence
                    .setRequestId(keyId)
                    //Circular region from latitude, longitude and radius
                    .setCircularRegion(lat,
                            lng,
                            rad)
                    .setLoiteringDelay(5000)
                    .setExpirationDuration(-1)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setNotificationResponsiveness(1000)
                    .build();

            geofenceList.add(geofence);
        }

        return geofenceList;
    }

    /**
     * Builds the request id from the job, action and history ids plus the coordinates; for example
     * "J1", "A2", "H3", -36.85, 174.76 gives "J1_A2_H3_-36.85_174.76". A null id appears as
     * "null", and adding a fence whose id is already registered replaces the old fence.
     */
    private String getGeoId(WorkflowModel workflowModel) {
        GeoFenceModel geoFenceModel = workflowModel.getGeoFence();
        double lat = geoFenceModel.getLatitude();
        double lng = geoFenceModel.getLongitude();

        String manifestId = workflowModel.getManifestId();
        String movementId = workflowModel.getMovementId();
        String jobId = workflowModel.getJobId();
        String actionId = workflowModel.getActionId();
        String historyId = workflowModel.getHistoryId();

        String latitude = Double.toString(lat);
        String longitude = Double.toString(lng);
        String keyId = String.format("%s_%s_%s_%s_%s", jobId, actionId, historyId, latitude, longitude);

        return keyId;
    }
    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest createGeofencingRequest(List<WorkflowModel> workflowModelList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(createGeofenceList(workflowModelList));

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * The field whose text onNewIntent replaces with each scan.
     */
    public void setBarcodeTextField(EditText barcode) {
        this.barcodeText = barcode;
    }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    /**
     * Lets callers clear or overwrite the stored scan without touching the field.
     */
    public void setBarcodeValue(String barcodeValue) {
        this.barcodeValue = barcodeValue;
    }
}
