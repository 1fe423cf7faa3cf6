package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

/**
 * A driver on the job pages: taps what the screen shows, types into forms, answers dialogs.
 */
public abstract class AbstractJobTest extends AbstractAppTest {

    protected MainDashboardActivity dashboard;

    /**
     * Logs in (unless the test did), goes online or offline (the stand-in stopped, so nothing can
     * reach it), opens the Jobs tile and the job's row.
     */
    protected void openJob(boolean online, String jobId) throws Exception {
        if (dashboard == null) {
            dashboard = login();
        }
        setOnline(online);
        if (!online) {
            server.stop();
        }
        tap("Jobs");
        tap(jobId);
        waitUntil("the job dashboard opens", () -> page() instanceof JobDashboardFragment);
    }

    protected Fragment page() {
        return currentPage(dashboard);
    }

    protected List<String> pageTexts() {
        return texts(page().getView());
    }

    protected boolean shows(String text) {
        return pageTexts().contains(text);
    }

    /** Taps the row, tile or button showing the text once it shows, scrolling the page's lists to it. */
    protected void tap(String text) {
        View[] view = new View[1];
        waitUntil(text + " shows", () -> (view[0] = findScrolling(text)) != null);
        // The nearest view taking taps gets it; with none, the tap does nothing.
        View taker = view[0];
        while (!taker.hasOnClickListeners() && taker.getParent() instanceof View) {
            taker = (View) taker.getParent();
        }
        taker.performClick();
        settle();
    }

    /** True once the text shows on the page, scrolling its lists to find it. */
    protected boolean showsScrolling(String text) {
        return findScrolling(text) != null;
    }

    private View findScrolling(String text) {
        View root = page().getView();
        View view = find(root, text);
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                settle();
                view = find(root, text);
            }
        }
        return view;
    }

    /** Types into the form field of the field id. */
    protected void type(String fieldId, String text) {
        ((EditText) page().getView().findViewWithTag(fieldId)).setText(text);
    }

    /** The page's floating button: save on forms, add on lists. */
    protected void pressFloatingButton() {
        page().getView().findViewById(R.id.addItem).performClick();
        settle();
    }

    protected void back() {
        dashboard.onBackPressed();
        settle();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected void answer(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    /** Lets delayed page changes (the return after a save, 750 ms) run. */
    protected void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The edits queued for sending later, oldest first. */
    protected List<PendingData> pendingData() {
        return onWorker(() -> TLPDatabase.instance.pendingDataDao().getPendingData());
    }

    /** The local changes queued until their record is stored. */
    protected List<PendingOfflineData> pendingOfflineData() {
        return onWorker(() -> TLPDatabase.instance.pendingOfflineDataDao().getPendingOfflineData());
    }

    /** Room refuses the main thread. */
    private static <T> T onWorker(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            out.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
