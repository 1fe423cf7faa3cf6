/*
 * Sends checklist create and update requests to a ChecklistRepository, adding the user name and
 * password read from the hosting MainDashboardActivity. init must run first, because it casts the
 * context, captures the credentials and fetches the repository and its LiveData, all of which the
 * other methods rely on.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.ChecklistRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class ChecklistUpdateViewModel extends ViewModel {

    private ChecklistRepository checklistRepository;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    /**
     * The context must be a MainDashboardActivity, or the cast throws ClassCastException. The
     * repository is obtained with the activity's LoginModel. The credentials are copied only once,
     * so a later change in the activity is not seen until init runs again.
     */
    public void init(String baseURL, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity) context).getUsername();
        password = ((MainDashboardActivity) context).getPassword();

        checklistRepository = ChecklistRepository.getInstance(mainDashboardActivity.getLoginModel(), context);
        recyclerModelResponseLiveData = checklistRepository.getRecyclerModelResponseLiveData();
    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    public void createChecklist(JSONObject manifest) {
        checklistRepository.createChecklist(manifest, userName, password);
    }

    public void updateChecklist(JSONObject job) {
        checklistRepository.updateChecklist(job, userName, password);
    }

}
