/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it, and
 * uploads it as base64 PNG together with the job's hidden fields. The add button opens or closes a
 * floating menu with the two sources. The camera is given a temp file through a FileProvider URI,
 * and onActivityResult decodes either that file, scaled toward the view size, or the gallery
 * stream into the shared bitmap field. Upload encodes that bitmap and posts it through the
 * activity-scoped ImageViewModel; any non-null response shows the done message. currentPhotoPath
 * is kept in instance state so the camera result can still be found if the fragment is recreated
 * while the camera is open.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ImageViewModel;

import org.json.JSONObject;

public class PhotoFragment extends Fragment implements OnBackPressed {

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_LOAD_PHOTO = 2;

    private FloatingActionButton addPhoto;
    private FloatingActionButton takePhoto;
    private FloatingActionButton chooseGallery;
    private FloatingActionButton uploadPhoto;
    private LinearLayout takePhotoLayout;
    private LinearLayout chooseGalleryLayout;
    private View fabBGLayout;
    private ImageView viewImage;
    /**
     * Absolute path of the temp file made by createImageFile; the camera writes its photo here and
     * updateViewImage reads it back.
     */
    private String currentPhotoPath;
    private LinearLayout msgLayout;
    private TextView doneMsg;
    private ImageView doneImage;
    private ImageViewModel imageViewModel;
    /**
     * The image currently previewed, set by both the camera and the gallery paths; uploadPhoto
     * needs it to be set.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View mainView = layoutInflater.inflate(R.layout.photo_fragment, viewGroup, false);

        this.addPhoto = mainView.findViewById(R.id.addPhoto);
        this.uploadPhoto = mainView.findViewById(R.id.uploadPhoto);

        this.viewImage = mainView.findViewById(R.id.viewImage);

        this.takePhotoLayout = mainView.findViewById(R.id.takePhotoLayout);
        this.takePhoto = this.takePhotoLayout.findViewById(R.id.takePhoto);

        this.chooseGalleryLayout = mainView.findViewById(R.id.chooseGalleryLayout);
        this.chooseGallery = this.chooseGalleryLayout.findViewById(R.id.chooseGallery);

        this.fabBGLayout = mainView.findViewById(R.id.fabBGLayout);

        this.addPhoto.setOnClickListener(view -> toggleFABMenu());
        this.takePhoto.setOnClickListener(view -> takePhoto());
        this.chooseGallery.setOnClickListener(view -> chooseGallery());
        this.uploadPhoto.setOnClickListener(view -> uploadPhoto());

        this.msgLayout = mainView.findViewById(R.id.msgLayout);
        this.doneImage = mainView.findViewById(R.id.doneImage);
        this.doneMsg = mainView.findViewById(R.id.doneMsg);

        // Restores the camera target path, so a result that arrives after recreation still decodes
        // the right file.
        if (savedInstanceState != null) {
            this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }

        return mainView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", this.currentPhotoPath);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        final String baseURL = String.format("%s/", mainDashboardActivity.getBaseURL());
        // An activity-scoped view model, so its response LiveData outlives this view and keeps its
        // last value.
        this.imageViewModel = ViewModelProviders.of(getActivity()).get(ImageViewModel.class);
        this.imageViewModel.init(baseURL, getActivity());
        // Any non-null upload response shows the done message and hides the upload button;
        // onBackPressed clears it back to null.
        this.imageViewModel.getRecyclerModelResponseLiveData().observe(getViewLifecycleOwner(), recyclerModelResponse -> {
            if (recyclerModelResponse != null) {
                toggleMessage(View.VISIBLE);
            }
        });

    }

    private void takePhoto() {
        dispatchTakePictureIntent();
        // The menu is closed after the camera is launched, which also brings back the upload
        // button if an image is showing.
        toggleFABMenu();

    }

    private void chooseGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI in
        // the result data.
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, REQUEST_LOAD_PHOTO);
        toggleFABMenu();
    }

    private void toggleFABMenu() {
        // The background overlay's visibility is the menu's open or closed state. While the menu
        // is open the upload button is hidden if an image is previewed, and it is shown again on
        // close; with no image its visibility is left unchanged.
        if (View.GONE == this.fabBGLayout.getVisibility()) {
            showFABMenu();
            if (this.viewImage.getDrawable() != null) {
                this.uploadPhoto.setVisibility(View.GONE);
            }
        } else {
            closeFABMenu();
            if (this.viewImage.getDrawable() != null) {
                this.uploadPhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    private void uploadPhoto() {
        // Encodes the previewed bitmap first; the rest builds the request around it.
        final String base64Photo = getImageString();
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The hidden field map is sent unchanged as parentData, and its "jobId" also names the
        // file.
        final Map<String, String> jsonData = mainDashboardActivity.getMainDashboardService().getHiddenField();
        // For jobId "J42" this gives "TOBY_J42_" followed by the 17-digit timestamp and ".PNG".
        final String filename = String.format("%s_%s_%s.PNG", "TOBY", jsonData.get("jobId"), DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
        final Map<String, String> childData = new HashMap<>();
        childData.put("photoFile", base64Photo);
        childData.put("filename", filename);

        // The body is {"parentData": hidden fields, "childData": {"photoFile": base64, "filename":
        // name}}.
        final Map<String, Map<String, String>> postData = new HashMap<>();
        postData.put("parentData", jsonData);
        postData.put("childData", childData);

        final JSONObject apiParam = new JSONObject(postData);
        this.imageViewModel.uploadPhoto(apiParam);
    }

    private void toggleMessage(final int visibility) {
        this.doneImage.setVisibility(visibility);
        this.doneMsg.setVisibility(visibility);
        // The done message and the upload button are opposites: VISIBLE shows done and hides
        // upload, GONE hides done and shows upload.
        this.uploadPhoto.setVisibility(View.GONE == visibility ? View.VISIBLE : View.GONE);
    }

    private void showFABMenu() {
        this.takePhotoLayout.setVisibility(View.VISIBLE);
        this.chooseGalleryLayout.setVisibility(View.VISIBLE);
        this.fabBGLayout.setVisibility(View.VISIBLE);
        // rotationBy spins one full turn from wherever the button is, while closeFABMenu animates
        // back to an absolute 0.
        this.addPhoto.animate().rotationBy(360f);
        // The two rows slide up by different distances, 65 and 110 dimens, so they stack above the
        // add button without overlapping.
        this.takePhotoLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        this.chooseGalleryLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_110));
    }

    private void closeFABMenu() {
        this.fabBGLayout.setVisibility(View.GONE);
        this.addPhoto.animate().rotation(0f);
        this.takePhotoLayout.animate().translationY(0);
        this.chooseGalleryLayout.animate().translationY(0);
        // The rows are hidden only when the slide-back ends, and only if the overlay is still
        // GONE, so reopening the menu during the animation keeps them visible.
        this.chooseGalleryLayout.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (View.GONE == PhotoFragment.this.fabBGLayout.getVisibility()) {
                    PhotoFragment.this.takePhotoLayout.setVisibility(View.GONE);
                    PhotoFragment.this.chooseGalleryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the current preview.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera saved into currentPhotoPath, so the file is decoded from there and
                // the upload button is shown.
                updateViewImage();
                toggleMessage(View.GONE);
            } else if (requestCode == REQUEST_LOAD_PHOTO) { // read the URI
                // The image is read through the content resolver. It is decoded at
                // full size, with no sampling, unlike the camera path.
                final Uri selectedImage = data.getData();
                // If opening or decoding fails, picked stays null and the previous bitmap and
                // preview are kept.
                Bitmap picked = null;
                try (InputStream in = getActivity().getContentResolver().openInputStream(selectedImage)) {
                    picked = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (picked != null) {
                    this.bitmap = picked;
                    this.viewImage.setImageBitmap(bitmap);
                    toggleMessage(View.GONE);
                }
            }
        }
    }

    private void dispatchTakePictureIntent() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is only logged, and the camera is then not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider the app configures for this directory,
                // or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.example.android.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private void updateViewImage() {
        // Get the dimensions of the View
        int targetW = this.viewImage.getWidth();
        int targetH = this.viewImage.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(this.currentPhotoPath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = (targetW > 0 && targetH > 0) ? Math.max(1, Math.min(photoW / targetW, photoH / targetH)) : 1;

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // The second pass decodes the real pixels using the sample size and replaces the bitmap
        // that upload will send.
        this.bitmap = BitmapFactory.decodeFile(this.currentPhotoPath, bmOptions);
        this.viewImage.setImageBitmap(this.bitmap);
    }

    private String getImageString() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here.
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // NO_WRAP keeps the base64 on one line with no line breaks.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return encodedImage;

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "TOBY_" + timeStamp + "_";
        // An app-specific external directory, matching the location the FileProvider must expose.
        final File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".PNG",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        this.currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public boolean onBackPressed() {
        // Clearing the response stops the kept value from showing the done message again when the
        // observer re-attaches. The message and upload button are hidden, and true is returned.
        this.imageViewModel.getRecyclerModelResponseLiveData().setValue(null);
        this.doneImage.setVisibility(View.GONE);
        this.doneMsg.setVisibility(View.GONE);
        this.uploadPhoto.setVisibility(View.GONE);
        return true;
    }
}
