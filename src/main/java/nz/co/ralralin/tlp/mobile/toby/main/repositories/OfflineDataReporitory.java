/*
 * Loads the logged-in user's selection lists, radio/checkbox rules and driver jobs. Selections and
 * rules share one pattern: the task is built first; online, the fetched map goes to that task
 * through Retrofit's enqueue; offline, the task runs with no input. Driver jobs are only fetched
 * online, and the response goes to UpdateDriverJob. initLiveData creates the two LiveData fields.
 * The tasks capture those fields when built, so initLiveData must run before any load method. The
 * username and password for every call come from the stored model.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ManifestModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.RadioCheckBoxRulesTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.SelectionsTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateDriverJob;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineDataReporitory extends AbstractRepository {

    private static OfflineDataReporitory instance;
    /**
     * Given to SelectionsTask. It stays null until initLiveData runs.
     */
    private MutableLiveData<Map<String, List<RecyclerModel>>> recyclerModelResponseLiveData;
    private MutableLiveData<Map<String, Map<String, Boolean>>> radioCheckBoxRulesLiveData;
    /**
     * Used for the credentials on every request, so each instance serves exactly one login.
     */
    private LoginModel model;

    /**
     * Shared by the calls from one context. A new context (a new login) builds a new instance, so
     * that login's username and password are used.
     */
    public static synchronized OfflineDataReporitory getInstance(LoginModel model, Context context) {
        // Compared by reference: any other Context object replaces the instance and its model.
        if (instance == null || instance.getContext() != context) {
            instance = new OfflineDataReporitory(model, context);
        }
        return instance;
    }

    public OfflineDataReporitory(LoginModel model, Context context) {
        super(model.getBaseUrl(), context);
        this.model = model;
    }

    public void loadSelections() {
        // The task is created before the connectivity check. Online, it runs only once a non-null
        // body arrives, with that body as its input.
        SelectionsTask mTask = new SelectionsTask(tlpDatabase, model.getUsername(), recyclerModelResponseLiveData);
        if (NetworkUtil.isConnected(getContext()))
            loadSelectionsAndRunTask(getApiService().getSelections(model.getUsername(), model.getPassword()), mTask);
        else
            mTask.execute();
    }

    public void loadRadioCheckBoxRules() {
        RadioCheckBoxRulesTask mTask = new RadioCheckBoxRulesTask(tlpDatabase, model.getUsername(), radioCheckBoxRulesLiveData);
        if (NetworkUtil.isConnected(getContext()))
            loadRadioCheckBoxRulesAndRunTask(getApiService().getRadioCheckBoxRules(model.getUsername(), model.getPassword()), mTask);
        else
            mTask.execute();
    }

    /**
     * There is no offline branch: the request is always enqueued. A failure or an empty body
     * leaves local data untouched.
     */
    public void loadDriverJobs(MainDashboardActivity dashboardActivity) {
        Call<List<ManifestModel>> call = getApiService().getDriverJobs(model.getUsername(), model.getPassword());
        call.enqueue(new Callback<List<ManifestModel>>() {
            @Override
            public void onResponse(Call<List<ManifestModel>> call, Response<List<ManifestModel>> response) {

                // Retrofit returns a null body for non-2xx responses, so an error status never
                // reaches UpdateDriverJob.
                if (response.body() != null) {
                    new UpdateDriverJob(dashboardActivity, tlpDatabase, model.getUsername()).execute(response.body());

                }
            }

            @Override
            public void onFailure(Call<List<ManifestModel>> call, Throwable t) {

            }
        });
    }

    /**
     * An AsyncTask can be executed only once. Each call therefore needs a newly built task, as
     * loadSelections provides.
     */
    protected void loadSelectionsAndRunTask(Call<Map<String, List<RecyclerModel>>> call, AsyncTask task) {

        call.enqueue(new Callback<Map<String, List<RecyclerModel>>>() {
            @Override
            public void onResponse(Call<Map<String, List<RecyclerModel>>> call, Response<Map<String, List<RecyclerModel>>> response) {
                // If the body is null, or no task is given, nothing runs, and no value reaches the
                // LiveData held by the task.
                if (response.body() != null && task != null)
                    task.execute(response.body());

            }

            @Override
            public void onFailure(Call<Map<String, List<RecyclerModel>>> call, Throwable t) {
            }
        });
    }

    protected void loadRadioCheckBoxRulesAndRunTask(Call<Map<String, Map<String, Boolean>>> call, AsyncTask task) {

        call.enqueue(new Callback<Map<String, Map<String, Boolean>>>() {
            @Override
            public void onResponse(Call<Map<String, Map<String, Boolean>>> call, Response<Map<String, Map<String, Boolean>>> response) {
                if (response.body() != null && task != null)
                    task.execute(response.body());

            }

            @Override
            public void onFailure(Call<Map<String, Map<String, Boolean>>> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces both LiveData objects. Observers or tasks holding the old objects no longer see new
     * values.
     */
    @Override
    public void initLiveData() {
        this.recyclerModelResponseLiveData = new MutableLiveData<>();
        this.radioCheckBoxRulesLiveData = new MutableLiveData<>();
    }

    /**
     * Returns the stored object without resetting it, so a value already posted stays visible to
     * new observers.
     */
    public MutableLiveData<Map<String, Map<String, Boolean>>> getRadioCheckBoxRulesLiveData() {
        return radioCheckBoxRulesLiveData;
    }

    public MutableLiveData<Map<String, List<RecyclerModel>>> getRecyclerModelResponseLiveData() {
        return recyclerModelResponseLiveData;
    }
}
