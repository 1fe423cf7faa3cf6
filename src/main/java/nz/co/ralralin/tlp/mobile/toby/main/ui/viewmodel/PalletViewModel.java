/*
 * Forwards pallet requests to a shared repository with the dashboard user's credentials. It
 * exposes the repository's pallet LiveData and its raw response LiveData. init must run before any
 * other call. The two fetch methods build their parameters from the dashboard activity through
 * DataUtil, while savePalletEntry sends the JSON it is given.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.PalletRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PalletViewModel extends BaseViewModel {

    private MutableLiveData<PalletModel> palletLiveData;
    private MutableLiveData<ResponseBody> responseBodyMutableLiveData;
    private PalletRepository palletRepository;
    private String userName;
    private String password;
    private MainDashboardActivity mainDashboardActivity;

    public PalletViewModel() {
    }

    /**
     * Unlike DriverJobViewModel, every call fetches the repository and both LiveData again, using
     * the login model held by the activity rather than one passed in.
     */
    public void init(String url , Context context) {
        mainDashboardActivity = (MainDashboardActivity) context;
        setMainDashboardActivity(mainDashboardActivity);
        this.userName = mainDashboardActivity.getUsername();
        this.password = mainDashboardActivity.getPassword();

        palletRepository = PalletRepository.getInstance(mainDashboardActivity.getLoginModel() , context);
        palletLiveData = palletRepository.getPalletLiveData();
        responseBodyMutableLiveData = palletRepository.getResponseLiveData();
    }

    public MutableLiveData<PalletModel> getPalletLiveData() {
        return palletLiveData;
    }

    public MutableLiveData<ResponseBody> getResponseLiveData() {
        return responseBodyMutableLiveData;
    }


    /**
     * Both fetches build their parameters at call time, so they reflect the activity's state when
     * called rather than at init.
     */
    public void getPalletEntry() {
        palletRepository.getPalletEntry(getParameters(), userName, password);
    }

    public void getWorkflowPalletEntry() {
        palletRepository.getWorkflowPalletEntry(getParameters(), userName, password);
    }

    /**
     * The body is sent as given, with no parameters added from the activity.
     */
    public void savePalletEntry(JSONObject jsonObject) {
        palletRepository.savePalletEntry(jsonObject, userName, password);
    }

    private JSONObject getParameters() {
        return DataUtil.getParamObject(mainDashboardActivity);
    }
}
