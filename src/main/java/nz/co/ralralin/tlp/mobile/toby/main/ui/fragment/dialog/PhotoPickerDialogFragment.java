/*
 * Captures photos with the camera into app files exposed through a FileProvider and shows them in
 * a horizontal strip where each can be removed. Upload turns each photo into a downscaled Base64
 * PNG string and passes the list to the observer. The pending capture URI and the list of captured
 * URIs are saved in instance state and restored in onCreate, so they survive recreation while the
 * camera is open. Upload is enabled only while at least one photo is listed. The observer can be
 * null through the no-argument constructor, so every observer call checks for it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.PhotoModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.PhotoAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;

public class PhotoPickerDialogFragment extends DialogFragment {

    private static final String KEY_TEMP_IMAGE_URI = "tempImageUri";
    private static final String KEY_PHOTO_URIS = "photoUris";

    /**
     * Registered in onCreate because activity-result launchers must be registered before the
     * fragment reaches STARTED.
     */
    private ActivityResultLauncher<Uri> takePictureLauncher;
    /**
     * Set just before each launch and read in the result callback. It is saved in instance state
     * because the fragment may be recreated while the camera app is open.
     */
    private Uri tempImageUri;

    private PhotoAdapter adapter;

    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    private WorkflowObserver workflowObserver;
    /**
     * Kept so the capture callback can refresh the upload button outside bindContent.
     */
    private View contentView;

    public PhotoPickerDialogFragment() {
        // Required empty constructor
    }

    public PhotoPickerDialogFragment(WorkflowObserver workflowObserver) {
        this.workflowObserver = workflowObserver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Restores the list before onCreateDialog builds the adapter, so restored photos appear at
        // once.
        if (savedInstanceState != null) {
            tempImageUri = savedInstanceState.getParcelable(KEY_TEMP_IMAGE_URI);
            ArrayList<Uri> savedUris = savedInstanceState.getParcelableArrayList(KEY_PHOTO_URIS);
            if (savedUris != null) {
                for (Uri uri : savedUris) {
                    photoList.add(new PhotoModel(uri));
                }
            }
        }
        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> {
                    // Adds a photo only when the camera reports a successful write to
                    // tempImageUri. A cancelled capture leaves the list unchanged.
                    if (success && tempImageUri != null && adapter != null) {
                        photoList.add(new PhotoModel(tempImageUri));
                        adapter.notifyDataSetChanged();
                        if (contentView != null) {
                            updateUploadButtonState(contentView);
                        }
                    }
                }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_TEMP_IMAGE_URI, tempImageUri);
        ArrayList<Uri> uris = new ArrayList<>();
        for (PhotoModel photo : photoList) {
            uris.add(photo.getImageUri());
        }
        // Only the URIs are saved; PhotoModel objects are rebuilt from them in onCreate.
        outState.putParcelableArrayList(KEY_PHOTO_URIS, uris);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = requireActivity()
                .getLayoutInflater()
                .inflate(R.layout.photo_picker_fragment, null);

        // Binding here means the adapter and click handlers exist as soon as the dialog does.
        bindContent(contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(contentView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window exists only once the dialog is started, so the full-width layout is
            // applied in onStart.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }

    private void bindContent(View view) {
        updateUploadButtonState(view);

        RecyclerView recyclerView =
                view.findViewById(R.id.recyclerView);

        // The removal callback receives the adapter position. It removes that photo, animates the
        // removal and rechecks whether upload should stay enabled.
        adapter = new PhotoAdapter(photoList, position -> {
            photoList.remove(position);
            adapter.notifyItemRemoved(position);
            updateUploadButtonState(view);
        });

        // Horizontal, so the photos scroll sideways in a single row.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false));

        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.btnCapture)
                .setOnClickListener(v -> {
                    // Each capture gets a new file, so earlier photos are never overwritten. The
                    // launch is skipped when no URI could be made.
                    tempImageUri = createTempUri();
                    Log.i("PhotoPickerDialogFragment", "capture tempImageUri=" + tempImageUri);
                    if (tempImageUri != null && takePictureLauncher != null) {
                        takePictureLauncher.launch(tempImageUri);
                    }
                });

        view.findViewById(R.id.btnUpload)
                .setOnClickListener(v -> uploadPhotos());

        view.findViewById(R.id.btnCancel)
                .setOnClickListener(v -> closeDialog());
    }

    private void closeDialog() {
        if (workflowObserver != null) {
            workflowObserver.declineDialog("photo");
        }
        dismiss();
    }

    private Uri createTempUri() {
        try {
            File file = new File(
                    requireContext().getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES),
                    "IMG_" + System.currentTimeMillis() + ".jpg"
            );

            // The authority is the package name plus ".provider", which must match a provider
            // declared by the app. Any failure is logged and returns null, so the capture button
            // does nothing.
            return FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().getPackageName() + ".provider",
                    file
            );
        } catch (Exception e) {
            Log.e("PhotoPickerDialogFragment", "createTempUri failed", e);
            return null;
        }
    }

    private void uploadPhotos() {
        // One string per photo, in list order, built on the calling thread.
        List<String> base64Images = photoList.stream()
                .map(photo -> convertToBase64(photo.getImageUri()))
                .collect(Collectors.toList());

        if (workflowObserver != null) {
            workflowObserver.updateWorkflowImages(base64Images);
        }
        dismiss();
    }

    private void updateUploadButtonState(View view) {
        Button upload = view.findViewById(R.id.btnUpload);
        if (upload == null) {
            return;
        }
        boolean hasPhoto = !photoList.isEmpty();
        upload.setEnabled(hasPhoto);
        // Half opacity marks the disabled state. The list becomes empty again after the last photo
        // is removed.
        upload.setAlpha(hasPhoto ? 1f : 0.5f);
    }

    private String convertToBase64(Uri uri) {
        try {
            Bitmap bitmap =
                    MediaStore.Images.Media.getBitmap(
                            requireContext().getContentResolver(),
                            uri
                    );

            // Scale to fit a 1024-pixel box. A 4000×3000 photo gives scale min(0.256, 0.341) =
            // 0.256 and becomes 1024×768. A 512×512 photo gives scale 2 and is enlarged to
            // 1024×1024.
            int max = 1024;
            float scale = Math.min(
                    (float) max / bitmap.getWidth(),
                    (float) max / bitmap.getHeight());

            bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) (bitmap.getWidth() * scale),
                    (int) (bitmap.getHeight() * scale),
                    true
            );

            ByteArrayOutputStream baos =
                    new ByteArrayOutputStream();

            bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    80,
                    baos
            );

            // Base64.DEFAULT inserts line breaks into the output string.
            return Base64.encodeToString(
                    baos.toByteArray(),
                    Base64.DEFAULT
            );
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, yields an empty string, so that photo still
            // takes its place in the uploaded list.
            return "";
        }
    }
}
