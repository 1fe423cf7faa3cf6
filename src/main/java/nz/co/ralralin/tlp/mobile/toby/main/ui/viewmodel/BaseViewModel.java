/*
 * Shared base for the screen view models, holding the dashboard activity they act on. Its
 * updateDone shows a centred "Done" toast. After a delay on the main thread, it returns the
 * activity to its parent fragment unless the activity asks to stay on the job detail.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class BaseViewModel extends ViewModel {

    /**
     * Set through the constructor or setMainDashboardActivity; updateDone reads it, so one of the
     * two must run first.
     */
    private MainDashboardActivity mainDashboardActivity;

    public BaseViewModel() {
    }

    public BaseViewModel(MainDashboardActivity mainDashboardActivity) {
        this.mainDashboardActivity = mainDashboardActivity;
    }

    public MainDashboardActivity getMainDashboardActivity() {
        return mainDashboardActivity;
    }

    public void setMainDashboardActivity(MainDashboardActivity mainDashboardActivity) {
        this.mainDashboardActivity = mainDashboardActivity;
    }

    /**
     * Close page and Input screen
     */
    protected void updateDone() {
        Context context = mainDashboardActivity.getApplicationContext();

        Toast toast = Toast.makeText(context, "Done", Toast.LENGTH_SHORT);
        // Set the toast to appear in the center of the screen
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The handler uses the main looper, so the navigation callback runs on the UI thread 750
        // ms after the toast is shown.
        Handler h = new Handler(context.getMainLooper());

        h.postDelayed(() -> {
            // The activity's flag is read when the callback runs, not when the toast is shown, so
            // a change made during the delay still cancels the return.
            if (mainDashboardActivity != null && mainDashboardActivity.shouldStayOnJobDetailFromNavigation()) {
                return;
            }
            mainDashboardActivity.backToParentFragment();
        }, 750L);
    }
}
