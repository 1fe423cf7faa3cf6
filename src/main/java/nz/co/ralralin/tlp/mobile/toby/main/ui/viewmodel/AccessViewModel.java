/*
 * Passes login, logout and credential-processing calls from the UI to an AccessRepository, and
 * exposes that repository's LiveData of nested RecyclerModel lists. init or reInit must run first;
 * until then the repository field is null, so every other method throws NullPointerException.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.AccessRepository;

import org.json.JSONObject;

public class AccessViewModel extends ViewModel {

    private AccessRepository accessRepository;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public void init(String baseURL, Context context) {
        accessRepository = AccessRepository.getInstance(baseURL, context);
        recyclerModelResponseLiveData = accessRepository.getRecyclerModelResponseLiveData();
    }

    /**
     * Unlike init, this builds a new AccessRepository instead of calling getInstance, and replaces
     * the LiveData field with the new repository's object. Observers attached to the earlier
     * LiveData stay on that object, so callers need to read getRecyclerModelResponseLiveData again
     * and observe the new one.
     */
    public void reInit(String baseURL, Context context) {
        accessRepository = new AccessRepository(baseURL, context);
        recyclerModelResponseLiveData = accessRepository.getRecyclerModelResponseLiveData();
    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    public void logout(String userName, String password){
        accessRepository.logout(userName, password);
    }

    public void login(JSONObject data){
        accessRepository.login(data);
    }

    public void processLogin(String username, String password){ accessRepository.processLogin(username, password); }

}
