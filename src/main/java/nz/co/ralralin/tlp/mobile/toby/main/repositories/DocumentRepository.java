/*
 * Downloads a job document as raw bytes and writes it into a given directory under a
 * timestamp-based .pdf name. The absolute path is published through this class's own live data,
 * separate from the inherited RecyclerModel one. getDocument builds the Retrofit call and
 * callDocumentAPI enqueues it; the callback resets the path to null and posts the new path once
 * the file is written. No progress dialog is shown and no connectivity check is made here.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This provides methods to download job documents from the server.
 */
public class DocumentRepository extends BaseRepository {

    private static DocumentRepository instance;
    /**
     * Null means reset or failure; a non-null value is the absolute path of the file just written.
     */
    protected MutableLiveData<String> filePathResponseLiveData;

    {
        // holds the path of the last downloaded document
        filePathResponseLiveData = new MutableLiveData<>();
    }

    /**
     * Returns a singleton class instance
     */
    public static synchronized DocumentRepository getInstance(LoginModel loginModel,
                                                              Context context) {
        // A different context replaces the shared instance; the same context reuses it.
        if (instance == null || instance.getContext() != context) {
            instance = new DocumentRepository(loginModel.getBaseUrl(), context);
        }
        return instance;
    }

    public DocumentRepository(String baseURL, Context context) {
        super(baseURL, context);
    }

    /**
     * filePath is the directory that receives the file, not the file itself.
     */
    public void getDocument(JSONObject apiParam, File filePath, String username, String passwordHash) {
        callDocumentAPI(getApiService().getJobDocumentFile(apiParam, username, passwordHash), filePath);
    }

    /**
     * Downloads the document and saves it as a timestamped pdf file in filePath.
     */
    protected void callDocumentAPI(Call<ResponseBody> responseBodyCall, File filePath) {

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When there is no body nothing is posted, so observers keep the previous path.
                if (response.body() != null) {
                    filePathResponseLiveData.postValue(null);
                    try {
                        // create a file with new name
                        SimpleDateFormat formatter =
                                new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
                        Date now = new Date();
                        String fileName = formatter.format(now) + ".pdf";

                        // get the data array that received from the server
                        ResponseBody body = response.body();
                        // Reads the whole document into memory before anything is written to disk.
                        byte[] dataArr = body.source().readByteArray();

                        File newFile = new File(filePath, fileName);
                        OutputStream fos = new FileOutputStream(newFile);
                        // storing the pdf file
                        fos.write(dataArr);
                        fos.close();

                        filePathResponseLiveData.postValue(newFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                filePathResponseLiveData.postValue(null);
            }
        });
    }

    /**
     * Unlike the inherited getter, this does not clear the value, so a new observer immediately
     * receives the last path.
     */
    public MutableLiveData<String> getFilePathResponseLiveData() {
        return filePathResponseLiveData;
    }
}
