/*
 * Builds the request for a driver job and hands it, with the user's credentials, to a shared
 * repository whose LiveData carries the result. init must run first: it binds the dashboard
 * activity and reads the credentials, and it obtains the repository and its LiveData only on its
 * first call. getDriverJob collects fields from the dashboard's select list into a parentData map.
 * When jobId is blank it falls back to the ids of the last loaded driver job, and it sends nothing
 * if no jobId is found.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import nz.co.ralralin.tlp.mobile.toby.main.model.DriverJobModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.DriverJobRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class DriverJobViewModel extends BaseViewModel {
    private static final String TAG = "DriverJobViewModel";
    /**
     * These ids are copied even when their select-list entry is a show field; every other show
     * field is left out of the request.
     */
    private static final Set<String> REQUIRED_ID_FIELDS = new HashSet<>(Arrays.asList(
            "jobId", "actionId", "historyId", "movementId", "manifestId"));

    private MutableLiveData<DriverJobModel> recyclerDriverJobModelResponseLiveData;
    private DriverJobRepository driverJobRepository;
    private String userName;
    private String password;
    private MainDashboardActivity mainDashboardActivity;

    public DriverJobViewModel() {
    }

    /**
     * The activity and credentials are refreshed on every call, but the repository and LiveData
     * are kept once set, so a later init keeps the same LiveData being observed.
     */
    public void init(LoginModel loginModel , Context context){
        mainDashboardActivity = (MainDashboardActivity) context;
        setMainDashboardActivity(mainDashboardActivity);
        userName = mainDashboardActivity.getUsername();
        password = mainDashboardActivity.getPassword();

        if (driverJobRepository != null && recyclerDriverJobModelResponseLiveData != null) {
            return;
        }

        driverJobRepository = DriverJobRepository.getInstance(loginModel  , context);

        recyclerDriverJobModelResponseLiveData = driverJobRepository.getRecyclerDriverJobModelResponseLiveData();
    }


    /**
     * Returns false, and makes no request, when getParameters finds no jobId; true only means the
     * request was handed to the repository.
     */
    public boolean getDriverJob() {
        JSONObject params = getParameters();
        if (params == null) {
            Log.w(TAG, "Skipping getDriverJob: parentData is missing required jobId");
            return false;
        }
        driverJobRepository.getDriverJob(params, userName, password);
        return true;
    }

    public void dismissProgressDialog() {
        if (Objects.nonNull(driverJobRepository)) {
            driverJobRepository.dismissProgressDialog();
        }
    }

    /**
     * Example: entries jobId (show, "J1"), title (show, "Truck") and depot (not shown, null value)
     * give parentData {jobId: "J1", depot: ""}, and title is dropped. The result is wrapped as
     * {"parentData": {...}}, or is null when no jobId is found.
     */
    private JSONObject getParameters() {
        Map<String, String> parentData = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        List<RecyclerModel> selectListModel = mainDashboardActivity.getMainDashboardService().getSelectListModel();

        if (selectListModel != null) {
            for (RecyclerModel model : selectListModel) {
                if (model == null || model.getFieldId() == null) continue;
                String v = model.getValue() != null ? model.getValue() : "";
                // Non-show fields are always copied; show fields only when they are required identifiers.
                if (!model.isShowField() || REQUIRED_ID_FIELDS.contains(model.getFieldId())) {
                    parentData.put(model.getFieldId(), v);
                }
            }
        }

        // Ensure required driver fields are present:
        // 1) Prefer existing selectList values
        // 2) Fallback to DriverJob LiveData current value
        if (isBlank(parentData.get("jobId"))) {
            DriverJobModel currentDriverJob = recyclerDriverJobModelResponseLiveData != null ? recyclerDriverJobModelResponseLiveData.getValue() : null;
            if (currentDriverJob != null && currentDriverJob.getMobilityHistoryModel() != null) {
                MobilityHistoryModel mh = currentDriverJob.getMobilityHistoryModel();
                putIfAbsent(parentData, "jobId", mh.getJobId());
                putIfAbsent(parentData, "actionId", mh.getActionId());
            }
        }

        if (isBlank(parentData.get("jobId"))) {
            Log.e(TAG, "getParameters: jobId is null/empty. selectListModel=" + (selectListModel == null ? "null" : selectListModel.size()));
            return null;
        }

        params.put("parentData", parentData);
        Log.i(TAG, "getParameters parentData=" + parentData);
        return new JSONObject(params);
    }

    /**
     * Fills a key only when its current value is blank and the new one is not, so a value taken
     * from the select list is never overwritten.
     */
    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (isBlank(map.get(key)) && !isBlank(value)) {
            map.put(key, value);
        }
    }

    /**
     * Whitespace-only strings count as blank, so a jobId of "  " triggers the fallback and can
     * cause the request to be skipped.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public MutableLiveData<DriverJobModel> getRecyclerDriverJobModelResponseLiveData() {
        return recyclerDriverJobModelResponseLiveData;
    }
}
