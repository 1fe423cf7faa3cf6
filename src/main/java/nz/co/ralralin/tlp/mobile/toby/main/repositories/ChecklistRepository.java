/*
 * Sends checklist changes to the server when the connectivity check passes. Otherwise it queues
 * each change for later upload and writes it to the local database. Both public methods end with
 * updateDone, which runs right after dispatch without waiting for a server reply. getInstance
 * keeps one repository per context and builds it from the login's base URL.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshCheckListDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateCheckListTask;

import org.json.JSONObject;

/**
 * This provides methods to send checklist data to the server, or queue it locally while offline.
 */
public class ChecklistRepository extends BaseRepository {

    private static ChecklistRepository instance;

    /**
     * Returns a singleton class instance
     */
    public static synchronized ChecklistRepository getInstance(LoginModel loginModel,
                                                               Context context) {
        // A different context replaces the shared instance. Calls with the same context reuse it,
        // whichever loginModel they pass.
        if (instance == null || instance.getContext() != context) {
            instance = new ChecklistRepository(loginModel.getBaseUrl(), context);
        }
        return instance;
    }

    public ChecklistRepository(String baseURL, Context context) {
        super(baseURL, context);
    }

    public void createChecklist(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        if (NetworkUtil.isConnected(getContext())) {
            // Creation goes through the updateChecklist call, with the progress dialog and live
            // data update of callAPIService; no refresh task follows.
            callAPIService(getApiService().updateChecklist(apiParam, username, passwordHash));
        } else {
            // Offline, the request is queued with the full update-checklist URL, and
            // UpdateCheckListTask applies the same JSON locally.
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/updatechecklist"), keyIdField).
                    execute(apiParam);
            new UpdateCheckListTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    public void updateChecklist(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        String keyIdValue = "";
        if (NetworkUtil.isConnected(getContext())) {
            try {
                // If parentData or its _id is missing, the exception is printed and keyIdValue
                // stays empty. An empty value contains no "-----", so the request is still sent.
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ids containing "-----" are not sent to the server here
            if (!keyIdValue.contains("-----")) {
                // The refresh task receives the server body once it arrives. For an id such as
                // "a-----b", only updateDone runs in this method.
                RefreshCheckListDataTask refreshTask =
                        new RefreshCheckListDataTask(tlpDatabase, username, apiParam);

                callAPIAndRunTask(getApiService().updateChecklist(apiParam, username, passwordHash),
                        true, refreshTask);
            }
        } else {
            // Offline, the id is never read: every checklist edit is queued against the update
            // URL.
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/updatechecklist"), keyIdField).
                    execute(apiParam);
            new UpdateCheckListTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }
}
