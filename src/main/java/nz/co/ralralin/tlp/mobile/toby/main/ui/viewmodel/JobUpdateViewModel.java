/*
 * Forwards job-related create and update requests to a JobRepository, each with the user name and
 * password captured from the hosting MainDashboardActivity. It exposes the repository's LiveData
 * of nested RecyclerModel lists. init must run before any request, or the repository field is null
 * and the call throws NullPointerException.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.JobRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class JobUpdateViewModel extends ViewModel {

    private JobRepository jobRepository;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    /**
     * The context must be a MainDashboardActivity. The repository is fetched with that activity's
     * LoginModel, and the credentials are copied once, so later changes on the activity are not
     * picked up until init runs again.
     */
    public void init(String baseURL, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity)context).getUsername();
        password = ((MainDashboardActivity)context).getPassword();

        jobRepository = JobRepository.getInstance(mainDashboardActivity.getLoginModel(), context);
        recyclerModelResponseLiveData = jobRepository.getRecyclerModelResponseLiveData();

    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    /**
     * Every method here passes its JSONObject to the repository unchanged and returns nothing; the
     * only output this class exposes is the repository's LiveData.
     */
    public void updateItem(JSONObject job) {
        jobRepository.updateItem(job, userName, password);
    }

    public void createItem(JSONObject job) {
        jobRepository.createItem(job, userName, password);
    }

    public void updateReference(JSONObject reference) {
        jobRepository.updateReference(reference, userName, password);
    }

    public void updatePODJobs(JSONObject job) { jobRepository.updatePODJobs(job, userName, password); }

    /**
     * Surcharges and pallets each have an update/create pair. The caller picks which one to use,
     * since nothing here checks whether the record already exists.
     */
    public void updateSurcharges(JSONObject job) {
        jobRepository.updateSurcharges(job, userName, password);
    }

    public void createSurcharges(JSONObject job) { jobRepository.createSurcharges(job, userName, password); }

    public void updateChepPallets(JSONObject job) {
        jobRepository.updateChepPallets(job, userName, password);
    }

    public void createChepPallets(JSONObject job) { jobRepository.createChepPallets(job, userName, password); }

    public void updatePhotoText(JSONObject job) { jobRepository.updatePhotoText(job, userName, password); }

}
