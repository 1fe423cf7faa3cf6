/*
 * Fetches one driver job over Retrofit and publishes it through a LiveData field, showing a
 * progress dialog while the call is pending. getDriverJob skips the call when there is no network.
 * Otherwise callAPIService replaces any old dialog, shows a new one only while the hosting
 * activity is in the foreground, and enqueues the call. The callback posts the model, or null for
 * a missing, empty or failed response, then dismisses the dialog. The LiveData field exists only
 * after initLiveData has run.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.DriverJobModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverJobRepository extends AbstractRepository {

    private Context context;
    protected MutableLiveData<DriverJobModel> recyclerDriverJobModelResponseLiveData;
    protected ProgressDialog dialog;
    protected static DriverJobRepository instance;

    /**
     * Builds a fresh repository on every call and overwrites the static field, so earlier callers
     * keep their own older instance, dialog and LiveData.
     */
    public static synchronized DriverJobRepository getInstance(LoginModel loginModel, Context context) {
        instance = new DriverJobRepository(loginModel, context);
        return instance;
    }

    @Override
    public void initLiveData() {
        recyclerDriverJobModelResponseLiveData = new MutableLiveData<>();
    }

    public DriverJobRepository(LoginModel model, Context mainActivity) {
        super(model.getBaseUrl(), mainActivity);
        this.context = mainActivity;
    }


    /**
     * With no connection nothing is posted, so observers keep the null that
     * getRecyclerDriverJobModelResponseLiveData set.
     */
    public void getDriverJob(JSONObject attribute, String username, String password) {
        if (NetworkUtil.isConnected(getParentContext())) {
            callAPIService(getApiService().getDriverJob(attribute, username, password), true, true);
        }
    }

    /**
     * Clears the field even when dismiss throws, so a dismissed or dead dialog is never reused. A
     * second call returns at once.
     */
    public void dismissProgressDialog() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.w("DriverJobRepository", "Could not dismiss progress dialog", e);
        }
        dialog = null;
    }

    /**
     * Dismisses the previous dialog first so an overlapping request does not leave one on screen.
     * A dialog object is created even when it is not shown, so the callback always has one to
     * dismiss.
     */
    protected void callAPIService(Call<DriverJobModel> call, boolean isShowDialog, boolean isUpdateLiveData) {
        dismissProgressDialog();
        dialog = new ProgressDialog(getParentContext());

        if (isShowDialog) {
            // Requires the parent context to be a MainDashboardActivity whenever isShowDialog is
            // true; the cast fails otherwise.
            MainDashboardActivity activity = ((MainDashboardActivity) getParentContext());
            if (!activity.isFinishing() && !activity.isBackground()) {
                try {
                    dialog.setMessage(getParentContext().getString(R.string.waiting_msg));
                    dialog.show();
                } catch (Exception e) {
                    Log.w("DriverJobRepository",
                            "Skip progress dialog — activity not in foreground", e);
                }
            }
        }

        getRecyclerModelToAPI(call, isUpdateLiveData);
    }

    private void getRecyclerModelToAPI(Call<DriverJobModel> call, boolean isUpdateLiveData) {
        call.enqueue(new Callback<DriverJobModel>() {
            @Override
            public void onResponse(Call<DriverJobModel> call, Response<DriverJobModel> response) {
                DriverJobModel model = response.body();
                // Retrofit also delivers an HTTP error status here with a null body, so it is
                // published as null, the same as an empty job.
                if (model == null || isEmptyDriverJob(model)) {
                    if (isUpdateLiveData) {
                        recyclerDriverJobModelResponseLiveData.postValue(null);
                    }
                } else {
                    if(isUpdateLiveData){
                        Log.i("DriverJobRepository", ">>>>response.body : " + model);
                        recyclerDriverJobModelResponseLiveData.postValue(model);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<DriverJobModel> call, Throwable t) {
                if (isUpdateLiveData) {
                    recyclerDriverJobModelResponseLiveData.postValue(null);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Resets the value to null before returning so a newly attached observer does not see the
     * previous job. setValue must run on the main thread.
     */
    public MutableLiveData<DriverJobModel> getRecyclerDriverJobModelResponseLiveData() {
        recyclerDriverJobModelResponseLiveData.setValue(null);
        return recyclerDriverJobModelResponseLiveData;
    }

    /**
     * A response counts as empty only when all four parts are missing: a null or blank job id, no
     * collect addresses, no deliver addresses and no items. References and the detect flag are not
     * checked. For example, a blank id with one item is not empty and is posted.
     */
    private boolean isEmptyDriverJob(DriverJobModel model) {
        MobilityHistoryModel job = model.getMobilityHistoryModel();
        boolean emptyJob = job == null || job.getJobId() == null || job.getJobId().trim().isEmpty();
        boolean emptyCollectAddress = model.getCollectAddress() == null || model.getCollectAddress().isEmpty();
        boolean emptyDeliverAddress = model.getDeliverAddress() == null || model.getDeliverAddress().isEmpty();
        boolean emptyItems = model.getItems() == null || model.getItems().isEmpty();
        return emptyJob && emptyCollectAddress && emptyDeliverAddress && emptyItems;
    }

}
