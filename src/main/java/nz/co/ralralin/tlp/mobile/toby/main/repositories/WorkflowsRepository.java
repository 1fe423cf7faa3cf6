/*
 * Sends workflow updates, pallet entries, POD updates and job declines to the server, then
 * publishes each ResponseWorkflow through one LiveData. Every public action builds a Retrofit call
 * and hands it to callAPIService, which dismisses any showing progress dialog, shows a new one and
 * enqueues the call in updateLiveData. Before posting, the response is stamped with the caller's
 * fragmentId, so fragments sharing the LiveData can tell whether a result answers their request.
 * An empty body or a failed call posts null. getInstance keeps one shared instance per context,
 * and initLiveData must run before any response arrives.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ResponseWorkflow;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkflowsRepository extends AbstractRepository {
    private static final String TAG = "WorkflowsRepository";
    protected static WorkflowsRepository instance;
    /**
     * Only one dialog is tracked at a time; dismissProgressDialog sets this field to null after
     * each dismissal.
     */
    protected ProgressDialog dialog;

    protected MutableLiveData<ResponseWorkflow> workflowsLiveData;

    /**
     * Calls from one context share one instance; a call from another context (a new dashboard
     * after a new login) builds a new instance with its arguments.
     */
    public static synchronized WorkflowsRepository getInstance(LoginModel loginModel, Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new WorkflowsRepository(loginModel, context);
        }
        return instance;
    }

    public WorkflowsRepository(LoginModel loginModel, Context context) {
        super(loginModel.getBaseUrl(), context);
    }

    @Override
    public void initLiveData() {
        workflowsLiveData = new MutableLiveData<>();
    }

    /**
     * No connectivity check is made here; a call sent while offline ends in onFailure, which
     * dismisses the dialog and posts null.
     */
    public void updateWorkflows(JSONObject data, String username, String password, String fragmentId) {
        Log.i(TAG, "POST update-workflows fragmentId=" + fragmentId + " body=" + (data != null ? data.toString() : "null"));
        Call<ResponseWorkflow> apiService = getApiService().updateWorkflows(data, username, password);
        // All four actions pass true for both flags, so a progress dialog is shown and the result
        // is posted.
        callAPIService(apiService, true, true, fragmentId);
    }

    public void saveWorkflowPalletsEntry(JSONObject data, String username, String password, String fragmentId) {
        Log.i(TAG, "POST save-workflow-pallet-entry fragmentId=" + fragmentId + " body=" + (data != null ? data.toString() : "null"));
        Call<ResponseWorkflow> apiService = getApiService().saveWorkflowPalletsEntry(data, username, password);
        callAPIService(apiService, true, true, fragmentId);
    }

    public void updatePODWorkflows(JSONObject data, String username, String password, String fragmetId) {
        Call<ResponseWorkflow> apiService = getApiService().updatePODWorkflows(data, username, password);
        callAPIService(apiService, true, true, fragmetId);
    }

    public void declineJobs(JSONObject data, String username, String password, String fragmentId) {
        Call<ResponseWorkflow> apiService = getApiService().declineJobs(data, username, password);
        callAPIService(apiService, true, true, fragmentId);
    }

    protected void callAPIService(Call<ResponseWorkflow> apiService, boolean isProgressShow, boolean isUpdateLiveData, String fragmentId) {
        // Dismisses a dialog left from an earlier call first, so a second request does not leave
        // the first dialog on screen; the field then points at the new dialog.
        dismissProgressDialog();
        dialog = new ProgressDialog(getParentContext());
        // When a dialog is wanted, the parent context must be a MainDashboardActivity or the cast
        // throws; an activity that is finishing gets no dialog.
        if (isProgressShow && (!((MainDashboardActivity) getParentContext()).isFinishing())) {
            dialog.setMessage(getParentContext().getString(R.string.waiting_msg));
            dialog.show();
        }
        updateLiveData(apiService, isUpdateLiveData, fragmentId);
    }

    private void dismissProgressDialog() {
        // Any exception from dismiss is logged and swallowed, and the finally block sets the field
        // to null either way, so later calls find no dialog and do nothing.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not dismiss progress dialog", e);
        } finally {
            dialog = null;
        }
    }

    /** Dismisses the progress dialog, if one is showing. */
    public void dismissProgress() {
        dismissProgressDialog();
    }

    private void updateLiveData(Call<ResponseWorkflow> call, boolean isUpdateLiveData, String fragmentId) {
        call.enqueue(new Callback<ResponseWorkflow>() {
            @Override
            public void onResponse(Call<ResponseWorkflow> call, Response<ResponseWorkflow> response) {
                // Dismissed before the body is read, so the dialog closes whether the body turns
                // out present or empty.
                dismissProgressDialog();
                // Retrofit gives a null body for a non-2xx response; that case posts null below,
                // so observers still learn that the request ended.
                ResponseWorkflow body = response.body();
                if (body != null) {
                    Log.i(TAG, "workflow HTTP " + response.code() + " success=" + body.isSuccess()
                            + " fragmentId=" + fragmentId);
                    if (isUpdateLiveData) {
                        // Stamped with the id the caller passed, so an observer can compare it
                        // with its own fragment id before acting on the result.
                        body.setFragmentId(fragmentId);
                        workflowsLiveData.postValue(body);
                    }
                } else {
                    Log.e(TAG, "workflow HTTP " + response.code() + " empty body fragmentId=" + fragmentId);
                    if (isUpdateLiveData) {
                        // Observers must handle null, because it marks both an empty response and
                        // a network failure.
                        workflowsLiveData.postValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseWorkflow> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "workflow failed fragmentId=" + fragmentId, t);
                if (isUpdateLiveData) {
                    workflowsLiveData.postValue(null);
                }
            }
        });
    }

    //================= Livedata Getters/Setters ======================//
    public MutableLiveData<ResponseWorkflow> getWorkflowsLiveData() {
        // Unlike the parent workflow list getter, this one does not reset the value to null, so a
        // newly attached observer at once receives the last posted response.
        return workflowsLiveData;
    }
}
