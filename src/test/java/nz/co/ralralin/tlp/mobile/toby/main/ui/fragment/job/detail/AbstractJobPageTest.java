package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

/**
 * Reaches a job's second dashboard tab as a user does: Jobs tile, the job's row, the MORE tab,
 * then a tile; and taps, types and waits on the pages found there.
 */
public abstract class AbstractJobPageTest extends AbstractAppTest {

    protected MainDashboardActivity dashboard;

    /** Logs in and opens the tile on the job's MORE tab; returns that page. */
    protected Fragment openJobTile(String jobId, String tile) throws Exception {
        dashboard = login();
        tap("Jobs");
        waitUntil("the job list shows " + jobId, () -> find(page().getView(), jobId) != null);
        tap(jobId);
        return openTile(tile);
    }

    /** From the job dashboard: the MORE tab, then the tile. */
    protected Fragment openTile(String tile) {
        tap("MORE");
        tap(tile);
        return page();
    }

    protected Fragment page() {
        return currentPage(dashboard);
    }

    /** Taps the first shown view with the text, scrolling lists to it, through its nearest clickable ancestor. */
    protected void tap(String text) {
        View root = page().getView();
        View view = find(root, text);
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                waitForIdle();
                view = find(root, text);
            }
        }
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        waitForIdle();
    }

    protected void click(int id) {
        assertTrue(page().getView().findViewById(id).performClick());
        waitForIdle();
    }

    protected void type(String fieldId, String text) {
        ((EditText) page().getView().findViewWithTag(fieldId)).setText(text);
    }

    /** Waits out the short pause after "Done" before the app returns to the list. */
    protected static void waitForDone() {
        waitForIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForIdle();
    }

    protected void waitUntilShown(String text) {
        waitUntil("the page shows " + text, () -> find(page().getView(), text) != null);
    }

    /** The offline queue once it holds the given number of requests, read off the main thread as Room requires. */
    protected List<PendingData> pendingData(int count) {
        List<List<PendingData>> read = new ArrayList<>();
        waitUntil(count + " queued requests", () -> {
            try {
                read.add(0, Executors.newSingleThreadExecutor()
                        .submit(() -> TLPDatabase.getInstance(app).pendingDataDao().getPendingData()).get());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return read.get(0).size() >= count;
        });
        return read.get(0);
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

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
}
