/*
 * Forwards workflow and job list requests to a shared repository with the dashboard user's
 * credentials and exposes one LiveData for the responses. init must run first to bind the
 * activity, read the credentials and obtain the repository. The two movement requests take their
 * parameters from the activity through DataUtil, while getJobs sends a fixed, empty parentData.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowListResponse;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.ParentWorkflowListRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class ParentWorkflowListViewModel extends BaseViewModel {

    private MutableLiveData<ParentWorkflowListResponse> movementWorkflowListLiveData;
    private ParentWorkflowListRepository parentWorkflowListRepository;
    private String userName;
    private String password;
    private MainDashboardActivity mainDashboardActivity;

    /**
     * Each call re-reads the credentials and fetches the repository and its LiveData again, so
     * observers should take the LiveData after init.
     */
    public void init(LoginModel loginModel, Context context) {
        mainDashboardActivity = (MainDashboardActivity) context;
        setMainDashboardActivity(mainDashboardActivity);
        this.userName = mainDashboardActivity.getUsername();
        this.password = mainDashboardActivity.getPassword();

        parentWorkflowListRepository = ParentWorkflowListRepository.getInstance(loginModel, context);
        movementWorkflowListLiveData = parentWorkflowListRepository.getMovementWorkflowListLiveData();
    }

    /**
     * Parameters are built when the request is made, from the activity's state at that moment.
     */
    public void getMovementsWorkflow() {
        parentWorkflowListRepository.getMovementsWorkflow(getParameters(), userName, password);
    }

    public void getMovementJobs() {
        parentWorkflowListRepository.getMovementJobs(getParameters(), userName, password);
    }

    public void getJobs() {
        // The request body is always {"parentData": {}}, whatever selection the activity holds.
        Map<String,Object> params = new HashMap<>();
        Map<String,String> parentData = new HashMap<>();
        params.put("parentData", parentData);
        JSONObject parameters = new JSONObject(params);
        parentWorkflowListRepository.getJobs(parameters, userName, password);
    }

    private JSONObject getParameters() {
        return DataUtil.getParamObject(mainDashboardActivity);
    }

    public MutableLiveData<ParentWorkflowListResponse> getMovementWorkflowListLiveData() {
        return movementWorkflowListLiveData;
    }

}
