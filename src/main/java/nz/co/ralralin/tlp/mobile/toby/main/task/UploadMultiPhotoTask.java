/*
 * Uploads a list of base64 images one at a time, each as its own request that carries the same
 * parent workflow data plus that single image. uploadImages starts the chain; each successful
 * response advances currentUploadIndex and calls uploadNextImage again, so the requests run
 * strictly in sequence. Once the index passes the end, the task shows a success toast, dismisses
 * the dialog and notifies the WorkflowObserver. A failed or non-2xx response stops the chain with
 * an error toast, and the observer is not notified.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.AbstractRepository;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadMultiPhotoTask extends AbstractRepository {
    private MainDashboardActivity mainDashboardActivity;
    private ProgressDialog dialog;
    private List<Map<String, String>> workflowList;
    private WorkflowModel workflowModel;
    private String userName;
    private String password;
    private WorkflowObserver workflowObserver;
    /**
     * Counts the images the server has already accepted, which is also the position of the next
     * image to send; uploadImages does not reset it, so a later call on the same instance starts
     * from where the last run stopped.
     */
    private int currentUploadIndex = 0;
    private List<String> imagesToUpload;

    public UploadMultiPhotoTask(MainDashboardActivity mainDashboardActivity, Context context, List<Map<String, String>> workflowList, WorkflowModel workflowModel, WorkflowObserver workflowObserver) {
        super(mainDashboardActivity.getLoginModel().getBaseUrl(), context);
        this.mainDashboardActivity = mainDashboardActivity;
        this.workflowList = workflowList;
        this.workflowModel = workflowModel;
        this.workflowObserver = workflowObserver;
        userName = mainDashboardActivity.getUsername();
        password = mainDashboardActivity.getPassword();
        dialog = new ProgressDialog(mainDashboardActivity);
        // Not cancelable, so the user cannot dismiss it with back or an outside touch while the
        // chain is running.
        dialog.setCancelable(false);
        dialog.setTitle("Uploading Photos");
    }

    @Override
    public void initLiveData() {
    }

    public void uploadImages(List<String> imageList) {
        this.imagesToUpload = imageList;
        // An empty list sends nothing, shows nothing and does not call onPhotosUploaded.
        if (!imagesToUpload.isEmpty()) {
            uploadNextImage();
        }
    }

    private void uploadNextImage() {
        // Reached after the last success: with three images, the third success moves the index to
        // 3, which equals the list size.
        if (currentUploadIndex >= imagesToUpload.size()) {
            Toast.makeText(mainDashboardActivity, "All photos uploaded successfully!", Toast.LENGTH_LONG).show();
            hideLoadingProgress();
            workflowObserver.onPhotosUploaded();
            return;
        }
        String base64Image = imagesToUpload.get(currentUploadIndex);
        Map<String, String> imageData = new HashMap<>();
        imageData.put("base64Image", base64Image);
        // Names the file status_jobId_timestamp.PNG, with the timestamp formatted down to
        // milliseconds.
        String fileName = String.format("%s_%s_%s.PNG", workflowModel.getStatus(), workflowModel.getJobId(), DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
        imageData.put("workFlowFilename", fileName);

        Log.i("UploadMultiPhotoTask", "doInBackground: filename=" + fileName);

        Map<String, Object> postData = new HashMap<>();
        // Every request resends the whole workflowList as parentData, while imageData is a
        // one-element list holding only this image and its filename.
        postData.put("parentData", workflowList);
        postData.put("imageData", Arrays.asList(imageData));

        JSONObject data = new JSONObject(postData);
        
        Call<ResponseBody> call = getApiService().uploadMultiPhoto(data, userName, password);

        // Shown before enqueueing, with a 1-based count: index 0 of 3 images reads Uploading photo
        // 1 of 3.
        showLoadingProgress(currentUploadIndex + 1, imagesToUpload.size());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Advanced only on a 2xx response, so when the chain stops, the index points
                    // at the image that failed.
                    currentUploadIndex++;
                    uploadNextImage();
                } else {
                    handleUploadError("Server error on image " + (currentUploadIndex + 1));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleUploadError("Network failure: " + t.getMessage());
            }
        });
    }

    private void showLoadingProgress(int currentImageNumber, int totalImages) {
        dialog.setMessage("Uploading photo " + currentImageNumber + " of " + totalImages);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void handleUploadError(String errorMessage) {
        hideLoadingProgress();
        Toast.makeText(mainDashboardActivity, errorMessage, Toast.LENGTH_LONG).show();
        // The log uses the 0-based index while the toast counts from 1: a server error on the
        // second image logs index 1 and shows image 2.
        Log.e("UploadError", "Failed at index " + currentUploadIndex + ": " + errorMessage);
    }

    private void hideLoadingProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
