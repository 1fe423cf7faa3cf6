/*
 * Reads and updates workflow history for the current login. Reads go to the API when connected: a
 * progress dialog is shown and the MobilityHistoryModel is posted to a LiveData. Offline,
 * WorkflowTask reads the same data. Updates go through offlineUpdate: online, the call is sent
 * without touching the LiveData; offline, the request is queued with PendingDataTask. In both
 * cases UpdateWorkflowTask then writes the change locally and a toast is shown. Geofence workflows
 * are always read from the local database. The LiveData getters clear the stored value before
 * returning it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.GeoFenceWorkflowTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateWorkflowTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.WorkflowTask;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkflowRepository extends AbstractRepository {

    protected static WorkflowRepository instance;
    /**
     * Overwritten by every callAPIService call. Each callback keeps its own copy, so a later call
     * cannot make an earlier one dismiss the wrong dialog.
     */
    protected ProgressDialog dialog;
    /**
     * Protected, as are instance, dialog and the callAPIService methods, so subclasses can reach
     * them.
     */
    protected MutableLiveData<MobilityHistoryModel> recyclerModelResponseLiveData;
    private MutableLiveData<List<WorkflowModel>> geoFenceWorkflowModelResponseLiveData;

    /**
     * Shared by the calls from one context, which shows every dialog and toast; a new context (a
     * new login) builds a new instance.
     */
    public static synchronized WorkflowRepository getInstance(LoginModel model, Context context) {
        // Reference comparison on the Context: a different activity object builds a new instance.
        if (instance == null || instance.getContext() != context) {
            instance = new WorkflowRepository(model, context);
        }
        return instance;
    }

    @Override
    public void initLiveData() {
        this.recyclerModelResponseLiveData = new MutableLiveData<>();
        this.geoFenceWorkflowModelResponseLiveData = new MutableLiveData<>();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private WorkflowRepository(LoginModel model, Context context) {
        super(model.getBaseUrl(), context);
    }

    public void getWorkflow(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getWorkflow(requestJson, username, password));
        else
            new WorkflowTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Always reads from tlpDatabase, whatever the connectivity. The username is passed to
     * GeoFenceWorkflowTask.
     */
    public void getAllWorkflow(String username, String password) {
        new GeoFenceWorkflowTask(tlpDatabase, username, getGeoFenceWorkflowModelResponseLiveData()).execute();
    }

    /**
     * The Retrofit Call is built here, before connectivity is known. Offline it is never enqueued,
     * so nothing is sent.
     */
    public void updateWorkflow(JSONObject requestJson, String username, String password) {
        offlineUpdate(getApiService().updateWorkflow(requestJson, username, password), requestJson,
                username, getAPIURL("/transport/actions/transportmobility/updateworkflow"));
    }

    public void updatePODWorkflow(JSONObject requestJson, String username, String password) {
        offlineUpdate(getApiService().updatePODWorkflow(requestJson, username, password), requestJson,
                username, getAPIURL("/transport/actions/transportmobility/updatepodworkflow"));
    }

    /**
     * The API URL is stored with a pending record only when offline. Online, the given Call is
     * sent instead.
     */
    private void offlineUpdate(Call<MobilityHistoryModel> call, JSONObject requestJson, String username, String api) {

        // Name of the request field that PendingDataTask receives for this record.
        String keyId = "historyId";
        // Online, showProgress is true and updateLiveData is false, so the dialog appears but the
        // response is never posted.
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(call, true, false);
        else
            new PendingDataTask(tlpDatabase, username, api, keyId).execute(requestJson);

        // Runs on both paths straight after the send or queue step, without waiting for the
        // server's reply.
        new UpdateWorkflowTask(tlpDatabase).execute(requestJson);

        // The toast appears at once, before any network reply, so it does not reflect the server's
        // result.
        Toast.makeText(context, R.string.done_status, Toast.LENGTH_SHORT).show();

    }

    /**
     * Read path: shows progress and posts the response to recyclerModelResponseLiveData.
     */
    protected void callAPIService(Call<MobilityHistoryModel> call) {
        callAPIService(call, true, true);
    }

    protected void callAPIService(Call<MobilityHistoryModel> call, boolean showProgress, boolean updateLiveData) {
        // A dialog is created even when it will not be shown, so the callback can always call
        // isShowing on it.
        dialog = new ProgressDialog(getContext());

        // The cast to MainDashboardActivity is only evaluated when showProgress is true, because
        // && short-circuits. Showing is skipped while that activity is finishing.
        if (showProgress && !(((MainDashboardActivity) getContext()).isFinishing())) {
            dialog.setMessage(getContext().getString(R.string.waiting_msg));
            dialog.show();
        }

        getRecyclerModelToAPI(call, updateLiveData);
    }

    private void getRecyclerModelToAPI(Call<MobilityHistoryModel> call, boolean updateLiveData) {
        final ProgressDialog callDialog = dialog;
        call.enqueue(new Callback<MobilityHistoryModel>() {
            @Override
            public void onResponse(Call<MobilityHistoryModel> call, Response<MobilityHistoryModel> response) {
                // A null body, such as an error status, posts nothing but still dismisses the
                // dialog. Observers then keep the null set by the getter.
                if (response.body() != null) {

                    if (updateLiveData)
                        recyclerModelResponseLiveData.postValue(response.body());
                }

                // isShowing is false for a dialog that was never shown, so dismiss is called only
                // on a shown dialog.
                if (callDialog.isShowing())
                    callDialog.dismiss();
            }


            @Override
            public void onFailure(Call<MobilityHistoryModel> call, Throwable t) {

                // A network failure posts null, the same value the getter sets, so observers
                // cannot tell it apart from no result.
                if (updateLiveData)
                    recyclerModelResponseLiveData.postValue(null);

                if (callDialog.isShowing())
                    callDialog.dismiss();
            }
        });
    }

    public MutableLiveData<List<WorkflowModel>> getGeoFenceWorkflowModelResponseLiveData() {
        // Each call clears the value with setValue, which LiveData allows only on the main thread.
        // A task given this object therefore starts from null and no earlier result is
        // redelivered.
        geoFenceWorkflowModelResponseLiveData.setValue(null);
        return geoFenceWorkflowModelResponseLiveData;
    }

    public MutableLiveData<MobilityHistoryModel> getRecyclerModelResponseLiveData() {
        // Clears any earlier response before returning the object, both for the offline
        // WorkflowTask and for callers.
        recyclerModelResponseLiveData.setValue(null);
        return recyclerModelResponseLiveData;
    }

}
