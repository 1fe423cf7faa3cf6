/*
 * Sends wash history create and update requests to a ManifestRepository, with credentials captured
 * from the hosting MainDashboardActivity. It exposes the repository's LiveData of nested
 * RecyclerModel lists. init must run before either request.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.ManifestRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class ManifestUpdateViewModel extends ViewModel {

    private ManifestRepository manifestRepository;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    /**
     * The context is cast to MainDashboardActivity, so any other context throws
     * ClassCastException. The repository comes from the activity's LoginModel, and the user name
     * and password are copied only here.
     */
    public void init(String baseURL, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity)context).getUsername();
        password = ((MainDashboardActivity)context).getPassword();

        manifestRepository = ManifestRepository.getInstance(mainDashboardActivity.getLoginModel(), context);
        recyclerModelResponseLiveData = manifestRepository.getRecyclerModelResponseLiveData();
    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    /**
     * Both requests pass the JSONObject on unchanged. The caller decides between update and
     * create; nothing here checks which one applies.
     */
    public void updateWashHistory(JSONObject washHistory) {
        manifestRepository.updateWashHistory(washHistory, userName, password);
    }

    public void createWashHistory(JSONObject washHistory) {
        manifestRepository.createWashHistory(washHistory, userName, password);
    }

}
