/*
 * Encodes each bitmap as a base64 PNG and hands it, together with the dashboard's hidden job
 * fields, to ImageViewModel.uploadPhoto on the AsyncTask worker thread, advancing a horizontal
 * progress bar as it goes. onPreExecute shows the dialog, doInBackground builds one payload per
 * bitmap and publishes progress, onProgressUpdate moves the bar on the UI thread, and
 * onPostExecute dismisses the dialog and calls uploadPhotoDone.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ImageViewModel;

import org.json.JSONObject;

public class UploadPhotoTask extends AsyncTask<Void, Integer, Void> {
    private MainDashboardActivity mainDashboardActivity;
    private List<Bitmap> bitmapList;
    private ProgressDialog dialog;
    private ImageViewModel imageViewModel;

    public UploadPhotoTask(List<Bitmap> bitmapList, MainDashboardActivity mainDashboardActivity, ImageViewModel imageViewModel) {
        this.bitmapList = bitmapList;
        this.mainDashboardActivity = mainDashboardActivity;
        this.imageViewModel = imageViewModel;
        dialog = new ProgressDialog(mainDashboardActivity);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Uploading...");
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Iterated as a copy because the loop empties bitmapList during its first pass.
        List<Bitmap> tempBitmapList = new ArrayList<>(bitmapList);

        // Integer division gives each bitmap's share of the bar: 3 bitmaps give 33, so the bar
        // reads 33, 66 and 99, then 100 after the loop. An empty list divides by zero and throws
        // ArithmeticException.
        int percent = Math.round(100 / tempBitmapList.size());
        int total = percent;

        for (Bitmap bitmap : tempBitmapList) {
            String imageBase64String = getImageBase64String(bitmap);
            // Read again for every bitmap, so each payload carries the hidden fields as they are
            // at that moment; the jobId from this map goes into the filename.
            Map<String, String> parentData = mainDashboardActivity.getMainDashboardService().getHiddenField();
            String imageFilename = String.format("%s_%s_%s.PNG", "TOBY", parentData.get("jobId"), DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("photoFile", imageBase64String);
            hashMap.put("filename", imageFilename);

            Map<String, Object> postData = new HashMap<>();
            postData.put("parentData", parentData);
            postData.put("childData", hashMap);

            String str = total + "===uploadPhoto postData=" + postData.toString();
            Log.i("PhotoFragment", str);
            JSONObject data = new JSONObject(postData);

            // Each bitmap goes out in its own call, and the pause below spaces successive calls
            // 250 ms apart.
            imageViewModel.uploadPhoto(data);

            publishProgress(total);
            total = total + percent;

            try {
                Thread.sleep(250);
                // Empties the caller's list during the first pass; later passes clear a list that
                // is already empty.
                bitmapList.removeAll(bitmapList);
            } catch (InterruptedException e) {
                // An interrupt ends the task with an exception, so neither onPostExecute nor
                // uploadPhotoDone runs.
                throw new RuntimeException(e);
            }
        }
        publishProgress(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        dialog.dismiss();
        imageViewModel.uploadPhotoDone();
    }

    private String getImageBase64String(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; NO_WRAP keeps the base64
        // text on one line for the JSON field.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
}
