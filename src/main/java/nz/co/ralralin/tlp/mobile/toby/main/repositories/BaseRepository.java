/*
 * Sends Retrofit calls that return a list of lists of RecyclerModel and publishes each parsed body
 * through one MutableLiveData shared by subclasses and screens. callAPIService checks
 * connectivity, optionally shows a ProgressDialog, and hands the call to getRecyclerModelToAPI,
 * whose callback posts the result and dismisses that dialog. callAPIAndRunTask shows no dialog and
 * can pass the body on to an AsyncTask. initLiveData must have created the live data before any
 * callback or getter uses it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This provides methods to retrieve the RecyclerModel data from the server.
 */
public class BaseRepository extends AbstractRepository {

    /**
     * Holds the dialog built by the latest callAPIService call; each call replaces it.
     */
    protected ProgressDialog dialog;
    /**
     * Null marks a reset or a failed request; a non-null value is the latest response body.
     */
    protected MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public BaseRepository(String baseURL, Context context) {
        super(baseURL, context);
    }

    /**
     * Initializes the live data
     */
    @Override
    public void initLiveData() {
        // A new object, so observers of an earlier live data no longer receive results from this
        // repository.
        recyclerModelResponseLiveData = new MutableLiveData<>();
    }

    // shows the progress dialog and updates the live data by default
    protected void callAPIService(Call<List<List<RecyclerModel>>> recyclerModelCall) {
        callAPIService(recyclerModelCall, true, true);
    }

    protected void callAPIService(Call<List<List<RecyclerModel>>> recyclerModelCall, boolean isProgressShow, boolean isUpdateLiveData) {
        // Without a connection nothing is enqueued; only the toast below appears, and the live
        // data keeps its last value.
        if (NetworkUtil.isConnected(getContext())) {
            // Built even when it will not be shown, so the callback always has a non-null dialog
            // to test with isShowing.
            dialog = new ProgressDialog(getContext());
            // Because of the short-circuit, the cast runs only when isProgressShow is true; only
            // that case requires the context to be a MainDashboardActivity.
            if (isProgressShow && !((MainDashboardActivity) getContext()).isFinishing()) {
                dialog.setMessage(context.getString(R.string.waiting_msg));
                dialog.show();
            }

            getRecyclerModelToAPI(recyclerModelCall, isUpdateLiveData);
        } else {
            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enqueues with no dialog and no connectivity check. The task runs only when the body is
     * non-null and isUpdateLiveData is true, and it receives that same body. An AsyncTask can
     * execute only once, so callers build a new one for each call.
     */
    protected void callAPIAndRunTask(Call<List<List<RecyclerModel>>> recyclerModelCall, boolean isUpdateLiveData, AsyncTask task) {
        recyclerModelCall.enqueue(new Callback<List<List<RecyclerModel>>>() {
            @Override
            public void onResponse(Call<List<List<RecyclerModel>>> call, Response<List<List<RecyclerModel>>> response) {
                if (response.body() != null && isUpdateLiveData) {
                    recyclerModelResponseLiveData.postValue(null);
                    recyclerModelResponseLiveData.postValue(response.body());

                    if (task != null) {
                        task.execute(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<List<RecyclerModel>>> call, Throwable t) {
                if (isUpdateLiveData) {
                    recyclerModelResponseLiveData.postValue(null);
                }
            }
        });
    }

    private void getRecyclerModelToAPI(Call<List<List<RecyclerModel>>> recyclerModelCall, boolean isUpdateLiveData) {
        // Captured now because a later callAPIService call reassigns the dialog field before this
        // callback fires; reading the field then would target the newer dialog.
        final ProgressDialog callDialog = dialog;
        recyclerModelCall.enqueue(new Callback<List<List<RecyclerModel>>>() {
                @Override
                public void onResponse(Call<List<List<RecyclerModel>>> call, Response<List<List<RecyclerModel>>> response) {
                    // A response with no body, such as a non-2xx status under Retrofit, leaves the
                    // live data unchanged but still closes the dialog.
                    if (response.body() != null) {
                        if (isUpdateLiveData) {
                            recyclerModelResponseLiveData.postValue(null);
                            recyclerModelResponseLiveData.postValue(response.body());
                        }
                    }

                    if (callDialog.isShowing() == true) {
                        callDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<List<List<RecyclerModel>>> call, Throwable t) {
                    t.printStackTrace();
                    if (isUpdateLiveData) {
                        recyclerModelResponseLiveData.postValue(null);
                    }
                    if (callDialog.isShowing() == true) {
                        callDialog.dismiss();
                    }
                }
            }
        );
    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData() {
        // setValue must run on the main thread. Clearing here means an observer attached after
        // this call starts from null rather than from an earlier response.
        recyclerModelResponseLiveData.setValue(null);
        return recyclerModelResponseLiveData;
    }

    protected void updateDone() {
        Toast toast = Toast.makeText(context, "Done", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // Unconditional cast, so every caller of updateDone needs a MainDashboardActivity as the
        // context.
        MainDashboardActivity dashboardInstance = (MainDashboardActivity) context;
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = dashboardInstance.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        Handler mainHandler = new Handler(context.getMainLooper());
        // return to the parent fragment after a short delay
        Runnable myRunnable = () -> {
                dashboardInstance.backToParentFragment();
        };
        // Posted on the main looper whatever the calling thread. backToParentFragment runs 750 ms
        // after this post.
        mainHandler.postDelayed(myRunnable, 750);
    }
}
