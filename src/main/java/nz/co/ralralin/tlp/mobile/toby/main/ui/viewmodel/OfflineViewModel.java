/*
 * Starts offline loading of driver jobs, selections and radio/check-box rules through an
 * OfflineDataReporitory, and exposes two of its LiveData objects. One holds RecyclerModel lists
 * keyed by String; the other holds Boolean flags in a two-level String map. No user name or
 * password is stored or passed. init must run before any load call, and its parameters come in the
 * order context, then loginModel.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.OfflineDataReporitory;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class OfflineViewModel extends ViewModel {

    private OfflineDataReporitory offlineDataReporitory;
    private MutableLiveData<Map<String, List<RecyclerModel>>> recyclerModelResponseLiveData;
    private MutableLiveData<Map<String, Map<String, Boolean>>> radioCheckBoxRulesLiveData;

    public void init(Context context, LoginModel loginModel) {

        offlineDataReporitory = OfflineDataReporitory.getInstance(loginModel, context);
        recyclerModelResponseLiveData = offlineDataReporitory.getRecyclerModelResponseLiveData();
        radioCheckBoxRulesLiveData = offlineDataReporitory.getRadioCheckBoxRulesLiveData();
    }

    /**
     * Returned as LiveData, whereas the rules getter returns the MutableLiveData itself, so
     * callers of that getter can set rule values directly.
     */
    public LiveData<Map<String, List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    public MutableLiveData<Map<String, Map<String, Boolean>>> getRadioCheckBoxRulesLiveData() {
        return radioCheckBoxRulesLiveData;
    }

    public void loadRadioCheckBoxRules() {
        offlineDataReporitory.loadRadioCheckBoxRules();
    }

    /**
     * Receives the activity on each call instead of storing it, so this view model keeps no
     * activity reference.
     */
    public void loadDriverJob(MainDashboardActivity context) { offlineDataReporitory.loadDriverJobs(context); }

    public void loadSelections() {
        offlineDataReporitory.loadSelections();
    }

}
