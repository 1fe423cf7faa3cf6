/*
 * Fetches lists of parent workflow items from three endpoints (movements workflow, movement jobs
 * and jobs) and publishes every result through one shared LiveData. Each result is tagged with a
 * source string, so observers can tell which request produced it. Each public fetch checks
 * connectivity, builds a Retrofit call and passes it through callAPIService to
 * getRecyclerModelToAPI, which enqueues it and posts the response when it arrives. getInstance
 * keeps one shared instance per context. initLiveData must have created the LiveData before
 * getMovementWorkflowListLiveData or any response uses it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowItem;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowListResponse;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentWorkflowListRepository extends AbstractRepository {

    protected static ParentWorkflowListRepository instance;
    /**
     * Replaced on every call to callAPIService; each callback keeps its own reference instead of
     * reading this field later.
     */
    protected ProgressDialog dialog;

    protected MutableLiveData<ParentWorkflowListResponse> movementWorkflowListLiveData;

    private Context context;

    /**
     * Calls from one context share one instance; a call from another context (a new dashboard
     * after a new login) builds a new instance with its arguments.
     */
    public static synchronized ParentWorkflowListRepository getInstance(LoginModel loginModel, Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new ParentWorkflowListRepository(loginModel, context);
        }
        return instance;
    }

    @Override
    public void initLiveData() {
        movementWorkflowListLiveData = new MutableLiveData<>();
    }

    public ParentWorkflowListRepository(LoginModel loginModel, Context context) {
        super(loginModel.getBaseUrl(), context);
        this.context = context;
    }

    public void getMovementsWorkflow(JSONObject data, String username, String password) {
        // When offline, no call is made and the LiveData receives no new value, so observers are
        // not told anything.
        if (NetworkUtil.isConnected(getParentContext())) {
            Call<List<ParentWorkflowItem>> apiService = getApiService().getMovementsWorkflow(data, username, password);
            // All three fetches pass false for isProgressShow, so the dialog is built but not
            // shown, and true for isUpdateLiveData; the source string becomes the tag on the
            // posted response.
            callAPIService(apiService, false, true, "movements-workflow");
        }
    }

    public void getMovementJobs(JSONObject data, String username, String password) {
        if (NetworkUtil.isConnected(getParentContext())) {
            Call<List<ParentWorkflowItem>> apiService = getApiService().getMovementJobs(data, username, password);
            callAPIService(apiService, false, true, "movementjobs");
        }
    }

    public void getJobs(JSONObject data, String username, String password) {
        if (NetworkUtil.isConnected(getParentContext())) {
            Call<List<ParentWorkflowItem>> apiService = getApiService().getJobs(data, username, password);
            callAPIService(apiService, false, true, "jobs");
        }
    }

    protected void callAPIService(Call<List<ParentWorkflowItem>> apiService, boolean isProgressShow, boolean isUpdateLiveData, String source) {
        dialog = new ProgressDialog(getParentContext());
        // The short-circuit keeps the MainDashboardActivity cast from running when no progress is
        // wanted; when it is wanted, the parent context must be that activity or the cast throws
        // ClassCastException.
        if (isProgressShow && (!((MainDashboardActivity) getParentContext()).isFinishing())) {
            dialog.setMessage(getParentContext().getString(R.string.waiting_msg));
            dialog.show();
        }
        getRecyclerModelToAPI(apiService, isUpdateLiveData, source);
    }

    private void getRecyclerModelToAPI(Call<List<ParentWorkflowItem>> call, boolean isUpdateLiveData, String source) {
        // Captured because a later call overwrites the dialog field before this response arrives,
        // so the callback dismisses the dialog that belongs to its own call.
        final ProgressDialog callDialog = dialog;
        call.enqueue(new Callback<List<ParentWorkflowItem>>() {
            @Override
            public void onResponse(Call<List<ParentWorkflowItem>> call, Response<List<ParentWorkflowItem>> response) {
                List<ParentWorkflowItem> list = response.body();
                // Retrofit gives a null body for a non-2xx response; turning it into an empty list
                // means observers still receive a response tagged with this source.
                if (list == null) list = new ArrayList<>();
                if (isUpdateLiveData) {
                    Log.i("ParentWorkflowListRepository", ">>>>response source=" + source + " body size=" + list.size());
                    ParentWorkflowListResponse response1 = new ParentWorkflowListResponse(source, list);
                    // postValue hands the value to the main thread, and because all three sources
                    // share this LiveData, each response replaces the previous one.
                    movementWorkflowListLiveData.postValue(response1);
                }
                if (callDialog != null && callDialog.isShowing()) {
                    callDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<ParentWorkflowItem>> call, Throwable t) {
                Log.e("ParentWorkflowListRepository", "list load failed source=" + source, t);
                if (callDialog != null && callDialog.isShowing()) {
                    callDialog.dismiss();
                }
            }
        });
    }

    //================= Livedata Getters/Setters ======================//

    public MutableLiveData<ParentWorkflowListResponse> getMovementWorkflowListLiveData() {
        // Clears the last response before handing out the LiveData, so a newly attached observer
        // first receives null instead of a result from an earlier request; setValue must be called
        // on the main thread.
        movementWorkflowListLiveData.setValue(null);
        return movementWorkflowListLiveData;
    }
}
