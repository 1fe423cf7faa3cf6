package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.CameraSource;
import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.CameraSourcePreview;
import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.GraphicOverlay;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.view.OcrDetectorProcessor;
import nz.co.ralralin.tlp.mobile.toby.main.ui.view.OcrGraphic;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;

/**
 * Live camera preview with text recognition. Tapping a detected block shows its text, and the
 * button writes that text into the selected item's target field, then returns to the parent
 * screen.
 */
public class NewDetectTextFragment extends Fragment implements OnBackPressed {

    private static final String TAG = "NewDetectTextFragment";
    private GraphicOverlay<OcrGraphic> mGraphicOverlay;

    private CameraSource mCameraSource;

    private CameraSourcePreview mPreview;

    private TextView textBlockContent;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private FloatingActionButton captureDetectedText;
    private List<RecyclerModel> selectedItemModel;
    private ItemSelectedViewModel itemSelectedViewModel;

    // Intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // Permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String TextBlockObject = "String";

    private View view;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Kept because setupView looks up every child view through it after onCreateView.
        view = inflater.inflate(R.layout.new_detect_text, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this screen and the page that opened it share the same
        // selected item. The observer keeps selectedItemModel current.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), selectedModel -> {
            selectedItemModel = selectedModel;
        });
        setupView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // mGraphicOverlay anchors the snackbar, so setupView in onActivityCreated must run before
        // this.
        Snackbar.make(mGraphicOverlay, "Tap to capture. Pinch/Stretch to zoom", Snackbar.LENGTH_LONG)
                .show();
        // The permission may have been granted after setupView asked for it.
        if (mCameraSource == null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true, false);
        }
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Pause only stops the preview; release happens in onDestroy, so a later onResume can
            // restart the same source.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Initializes the UI and initiates the creation of a mCameraSource.
     */
    public void setupView() {

        mPreview = (CameraSourcePreview) view.findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) view.findViewById(R.id.graphicOverlay);
        textBlockContent = (TextView) view.findViewById(R.id.txtview);
        boolean autoFocus = true;
        boolean useFlash = false;

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        // Without the permission mCameraSource stays null, and startCameraSource then skips the
        // preview.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            requestCameraPermission();
        }

        gestureDetector = new GestureDetector(getContext(), new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Both detectors are called before combining the results. A short-circuit || would
                // keep the tap detector from seeing events the scale detector handled.
                boolean b = scaleGestureDetector.onTouchEvent(e);
                boolean c = gestureDetector.onTouchEvent(e);
                return b || c;
            }
        });

        captureDetectedText = (FloatingActionButton) view.findViewById(R.id.captureDetectedText);
        captureDetectedText.setOnClickListener(v -> captureDetectedText());
    }

    public void captureDetectedText() {
        String detectedText = textBlockContent.getText().toString();
        // The "_id" field's value names the field to fill. If either field is missing, nothing
        // changes, but the list is still republished and the screen still closes.
        RecyclerModel idModel = selectedItemModel.stream().filter(rec -> rec.getFieldId().equalsIgnoreCase("_id")).findFirst().orElse(null);
        if(idModel!=null){
            RecyclerModel dataModel = selectedItemModel.stream().filter(rec -> rec.getFieldId().equalsIgnoreCase(idModel.getValue())).findFirst().orElse(null);
            if(dataModel!=null){
                dataModel.setValue(detectedText);
            }
        }
        // Republished so observers of the shared view model pick up the edited value.
        itemSelectedViewModel.setSelectedItemModel(selectedItemModel);
        updateDone();
    }

    protected void updateDone() {
        Toast toast = Toast.makeText(getContext(), "Done", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        // To dismiss the keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = mainDashboardActivity.getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        // Posted on the main looper with a 750 ms delay. The "Done" toast and keyboard dismissal
        // happen on this screen before it goes back to the parent.
        Handler mainHandler = new Handler(getContext().getMainLooper());
        Runnable changeView = () -> {
            mainDashboardActivity.backToParentFragment();
        };
        mainHandler.postDelayed(changeView, 750);
    }

    /**
     * Creates the camera source with a text recognizer attached.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getActivity().getApplicationContext();

        // A text recognizer is created to find text.  An associated processor instance
        // is set to receive the text recognition results and display graphics for each text block
        // on screen.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        // The processor draws a graphic per detected block on the overlay; onTap later looks those
        // graphics up by screen position.
        textRecognizer.setProcessor(new OcrDetectorProcessor(mGraphicOverlay));

        // If the recognizer is not operational, low storage is reported. The camera source is
        // still built either way.
        if (!textRecognizer.isOperational()) {
            // Check for low storage and tell the user, since the recognizer is not
            // operational yet.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver only returns the current sticky low-storage
            // broadcast, if there is one.
            boolean hasLowStorage = context.registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getContext(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
            }
        }

        // Creates the back-facing camera source at 640x480, 2 fps.
        mCameraSource =
                new CameraSource.Builder(getContext(), textRecognizer)
                        .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                        .setRequestedPreviewSize(640, 480)
                        .setRequestedFps(2.0f)
                        .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                        .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                        .build();
    }

    /**
     * Requests the camera permission. If a rationale should be shown, a snackbar asks the
     * user first; otherwise the permission is requested directly.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        final Activity thisActivity = getActivity();

        // True when the user has denied the permission before, so the reason is shown first.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);

        if (showRationale) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requested through the activity, so the result is delivered to the activity
                    // rather than to this fragment.
                    ActivityCompat.requestPermissions(thisActivity, permissions,
                            RC_HANDLE_CAMERA_PERM);
                }
            };

            Snackbar.make(mGraphicOverlay, R.string.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, listener)
                    .show();
        } else {
            ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    //inner class

    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Counts as handled only when onTap finds a text block at the tap point.
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    private boolean onTap(float rawX, float rawY) {
        // Raw screen coordinates are passed; the overlay maps them to a drawn graphic.
        OcrGraphic graphic = mGraphicOverlay.getGraphicAtLocation(rawX, rawY);
        TextBlock text = null;
        if (graphic != null) {
            text = graphic.getTextBlock();
            if (text != null && text.getValue() != null) {
                textBlockContent.setText(text.getValue().toString());
            } else {
                Log.d(TAG, "text data is null");
            }
        } else {
            Log.d(TAG, "no text detected");
        }
        // Reports handled whenever a block was found, even if its value was null.
        return text != null;
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false lets the detector keep accumulating, so the scale factor read in
            // onScaleEnd covers the whole pinch.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // True so the detector keeps tracking the gesture to its end.
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p/>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Zoom is applied once, at the end of the pinch, using the accumulated factor.
            if (mCameraSource != null) {
                mCameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getActivity().getApplicationContext());
        // The error dialog is shown, and the camera start is still attempted afterwards.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // Released and cleared, so the next resume builds a new source.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
