/*
 * Sends workflow updates, pallet saves, job declines and proof-of-delivery updates to a shared
 * repository. Each request carries the JSON body and API name supplied by the caller plus the
 * dashboard user's credentials, and the repository's LiveData carries the result. init must run
 * first to bind the activity, read the credentials and obtain the repository.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ResponseWorkflow;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.WorkflowsRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class WorkflowsViewModel extends BaseViewModel {

    private MutableLiveData<ResponseWorkflow> workflowsLiveData;
    private WorkflowsRepository workflowsRepository;
    private String userName;
    private String password;
    private MainDashboardActivity mainDashboardActivity;

    public WorkflowsViewModel() {
    }

    /**
     * Each call fetches the repository and its LiveData again, so observers should read
     * getWorkflowsLiveData after init.
     */
    public void init(LoginModel loginModel , Context context) {
        mainDashboardActivity = (MainDashboardActivity) context;
        setMainDashboardActivity(mainDashboardActivity);
        this.userName = mainDashboardActivity.getUsername();
        this.password = mainDashboardActivity.getPassword();

        workflowsRepository = WorkflowsRepository.getInstance(loginModel , context);
        workflowsLiveData = workflowsRepository.getWorkflowsLiveData();
    }


    /**
     * The api string is passed through unchanged; choosing the endpoint is left to the repository.
     */
    public void updateWorkflows(JSONObject jsonObject , String api) {
        workflowsRepository.updateWorkflows(jsonObject, userName, password, api);
    }

    public void saveWorkflowPalletsEntry(JSONObject jsonObject , String apiType) {
        workflowsRepository.saveWorkflowPalletsEntry(jsonObject, userName, password, apiType);
    }

    public void declineJobs(JSONObject jsonObject, String apiType) { workflowsRepository.declineJobs(jsonObject, userName, password, apiType);}

    public void updatePODWorkflows(JSONObject jsonObject , String api) {
        workflowsRepository.updatePODWorkflows(jsonObject, userName, password, api);
    }

    public MutableLiveData<ResponseWorkflow> getWorkflowsLiveData() {
        return workflowsLiveData;
    }

    /**
     * The null check allows this to be called before init has set the repository.
     */
    public void dismissProgressDialog() {
        if(Objects.nonNull(workflowsRepository))
            workflowsRepository.dismissProgress();
    }
}
