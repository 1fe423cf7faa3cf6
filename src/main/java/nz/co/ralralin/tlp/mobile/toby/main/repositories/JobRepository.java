/*
 * Sends job edits to the server when the connectivity check passes. Otherwise it queues each
 * request for later upload and applies it to the local database with a matching task. Online calls
 * go through callAPIAndRunTask, which publishes the response body and hands it to a Refresh task
 * where one is given. Every public method then calls updateDone at once, so the toast and the
 * return to the parent fragment never wait for the server. Updates to items, surcharges and
 * ChepPallets read an id from parentData and branch on whether it contains "-----".
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.CreateChepPalletsTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.CreateItemTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.CreateSurchargesTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshChepPalletsDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshItemDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshPhotoTextTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshReferenceDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.RefreshSurchargesDataTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateChepPalletsTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateItemTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdatePODTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdatePhotoTextTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateReferenceTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateSurchargesTask;

import org.json.JSONObject;

/**
 * This provides methods to send job data to the server, or queue it locally while offline.
 */
public class JobRepository extends BaseRepository {

    private static JobRepository instance;
    private Context context;

    /**
     * Returns a singleton class instance
     */
    public static synchronized JobRepository getInstance(LoginModel loginModel, Context context) {
        // Shared by the calls from one context; a new context (a new login) builds a new one.
        if (instance == null || instance.getContext() != context) {
            instance = new JobRepository(loginModel.getBaseUrl(), context);
        }
        return instance;
    }

    public JobRepository(String baseURL, Context context) {
        super(baseURL, context);
        this.context = context;
    }

    /**
     * Reads parentData.itemId in whichever branch is taken, because the online and offline
     * branches use the value differently.
     */
    public void updateItem(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "itemId";
        String keyIdValue = "";
        if (NetworkUtil.isConnected(getContext())) {
            try {
                // A missing parentData or itemId leaves keyIdValue empty, which counts as an
                // ordinary id: sent online, queued as an update offline.
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ids containing "-----" are not sent to the server here
            if (!keyIdValue.contains("-----")) {
                // Online, an id such as "a-----b" sends nothing; only updateDone runs.
                RefreshItemDataTask refreshTask =
                        new RefreshItemDataTask(tlpDatabase, username, apiParam);

                callAPIAndRunTask(getApiService().updateItem(apiParam, username, passwordHash),
                        true, refreshTask);
            }
        } else {
            try {
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ids containing "-----" are queued as a create instead of an update
            String path = "";
            // Example: itemId "7" queues the updateitem URL, while "new-----7" queues createitem.
            // UpdateItemTask still applies the edit locally in both cases.
            if (!keyIdValue.contains("-----")) {
                path = "/transport/actions/transportmobility/updateitem";
            } else {
                path = "/transport/actions/transportmobility/createitem";
            }

            new PendingDataTask(tlpDatabase, username,
                    getAPIURL(path), keyIdField).
                    execute(apiParam);
            new UpdateItemTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    /**
     * No id is read: online it always calls createItem and refreshes local item data from the
     * body. Offline it queues createitem and CreateItemTask writes the item locally.
     */
    public void createItem(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "itemId";
        if (NetworkUtil.isConnected(getContext())) {
            RefreshItemDataTask refreshTask =
                    new RefreshItemDataTask(tlpDatabase, username, apiParam);

            callAPIAndRunTask(getApiService().createItem(apiParam, username, passwordHash), true,
                    refreshTask);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/createitem"), keyIdField).execute(apiParam);

            new CreateItemTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    /**
     * Keyed by jobId with no id check. RefreshReferenceDataTask receives the server body; offline
     * the change goes to the updatereference URL and UpdateReferenceTask.
     */
    public void updateReference(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "jobId";
        if (NetworkUtil.isConnected(getContext())) {
            RefreshReferenceDataTask refreshTask =
                    new RefreshReferenceDataTask(tlpDatabase, username, apiParam);

            callAPIAndRunTask(getApiService().updateReference(apiParam, username, passwordHash), true,
                    refreshTask);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/updatereference"), keyIdField).
                    execute(apiParam);

            new UpdateReferenceTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    public void updatePhotoText(JSONObject apiParam, String username, String passwordHash) {
        // while offline, photo text changes are queued against the update photo text api
        String keyIdField = "jobId";
        // Same shape as updateReference: RefreshPhotoTextTask on the server body, or a queued
        // request plus UpdatePhotoTextTask.
        if (NetworkUtil.isConnected(getContext())) {
            RefreshPhotoTextTask refreshTask =
                    new RefreshPhotoTextTask(tlpDatabase, username, apiParam);

            callAPIAndRunTask(getApiService().updatePhotoText(apiParam, username, passwordHash), true,
                    refreshTask);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/updatephototext"), keyIdField).
                    execute(apiParam);

            new UpdatePhotoTextTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    public void updatePODJobs(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "jobId";
        if (NetworkUtil.isConnected(getContext())) {
            // No refresh task is passed, so the body only reaches the live data.
            callAPIAndRunTask(getApiService().updatePODJobs(apiParam, username, passwordHash), true, null);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/updatepodjobs"), keyIdField).
                    execute(apiParam);
        }

        // Runs in both branches, so local POD data changes at once even when online, before and
        // whatever the server replies.
        new UpdatePODTask(tlpDatabase).execute(apiParam);
        updateDone();
    }

    public void updateSurcharges(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        String keyIdValue = "";
        // Same id handling as updateItem, but the id comes from parentData._id.
        if (NetworkUtil.isConnected(getContext())) {
            try {
                JSONObject parentData = apiParam.getJSONObject("parentData");
                // A missing parentData or _id leaves keyIdValue empty and is treated as an
                // ordinary id.
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!keyIdValue.contains("-----")) {
                // Online, an id containing "-----" sends nothing; only updateDone runs.
                RefreshSurchargesDataTask refreshTask =
                        new RefreshSurchargesDataTask(tlpDatabase, username, apiParam);

                callAPIAndRunTask(getApiService().updateSurcharges(apiParam, username, passwordHash),
                        true, refreshTask);
            }
        } else {
            try {
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String path = "";
            // Example: _id "12" queues updatesurcharges, while "x-----12" queues createsurcharges.
            // UpdateSurchargesTask applies the change locally either way.
            if (!keyIdValue.contains("-----")) {
                path = "/transport/actions/transportmobility/updatesurcharges";
            } else {
                path = "/transport/actions/transportmobility/createsurcharges";
            }

            new PendingDataTask(tlpDatabase, username,
                    getAPIURL(path), keyIdField).execute(apiParam);

            new UpdateSurchargesTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    /**
     * No id check: online it calls createSurcharges and refreshes local surcharges from the body.
     * Offline it queues createsurcharges and CreateSurchargesTask writes them locally.
     */
    public void createSurcharges(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        if (NetworkUtil.isConnected(getContext())) {
            RefreshSurchargesDataTask refreshTask =
                    new RefreshSurchargesDataTask(tlpDatabase, username, apiParam);

            callAPIAndRunTask(getApiService().createSurcharges(apiParam, username, passwordHash), true, refreshTask);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/createsurcharges"), keyIdField).
                    execute(apiParam);
            new CreateSurchargesTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    /**
     * Same shape as createSurcharges, using the ChepPallets call, URL and tasks.
     */
    public void createChepPallets(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        if (NetworkUtil.isConnected(getContext())) {
            RefreshChepPalletsDataTask refreshTask =
                    new RefreshChepPalletsDataTask(tlpDatabase, username, apiParam);

            callAPIAndRunTask(getApiService().createChepPallets(apiParam, username, passwordHash), true, refreshTask);
        } else {
            new PendingDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/createcheppallets"), keyIdField).
                    execute(apiParam);
            new CreateChepPalletsTask(tlpDatabase).execute(apiParam);
        }
        updateDone();
    }

    public void updateChepPallets(JSONObject apiParam, String username, String passwordHash) {
        String keyIdField = "_id";
        String keyIdValue = "";
        // Follows updateSurcharges: the _id from parentData decides whether anything is sent
        // online and which URL is queued offline.
        if (NetworkUtil.isConnected(getContext())) {
            try {
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Online, an id containing "-----" sends nothing; only updateDone runs.
            if (!keyIdValue.contains("-----")) {
                RefreshChepPalletsDataTask refreshTask =
                        new RefreshChepPalletsDataTask(tlpDatabase, username, apiParam);

                callAPIAndRunTask(getApiService().updateChepPallets(apiParam, username, passwordHash), true, refreshTask);
            }

        } else {
            try {
                JSONObject parentData = apiParam.getJSONObject("parentData");
                keyIdValue = parentData.getString(keyIdField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String path = "";
            // "-----" in the id switches the queued URL to createcheppallets.
            // UpdateChepPalletsTask runs for both URLs.
            if (!keyIdValue.contains("-----")) {
                path = "/transport/actions/transportmobility/updatecheppallets";
            } else {
                path = "/transport/actions/transportmobility/createcheppallets";
            }

            new PendingDataTask(tlpDatabase, username, getAPIURL(path), keyIdField).execute(apiParam);

            new UpdateChepPalletsTask(tlpDatabase).execute(apiParam);
        }
        // Runs right after dispatch, whether the request was sent, queued or skipped.
        updateDone();
    }
}
