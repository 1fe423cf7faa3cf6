package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.JobDashboardFragment;

/**
 * A driver going through the dashboard's pages: taps tiles, list rows and buttons found by the text
 * they show on the current page, types into forms, answers dialogs, and waits for the pages the app
 * opens after a delay.
 */
public abstract class AbstractPagesTest extends AbstractAppTest {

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

    /** Logs in, opens the job and the tile on its MORE tab; returns that page. */
    protected Fragment openJobTile(String jobId, String tile) throws Exception {
        openJob(true, jobId);
        return openTile(tile);
    }

    /** From the job dashboard: the MORE tab, then the tile; returns that page. */
    protected Fragment openTile(String tile) {
        tap("MORE");
        tap(tile);
        return page();
    }

    /** The page the dashboard shows. */
    protected Fragment page() {
        return currentPage(dashboard);
    }

    /** The current page's view, laid out on a phone-sized screen tall enough for every row of a short list. */
    protected View pageView() {
        View root = page().getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return root;
    }

    /** Every text the current page shows, in order. */
    protected List<String> pageTexts() {
        return texts(pageView());
    }

    /** True if the current page shows exactly the text. */
    protected boolean shows(String text) {
        return find(pageView(), text) != null;
    }

    /** True if the current page shows the text, scrolling its lists to find it. */
    protected boolean showsScrolling(String text) {
        return findScrolling(text) != null;
    }

    /** Waits until the current page shows exactly the text. */
    protected void waitUntilShown(String text) {
        waitUntil("the page shows " + text, () -> shows(text));
    }

    /**
     * Taps the row, tile, tab or button showing the text once the page shows it, scrolling the page's
     * lists to it; the view must take the tap.
     */
    protected void tap(String text) {
        assertTrue(text + " does not take the tap", tryTap(text));
    }

    /** Taps as {@link #tap(String)} does, a view that may ignore the tap (a step already done); true if it took it. */
    protected boolean tryTap(String text) {
        View[] view = new View[1];
        waitUntil(text + " shows", () -> (view[0] = findScrolling(text)) != null);
        return tapView(view[0]);
    }

    /** Taps the view showing the text under the root, such as a list row; the view must take the tap. */
    protected void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " is not in " + texts(root), view);
        assertTrue(text + " does not take the tap", tapView(view));
    }

    /** The tap goes to the nearest view taking taps; true if its handler took it. */
    private static boolean tapView(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        boolean taken = view.performClick();
        waitForIdle();
        return taken;
    }

    /** Taps the page's view of the id, which must take the tap. */
    protected void click(int id) {
        assertTrue(dashboard.getResources().getResourceEntryName(id) + " does not take the tap",
                pageView().findViewById(id).performClick());
        waitForIdle();
    }

    /** The page's floating button: save on forms, add on lists. */
    protected void pressFloatingButton() {
        click(R.id.addItem);
    }

    /** Types into the form field of the field id. */
    protected void type(String fieldId, String text) {
        ((EditText) pageView().findViewWithTag(fieldId)).setText(text);
    }

    /** The back button. */
    protected void back() {
        dashboard.onBackPressed();
        waitForIdle();
    }

    /** The dialog shown last. */
    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the button of the dialog shown last. */
    protected void answer(int button) {
        dialog().getButton(button).performClick();
        waitForIdle();
    }

    /**
     * Lets the app's delayed steps due within a second run (a POD tick after 500 ms, the return to the
     * list 750 ms after a save), as {@link #later(Duration)} does.
     */
    protected void later() {
        later(Duration.ofSeconds(1));
    }

    /**
     * Lets what runs in the background post its results, then the app's delayed steps due within the
     * pause run, then what they start posts in turn.
     */
    protected void later(Duration pause) {
        waitForIdle();
        shadowOf(Looper.getMainLooper()).idleFor(pause);
        waitForIdle();
    }

    /** The texts of each row of the current list page, once it has some. */
    protected List<List<String>> rows() {
        waitUntil("the list shows", () -> !shownRows().isEmpty());
        return shownRows();
    }

    /** The texts of each row the current list page shows now. */
    protected List<List<String>> shownRows() {
        RecyclerView list = pageView().findViewById(R.id.recyclerview_fragment_child);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row of the current list page that shows the text. */
    protected View row(String text) {
        RecyclerView list = pageView().findViewById(R.id.recyclerview_fragment_child);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is in no row of " + shownRows());
    }

    /** The view showing the text on the current page, scrolling its lists to it; null if none shows it. */
    private View findScrolling(String text) {
        View root = pageView();
        View view = find(root, text);
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                root = pageView();
                view = find(root, text);
            }
        }
        return view;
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
