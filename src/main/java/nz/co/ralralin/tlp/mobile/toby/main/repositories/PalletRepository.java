/*
 * Loads and saves pallet forms. getPalletEntry and savePalletEntry go through Retrofit, while
 * getWorkflowPalletEntry builds a POST by hand on its own thread with OkHttp and Gson. Both load
 * paths post a PalletModel to the same LiveData only when palletListData has at least one row, and
 * post null on each failure path. savePalletEntry shows a progress dialog and posts the raw
 * response body to a second LiveData. Both LiveData fields are created in initLiveData and are
 * null before it runs.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import java.net.URLEncoder;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletModel;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PalletRepository extends AbstractRepository {

    private static final String TAG = "PalletRepository";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static PalletRepository instance;

    private MutableLiveData<PalletModel> palletModelMutableLiveData;
    private MutableLiveData<ResponseBody> responseBodyMutableLiveData;
    private ProgressDialog dialog;


    public PalletRepository(LoginModel loginModel,Context context) {
        super(loginModel.getBaseUrl(), context);
    }



    /**
     * Reuses the cached instance only while the identical Context object is passed. On reuse the
     * loginModel argument is not read, so the base URL stays the one from creation.
     */
    public static synchronized PalletRepository getInstance(LoginModel loginModel,Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new PalletRepository(loginModel,context);
        }
        return instance;
    }

    public void getPalletEntry(JSONObject attribute, String username, String password) {
        Call<PalletModel> call = getApiService().getPalletEntry(attribute, username, password);
        callAPIAndRunTask(call, true, null);
    }

    public void savePalletEntry(JSONObject attribute, String username, String password) {
        Call<ResponseBody> call = getApiService().savePalletEntry(attribute, username, password);
        callAPIAndSave(call);
    }

    /**
     * Runs on a named thread because the OkHttp execute call blocks; results arrive through
     * postValue, which may be called off the main thread.
     */
    public void getWorkflowPalletEntry(JSONObject attribute, String username, String password) {
        new Thread(() -> fetchWorkflowPalletEntry(attribute, username, password), "workflow-pallet-entry").start();
    }

    private void fetchWorkflowPalletEntry(JSONObject attribute, String username, String password) {
        try {
            // Username and password are URL-encoded into the query string, and null becomes an
            // empty value instead of the text "null".
            String url = getAPIURL("/transport/actions/transportmobility/workflow-pallet-entry")
                    + "?username=" + URLEncoder.encode(nullToEmpty(username), "UTF-8")
                    + "&password=" + URLEncoder.encode(nullToEmpty(password), "UTF-8");
            String body = GSON.toJson(attribute);
            Log.i(TAG, "POST workflow-pallet-entry body=" + body);
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body, JSON))
                    .build();
            // The try-with-resources block closes the response. The body is read once as a string,
            // or is empty when absent.
            try (Response response = getUnsafeOkHttpClient().build().newCall(request).execute()) {
                String responseBody = response.body() != null ? response.body().string() : "";
                Log.i(TAG, "workflow-pallet-entry HTTP " + response.code() + " bytes=" + responseBody.length());
                if (!response.isSuccessful()) {
                    Log.e(TAG, "workflow-pallet-entry failed: " + responseBody);
                    palletModelMutableLiveData.postValue(null);
                    return;
                }
                // Plain-text checks run before parsing: a body containing "success":false, or one
                // without the palletListData key, is rejected without calling Gson.
                if (responseBody.contains("\"success\":false") || !responseBody.contains("palletListData")) {
                    Log.e(TAG, "workflow-pallet-entry not a pallet form: " + responseBody);
                    palletModelMutableLiveData.postValue(null);
                    return;
                }
                // Gson does not read the Jackson annotations; this mapping relies on the Java
                // field names matching the JSON keys.
                PalletModel palletModel = GSON.fromJson(responseBody, PalletModel.class);
                if (!hasPalletFields(palletModel)) {
                    Log.e(TAG, "workflow-pallet-entry empty palletListData");
                    palletModelMutableLiveData.postValue(null);
                    return;
                }
                Log.i(TAG, "workflow-pallet-entry fields=" + palletModel.getPalletListData().size());
                palletModelMutableLiveData.postValue(palletModel);
            }
        } catch (Exception ex) {
            Log.e(TAG, "workflow-pallet-entry request failed", ex);
            palletModelMutableLiveData.postValue(null);
        }
    }

    /**
     * When isUpdateLiveData is false the result is dropped. The asyncTask, if given, runs only
     * after a valid body has been posted and receives that body. An AsyncTask instance can be
     * executed only once.
     */
    protected void callAPIAndRunTask(Call<PalletModel> call, boolean isUpdateLiveData, AsyncTask asyncTask) {
        call.enqueue(new Callback<PalletModel>() {
            @Override
            public void onResponse(Call<PalletModel> call, retrofit2.Response<PalletModel> response) {
                // Retrofit gives a null body for a non-2xx status, so HTTP errors take this path
                // too.
                if (response.body() == null || !hasPalletFields(response.body())) {
                    if (isUpdateLiveData) {
                        Log.e(TAG, "pallet-entry empty/invalid HTTP " + response.code());
                        palletModelMutableLiveData.postValue(null);
                    }
                    return;
                }
                if (isUpdateLiveData) {
                    palletModelMutableLiveData.postValue(response.body());
                    if (asyncTask != null) {
                        asyncTask.execute(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<PalletModel> call, Throwable t) {
                Log.e(TAG, "pallet-entry onFailure: " + t.getMessage(), t);
                if (isUpdateLiveData) {
                    palletModelMutableLiveData.postValue(null);
                }
            }
        });
    }

    /**
     * Shared validity test for both load paths: the model must exist and have at least one pallet
     * row.
     */
    private static boolean hasPalletFields(PalletModel model) {
        return model != null && model.getPalletListData() != null && !model.getPalletListData().isEmpty();
    }

    /**
     * The dialog is shown without a foreground check. It is captured in callDialog so this
     * request's callback dismisses its own dialog even if a later save replaces the field.
     */
    protected void callAPIAndSave(Call<ResponseBody> call) {
        dialog = new ProgressDialog(getParentContext());
        dialog.setMessage(getParentContext().getString(R.string.waiting_msg));
        dialog.show();

        final ProgressDialog callDialog = dialog;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                responseBodyMutableLiveData.postValue(null);
                if (response.body() != null) {
                    responseBodyMutableLiveData.postValue(response.body());
                    Log.i(TAG, "response: " + response.body());
                    callDialog.dismiss();
                } else {
                    callDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure nothing is posted, so observers keep the last value.
                Log.i(TAG, "onFailure: " + t.getMessage());
                callDialog.dismiss();
            }
        });
    }

    @Override
    public void initLiveData() {
        palletModelMutableLiveData = new MutableLiveData<>();
        responseBodyMutableLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<PalletModel> getPalletLiveData() {
        return palletModelMutableLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread. It does nothing before initLiveData
     * has run.
     */
    public void clearPalletLiveData() {
        if (palletModelMutableLiveData != null) {
            palletModelMutableLiveData.setValue(null);
        }
    }

    /**
     * Resets the value to null before returning so a newly attached observer does not receive an
     * earlier save response.
     */
    public MutableLiveData<ResponseBody> getResponseLiveData() {
        responseBodyMutableLiveData.setValue(null);
        return responseBodyMutableLiveData;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
