/*
 * Issues list fetches (movements, jobs, addresses, manifests, checklists and related data) through
 * a ListRepository, and exposes that repository's LiveData of nested RecyclerModel lists. Most
 * fetches send request parameters built by DataUtil from the hosting MainDashboardActivity. The
 * jobs, manifest and checklist-manifest fetches instead send a fixed object with an empty
 * parentData entry. The credentials are captured once in init, which must run before any fetch.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.DocumentRepository;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.ListRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class ListViewModel extends ViewModel {

    private ListRepository listRepository;
    /**
     * Typed as read-only LiveData, so this class cannot set values itself; observers get only what
     * the repository puts there.
     */
    private LiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
    private DocumentRepository documentRepository;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    /**
     * The context must be a MainDashboardActivity. It is kept in a field because getParameters
     * reads it on every fetch, so the view model holds that activity reference for its whole
     * lifetime.
     */
    public void init(LoginModel loginModel, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity)context).getUsername();
        password = ((MainDashboardActivity)context).getPassword();

        listRepository = ListRepository.getInstance(loginModel, context);
        documentRepository = DocumentRepository.getInstance(loginModel, context);
        recyclerModelResponseLiveData = listRepository.getRecyclerModelResponseLiveData();
    }

    public LiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    /**
     * The parameters are built when this method is called, not in init.
     */
    public void getMovements() {
        listRepository.getMovements(getParameters(), userName, password);
    }

    /**
     * Builds a map with one empty inner map under parentData. new JSONObject(data) turns this into
     * the JSON {"parentData":{}}, so no parameters from the activity are sent.
     */
    public void getJobs() {
        Map<String, Map<String, String>> data = new HashMap<>();
        data.put("parentData", new HashMap<>());
        listRepository.getJobs(new JSONObject(data), userName, password);
    }

    public void getMovementJobs() {
        listRepository.getMovementJobs(getParameters(), userName, password);
    }

    public void getCollectAddress() { listRepository.getCollectAddress(getParameters(), userName, password); }

    public void getDeliverAddress() { listRepository.getDeliverAddress(getParameters(), userName, password); }

    public void getReference() {
        listRepository.getReference(getParameters(), userName, password);
    }

    public void getItems() {
        listRepository.getItems(getParameters(), userName, password);
    }

    public void getSurcharges() {
        listRepository.getSurcharges(getParameters(), userName, password);
    }

    public void getChepPallets() {
        listRepository.getChepPallets(getParameters(), userName, password);
    }

    /**
     * Sends the same fixed {"parentData":{}} payload as getJobs; the activity's state is not read.
     */
    public void getManifest() {
        Map<String, Map<String, String>> data = new HashMap<>();
        data.put("parentData", new HashMap<>());
        listRepository.getManifest(new JSONObject(data), userName, password);
    }

    /**
     * Uses the same fixed payload as getJobs and getManifest.
     */
    public void getChecklistManifest() {
        Map<String, Map<String, String>> data = new HashMap<>();
        data.put("parentData", new HashMap<>());
        listRepository.getChecklistManifest(new JSONObject(data), userName, password);
    }

    public void getChecklist() {
        listRepository.getChecklist(getParameters(), userName, password);
    }

    public void getCompartments() {
        listRepository.getCompartments(getParameters(), userName, password);
    }

    public void getWashHistory() {
        listRepository.getWashHistory(getParameters(), userName, password);
    }

    public void getJobDocuments() { listRepository.getJobDocuments(getParameters(), userName, password); }

    public void getPhotoText() { listRepository.getPhotoText(getParameters(), userName, password); }

    /**
     * Nothing is cached here: each fetch calls DataUtil.getParamObject again with the stored
     * activity, so the request reflects what the activity holds at that moment.
     */
    private JSONObject getParameters() {
        return DataUtil.getParamObject(mainDashboardActivity);
    }
}
