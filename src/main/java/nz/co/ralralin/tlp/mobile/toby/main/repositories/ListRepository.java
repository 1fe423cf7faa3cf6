/*
 * Routes list requests to one of two sources, chosen by a connectivity check made on every call:
 * online, the request goes to the matching API method through the inherited callAPIService;
 * offline, a task reads from tlpDatabase. Each offline task gets the username and the inherited
 * recycler-model LiveData, and most also receive the request JSON. getJobs, getManifest and
 * getChecklistManifest run their task with no request. getChecklist is the one online path that
 * also hands a RefreshCheckListDataTask to callAPIAndRunTask. getInstance keeps one shared
 * instance for each context.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDao;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.ChecklistManifestTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ChecklistTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ChepPalletsTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.CollectAddressTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.CompartmentsTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.DeliverAddressTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ItemTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.JobTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ManifestTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.MovementJobTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.MovementTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.PDFListTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.PhotoTextTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ReferenceTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshCheckListDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.SurchargesTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.WashHIstoryTask;

import org.json.JSONObject;

public class ListRepository extends BaseRepository {

    /**
     * Replaced whenever getInstance is called with a different Context object.
     */
    private static ListRepository instance;
    private Context context;
    private String baseURL;
    private JobDao jobDao;

    /**
     * The contexts are compared with != (reference identity), so any other Context object, even a
     * recreated activity, builds a new instance. The model is read only when an instance is built,
     * so a new model passed with the same context keeps the earlier base URL.
     */
    public static synchronized ListRepository getInstance(LoginModel model, Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new ListRepository(model, context);
        }
        return instance;
    }

    /**
     * The base URL comes from the login model and goes to BaseRepository. API calls and getAPIURL
     * in the base class rely on it.
     */
    public ListRepository(LoginModel model, Context context) {
        super(model.getBaseUrl(), context);
        this.baseURL = baseURL;
        this.context = context;
    }

    /**
     * Offline, MovementTask reads the user's movements and keeps those of the request's manifest.
     */
    public void getMovements(JSONObject requestJson, String username, String password) {
        // Connectivity is checked on each call, not stored, so one instance switches between the
        // API and the local tasks as the connection comes and goes.
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getMovements(requestJson, username, password));
        else
            new MovementTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Same online/offline split as getMovements, using MovementJobTask. The request JSON is passed
     * to the offline task.
     */
    public void getMovementJobs(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getMovementJobs(requestJson, username, password));
        else
            new MovementJobTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Offline, JobTask runs without the request JSON, so the only input it gets is the username.
     */
    public void getJobs(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getJobs(requestJson, username, password));
        else
            new JobTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute();
    }

    /**
     * Offline, CollectAddressTask gets the request JSON, the username and the shared LiveData that
     * an online response would otherwise fill.
     */
    public void getCollectAddress(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getCollectAddress(requestJson, username, password));
        else
            new CollectAddressTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    public void getDeliverAddress(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getDeliverAddress(requestJson, username, password));
        else
            new DeliverAddressTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Same pattern, using ReferenceTask for the offline path.
     */
    public void getReference(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getReference(requestJson, username, password));
        else
            new ReferenceTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    public void getItems(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getItems(requestJson, username, password));
        else
            new ItemTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Same pattern, using SurchargesTask for the offline path.
     */
    public void getSurcharges(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getSurcharges(requestJson, username, password));
        else
            new SurchargesTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    public void getChepPallets(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getChepPallets(requestJson, username, password));
        else
            new ChepPalletsTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Offline, the job document list comes from PDFListTask, which is also given the request JSON.
     */
    public void getJobDocuments(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getJobDocuments(requestJson, username, password));
        else
            new PDFListTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * Like getJobs, the offline ManifestTask gets no request, so it works from the username only.
     */
    public void getManifest(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getManifest(requestJson, username, password));
        else
            new ManifestTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute();
    }

    /**
     * ChecklistManifestTask is also executed without the request JSON.
     */
    public void getChecklistManifest(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getChecklistManifest(requestJson, username, password));
        else
            new ChecklistManifestTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute();
    }

    /**
     * Online, the API call is paired with a RefreshCheckListDataTask built from the same username
     * and request, and passed to callAPIAndRunTask with the flag true. Offline, ChecklistTask is
     * used with the request JSON.
     */
    public void getChecklist(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIAndRunTask(getApiService().getChecklist(requestJson, username, password), true,
                    new RefreshCheckListDataTask(tlpDatabase, username, requestJson));
        else
            new ChecklistTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    public void getCompartments(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getCompartments(requestJson, username, password));
        else
            new CompartmentsTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    /**
     * The offline task class is WashHIstoryTask, spelled as it stands.
     */
    public void getWashHistory(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getWashHistory(requestJson, username, password));
        else
            new WashHIstoryTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }

    public void getPhotoText(JSONObject requestJson, String username, String password) {
        if (NetworkUtil.isConnected(getContext()))
            callAPIService(getApiService().getPhotoText(requestJson, username, password));
        else
            new PhotoTextTask(tlpDatabase, username, getRecyclerModelResponseLiveData()).execute(requestJson);
    }
}
