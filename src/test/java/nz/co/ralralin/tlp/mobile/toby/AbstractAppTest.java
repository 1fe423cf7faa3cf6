package nz.co.ralralin.tlp.mobile.toby;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.TransportStandIn;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.LoginActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.FragmentAdapter;

/**
 * Runs the app as a user would: the application from the manifest, the launcher LoginActivity, and
 * the stand-in back end on a free loopback port, which the app's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AbstractAppTest {

    public static final String USER = "driver";
    public static final String PASSWORD = "secret";

    /** Room refuses the main thread: queries run here. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread worker = new Thread(runnable, "test-room-worker");
        worker.setDaemon(true);
        return worker;
    });

    protected TransportStandIn server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TLPDatabase.instance = null;
        server = TransportStandIn.start(0);
        String baseUrl = server.getBaseUrl();
        app.getSharedPreferences(app.getString(R.string.app_prefs), 0).edit()
                .putString(Constants.BASE_URL, baseUrl.substring(0, baseUrl.length() - 1)).commit();
        setOnline(true);
        // as a user who allowed location when the dashboard first asked
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        idle();
        server.stop();
        if (TLPDatabase.instance != null) {
            TLPDatabase.instance.close();
            TLPDatabase.instance = null;
        }
    }

    /** The launcher activity, found from the manifest as the system finds it. */
    protected LoginActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Class<?> type = Class.forName(launcher.getComponent().getClassName());
        return (LoginActivity) start(type.asSubclass(Activity.class), launcher);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The activity re-created as the system re-creates it, for instance after a configuration change. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) controllers.stream()
                .filter(started -> started.get() == activity).findFirst().orElseThrow(IllegalStateException::new);
        T recreated = controller.recreate().get();
        waitForIdle();
        return recreated;
    }

    /** The activity the given one started last, started in turn. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return start(type, intent);
    }

    /** Types the credentials, presses Login, waits for the dashboard and its download. */
    protected MainDashboardActivity login(String user, String password) throws Exception {
        LoginActivity login = launch();
        type(login, R.id.edittext_login_username, user);
        type(login, R.id.edittext_login_password, password);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("the dashboard opens", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainDashboardActivity dashboard = next(login, MainDashboardActivity.class);
        waitForIdle();
        return dashboard;
    }

    protected MainDashboardActivity login() throws Exception {
        return login(USER, PASSWORD);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Online or offline as ConnectivityManager reports it. */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(online ? info : null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while network calls and tasks finish. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting until " + what);
    }

    /** Gives background calls and tasks time to post their results, and runs them. */
    protected static void waitForIdle() {
        for (int i = 0; i < 25; i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The page the dashboard's pager shows. */
    protected static Fragment currentPage(MainDashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.pager_main);
        return ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible view under this one that shows exactly the text, or null. */
    protected static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the query on a worker thread, as Room refuses the main thread, and returns its result. */
    protected static <T> T onWorker(Callable<T> query) {
        try {
            return WORKER.submit(query).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The edits queued for sending later, oldest first. */
    protected List<PendingData> pendingData() {
        TLPDatabase db = TLPDatabase.getInstance(app);
        return onWorker(() -> db.pendingDataDao().getPendingData());
    }

    /** The edits queued for sending later once there are at least this many, oldest first. */
    protected List<PendingData> pendingData(int count) {
        List<List<PendingData>> read = new ArrayList<>();
        waitUntil(count + " queued requests", () -> {
            read.add(0, pendingData());
            return read.get(0).size() >= count;
        });
        return read.get(0);
    }

    /** The local changes queued until their record is stored, oldest first. */
    protected List<PendingOfflineData> pendingOfflineData() {
        TLPDatabase db = TLPDatabase.getInstance(app);
        return onWorker(() -> db.pendingOfflineDataDao().getPendingOfflineData());
    }

    /** The first non-null value the call posts to the live data (cleared first, so no older value counts). */
    protected static <T> T read(MutableLiveData<T> live, Runnable call) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = value -> {
            if (value != null) {
                values.add(value);
            }
        };
        live.setValue(null);
        live.observeForever(observer);
        call.run();
        waitUntil("a reply is posted", () -> !values.isEmpty());
        live.removeObserver(observer);
        return values.get(0);
    }

    /** Ends an activity the app has closed (finish, or CLEAR_TASK on logout) as the system would. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                idle();
                return;
            }
        }
    }
}
