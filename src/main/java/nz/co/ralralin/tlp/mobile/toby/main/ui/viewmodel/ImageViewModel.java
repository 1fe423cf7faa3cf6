/*
 * Uploads photo data through an ImageRepository, attaching the user name and password taken from
 * the hosting MainDashboardActivity. It also exposes the repository's LiveData of nested
 * RecyclerModel lists. init must run before uploadPhoto, because init sets both the repository and
 * the credentials.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.ImageRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class ImageViewModel extends ViewModel {

    private ImageRepository imageRepository;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    /**
     * Any context other than a MainDashboardActivity makes the cast throw ClassCastException. The
     * repository comes from the activity's LoginModel, and the credentials are copied only at this
     * point.
     */
    public void init(String baseURL, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity)context).getUsername();
        password = ((MainDashboardActivity)context).getPassword();

        imageRepository = ImageRepository.getInstance(mainDashboardActivity.getLoginModel(), context);
        recyclerModelResponseLiveData = imageRepository.getRecyclerModelResponseLiveData();
    }

    public MutableLiveData<List<List<RecyclerModel>>> getRecyclerModelResponseLiveData(){
        return recyclerModelResponseLiveData;
    }

    public void uploadPhoto(JSONObject imageData) {
        imageRepository.uploadPhoto(imageData, userName, password);
    }

}
