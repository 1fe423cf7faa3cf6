package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

/**
 * Goes through the dashboard's pages as a user does: taps tiles, list rows and buttons found by the
 * text they show on the current page.
 */
public abstract class AbstractPagesTest extends AbstractAppTest {

    protected MainDashboardActivity dashboard;

    /** The current page's view, laid out on a phone-sized screen. */
    protected View page() {
        View root = currentPage(dashboard).getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return root;
    }

    /** Taps the view showing the text (or its nearest tappable parent) on the current page. */
    protected void tap(String text) {
        tap(page(), text);
    }

    protected void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " is not in " + texts(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitForIdle();
    }

    /** Taps the page's floating save/add button. */
    protected void tapAddOrSave() {
        page().findViewById(R.id.addItem).performClick();
        waitForIdle();
    }

    /** The texts of each row of the current list page, once it has some. */
    protected List<List<String>> rows() {
        waitUntil("the list shows", () -> !shownRows().isEmpty());
        return shownRows();
    }

    protected List<List<String>> shownRows() {
        RecyclerView list = page().findViewById(R.id.recyclerview_fragment_child);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row of the current list page that shows the text. */
    protected View row(String text) {
        RecyclerView list = page().findViewById(R.id.recyclerview_fragment_child);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is in no row of " + shownRows());
    }

    protected void back() {
        dashboard.onBackPressed();
        waitForIdle();
    }

    /** Lets the app's delayed steps run (a POD tick after 500 ms, the return after a save). */
    protected void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForIdle();
    }

    /** Reads the app's local database off the main thread, as Room requires. */
    protected static <T> T db(Function<TLPDatabase, T> query) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> query.apply(TLPDatabase.instance)).get();
        } finally {
            executor.shutdown();
        }
    }

    protected static View find(View view, String text) {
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
}
