/*
 * Uploads a photo payload through the inherited callAPIService path when connected. Offline, it
 * hands the payload to PendingPhotoDataTask for later upload. It then publishes a hand-built
 * response shaped like a server reply: one list holding one RecyclerModel.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingPhotoDataTask;

import org.json.JSONObject;

/**
 * This provides methods to upload photos to the server, or queue them locally while offline.
 */
public class ImageRepository extends BaseRepository {

    private static ImageRepository instance;

    /**
     * Returns a singleton class instance
     */
    public static synchronized ImageRepository getInstance(LoginModel loginModel, Context context) {
        // A different context replaces the shared instance; the same context reuses it.
        if (instance == null || instance.getContext() != context) {
            instance = new ImageRepository(loginModel.getBaseUrl(), context);
        }
        return instance;
    }

    public ImageRepository(String baseUrl, Context context) {
        super(baseUrl, context);
    }

    public void uploadPhoto(JSONObject apiParam, String username, String passwordHash) {
        if (NetworkUtil.isConnected(getContext())) {
            // Shows the progress dialog and publishes the server's body through the default path.
            callAPIService(getApiService().uploadPhoto(apiParam, username, passwordHash));
        } else {
            // Unlike PendingDataTask in the other repositories, this task receives no key field
            // name, only the database, username and full URL.
            new PendingPhotoDataTask(tlpDatabase, username,
                    getAPIURL("/transport/actions/transportmobility/uploadphoto")).execute(apiParam);
            // while offline, post a success result so that observers still refresh
            getRecyclerModelResponseLiveData().postValue(null);
            // The getter above already ran setValue(null), so this offline branch must run on the
            // main thread.
            List<List<RecyclerModel>> recyclerLists = new ArrayList<>();
            List<RecyclerModel> recyclerModelList = new ArrayList<>();
            // adding json object with result and success
            RecyclerModel recyclerModel = new RecyclerModel("result", "String", false,
                    "result", "success");
            recyclerModelList.add(recyclerModel);
            recyclerLists.add(recyclerModelList);
            // The getter clears the value again with setValue before this post, so observers see
            // null and then the one-row list.
            getRecyclerModelResponseLiveData().postValue(recyclerLists);
        }
    }
}
