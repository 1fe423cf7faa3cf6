/*
 * Requests a document from a DocumentRepository, to be saved to a given File, and exposes the
 * repository's LiveData, which carries a file path String. init takes the LoginModel directly,
 * reads the credentials from the MainDashboardActivity context, and must run before getDocument.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.DocumentRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONObject;

public class DocumentViewModel extends ViewModel {

    private DocumentRepository documentRepository;

    /**
     * Holds the same LiveData object the repository returns; nothing in this class sets its value.
     */
    protected MutableLiveData<String> filePathResponseLiveData;

    private MainDashboardActivity mainDashboardActivity;

    private String userName;
    private String password;

    public void init(LoginModel loginModel, Context context) {

        mainDashboardActivity = (MainDashboardActivity) context;

        userName = ((MainDashboardActivity)context).getUsername();
        password = ((MainDashboardActivity)context).getPassword();

        documentRepository = DocumentRepository.getInstance(loginModel, context);
        filePathResponseLiveData = documentRepository.getFilePathResponseLiveData();

    }

    /**
     * Returned as LiveData, so observers reach only its read side.
     */
    public LiveData<String> getFilePathResponseLiveData(){
        return filePathResponseLiveData;
    }

    /**
     * Uses the credentials captured in init and passes apiParam and savePath on unchanged. Nothing
     * is returned, so the only output this class exposes is getFilePathResponseLiveData.
     */
    public void getDocument(JSONObject apiParam, File savePath) {
        documentRepository.getDocument(apiParam, savePath, userName, password);
    }

    private JSONObject getParameters() {
        return DataUtil.getParamObject(mainDashboardActivity);
    }

}
