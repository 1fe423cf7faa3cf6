/*
 * Saves wash history records, either through the API or into a local queue. Online, the request
 * goes to the createWashHistory API call, paired with a RefreshWashHistoryDataTask that carries
 * the same request. Offline, PendingDataTask stores the request under the createwashhistory URL
 * and a key field name, and a second task applies the change to tlpDatabase. updateDone runs at
 * the end of both methods, whichever path was taken.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.CreateWashHistoryTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshWashHistoryDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateWashHistoryTask;

import org.json.JSONObject;

public class ManifestRepository extends BaseRepository {

    private static ManifestRepository instance;

    /**
     * A new instance is built only when the Context object differs by reference. The model's base
     * URL is read only then.
     */
    public static synchronized ManifestRepository getInstance(LoginModel model, Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new ManifestRepository(model.getBaseUrl(), context);
        }
        return instance;
    }

    public ManifestRepository(String baseUrl, Context context) {
        super(baseUrl, context);
    }

    public void createWashHistory(JSONObject requestJson, String username, String password) {
        // This key name is passed to PendingDataTask. In this method it is never replaced by a
        // record value.
        String keyId = "_id";
        if (NetworkUtil.isConnected(getContext()))
            callAPIAndRunTask(getApiService().createWashHistory(requestJson, username, password), true,
                    new RefreshWashHistoryDataTask(tlpDatabase, username, requestJson));

        else {
            // The request is queued for later sending first, and then written locally with
            // CreateWashHistoryTask.
            new PendingDataTask(tlpDatabase, username, getAPIURL("/transport/actions/transportmobility/createwashhistory"), keyId).execute(requestJson);
            new CreateWashHistoryTask(tlpDatabase).execute(requestJson);
        }

        updateDone();
    }

    public void updateWashHistory(JSONObject requestJson, String username, String password) {
        String keyId = "_id";
        if (NetworkUtil.isConnected(getContext())) {
            // Online only, keyId is swapped for parentData._id from the request. If parentData or
            // _id is missing, the exception is printed and keyId stays "_id".
            try {
                JSONObject parentDataJson = requestJson.getJSONObject("parentData");
                keyId = parentDataJson.getString(keyId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sending is skipped whenever the id contains "-----". For example, an id of
            // "abc-----1" sends nothing, while "abc1" is posted through createWashHistory.
            if (!keyId.contains("-----"))
                callAPIAndRunTask(getApiService().createWashHistory(requestJson, username, password), true,
                        new RefreshWashHistoryDataTask(tlpDatabase, username, requestJson));

        } else {
            // keyId is still "_id" here, because parentData is read only on the online path.
            new PendingDataTask(tlpDatabase, username, getAPIURL("/transport/actions/transportmobility/createwashhistory"), keyId).execute(requestJson);
            new UpdateWashHistoryTask(tlpDatabase).execute(requestJson);
        }

        updateDone();
    }
}
