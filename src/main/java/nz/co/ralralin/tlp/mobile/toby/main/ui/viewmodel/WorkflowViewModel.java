/*
 * Fetches and updates workflow data through a WorkflowRepository, using credentials read from the
 * hosting MainDashboardActivity. It exposes two LiveData objects: one carrying a
 * MobilityHistoryModel and one carrying a list of WorkflowModel for geofence workflows. init must
 * run before any other call, because it sets the repository and the credentials.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.WorkflowRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class WorkflowViewModel extends ViewModel {

    private WorkflowRepository workflowRepository;
    /**
     * Each value is a single MobilityHistoryModel, not nested RecyclerModel lists.
     */
    private MutableLiveData<MobilityHistoryModel> recyclerModelResponseLiveData;
    private MutableLiveData<List<WorkflowModel>> geoFenceWorkflowModelResponseLiveData;

    private String userName;
    private String password;

    /**
     * The activity is held only in a local variable, so unlike the credentials it is not kept
     * after init. The cast still throws ClassCastException for any other context. The repository
     * is obtained with the loginModel argument.
     */
    public void init(LoginModel loginModel, Context context) {

        MainDashboardActivity dashboardActivity = (MainDashboardActivity) context;

        userName = dashboardActivity.getUsername();
        password = dashboardActivity.getPassword();

        workflowRepository = WorkflowRepository.getInstance(loginModel, context);
        recyclerModelResponseLiveData = workflowRepository.getRecyclerModelResponseLiveData();
        geoFenceWorkflowModelResponseLiveData = workflowRepository.getGeoFenceWorkflowModelResponseLiveData();
    }

    public MutableLiveData<MobilityHistoryModel> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    public MutableLiveData<List<WorkflowModel>> getGeoFenceWorkflowModelResponseLiveData(){
        return geoFenceWorkflowModelResponseLiveData;
    }

    public void getWorkflow(JSONObject job) {
        workflowRepository.getWorkflow(job, userName, password);
    }

    /**
     * Sends only the credentials, with no JSON payload, unlike the other requests in this class.
     */
    public void getAllWorkflow() { workflowRepository.getAllWorkflow(userName, password); }

    public void updateWorkflow(JSONObject job) {
        workflowRepository.updateWorkflow(job, userName, password);
    }

    /**
     * Passes the POD JSONObject on unchanged. The fetch and update methods all return nothing, so
     * callers read the results from the two LiveData getters.
     */
    public void updatePODWorkflow(JSONObject pod) {
        workflowRepository.updatePODWorkflow(pod, userName, password);
    }

}
