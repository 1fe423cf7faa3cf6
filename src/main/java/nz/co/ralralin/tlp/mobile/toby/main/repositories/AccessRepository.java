package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import org.json.JSONObject;

/**
 * This provides methods to call the login and logout APIs on the server.
 */
public class AccessRepository extends BaseRepository {

    private static AccessRepository instance;

    /**
     * Returns a singleton class instance
     */
    public static synchronized AccessRepository getInstance(String baseURL, Context context) {
        // A call from another context (a new dashboard after a new login) builds a new instance
        // with its base URL; calls from the same context share one.
        if (instance == null || instance.getContext() != context) {
            instance = new AccessRepository(baseURL, context);
        }
        return instance;
    }

    public AccessRepository(String baseURL, Context context) {
        super(baseURL, context);
    }

    /**
     * These calls show no progress dialog but still post their result to the shared live data.
     */
    public void logout(String username, String password) {
        callAPIService(getApiService().logout(username, password), false, true);
    }

    public void login(JSONObject apiParam) {
        callAPIService(getApiService().login(apiParam), false, true);
    }

    public void processLogin(String username, String password) {
        callAPIService(getApiService().processLogin(username, password), false, true);
    }
}
