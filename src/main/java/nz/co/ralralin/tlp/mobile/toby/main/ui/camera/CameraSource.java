package nz.co.ralralin.tlp.mobile.toby.main.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the device camera (android.hardware.Camera), shows its preview on a surface and hands
 * each preview frame to a Play services vision Detector. Frames are processed one at a time on
 * a thread of their own; frames that arrive while one is being processed are dropped.
 * Unlike Play services' own CameraSource it takes flash and focus modes and can zoom.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    private final Context context;
    private final Object cameraLock = new Object();

    private Detector<?> detector;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    private String flashMode;
    private String focusMode;

    /**
     * Guarded by cameraLock.
     */
    private Camera camera;
    private HandlerThread frameThread;
    private Handler frameHandler;
    private boolean frameBusy;

    private int previewWidth;
    private int previewHeight;
    /**
     * Frame rotation: one of Frame.ROTATION_0 to ROTATION_270 (0 to 3).
     */
    private int rotation;
    private int frameId;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("A context and a detector are needed.");
            }
            cameraSource = new CameraSource(context, detector);
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (the default) or CAMERA_FACING_FRONT.
         */
        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * The supported preview size nearest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /**
         * A Camera.Parameters FLASH_MODE_* value, or null to leave the camera's own; ignored when
         * the camera does not support it.
         */
        public Builder setFlashMode(String mode) {
            cameraSource.flashMode = mode;
            return this;
        }

        /**
         * A Camera.Parameters FOCUS_MODE_* value, or null to leave the camera's own; ignored when
         * the camera does not support it.
         */
        public Builder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Opens the camera and starts the preview on the surface and the frame processing. Does
     * nothing when already started.
     *
     * @throws IOException when the camera cannot be opened or the surface cannot take the preview
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            Camera newCamera = openCamera();
            try {
                newCamera.setPreviewDisplay(surfaceHolder);
                newCamera.setPreviewCallbackWithBuffer(this::onPreviewFrame);
                int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
                newCamera.addCallbackBuffer(new byte[bufferSize]);
                newCamera.addCallbackBuffer(new byte[bufferSize]);
                newCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                newCamera.release();
                throw e instanceof IOException ? (IOException) e : new IOException("Could not start the camera preview.", e);
            }
            camera = newCamera;
            frameThread = new HandlerThread(TAG);
            frameThread.start();
            frameHandler = new Handler(frameThread.getLooper());
        }
        return this;
    }

    /**
     * Stops the preview and the frame processing and closes the camera; start can open it again.
     */
    public void stop() {
        HandlerThread thread;
        synchronized (cameraLock) {
            thread = frameThread;
            frameThread = null;
            frameHandler = null;
        }
        // Waits outside the lock for the frame in progress, which takes the lock when it ends.
        if (thread != null) {
            thread.quitSafely();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (cameraLock) {
            frameBusy = false;
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to clear the camera preview", e);
                }
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Stops the camera and releases the detector; this source cannot be started again.
     */
    public void release() {
        stop();
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }

    /**
     * Zooms by a pinch's scale factor: above 1 zooms in by a tenth of the range per unit, below 1
     * zooms out in proportion. Does nothing without an open camera that can zoom.
     */
    public void doZoom(float scale) {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int maxZoom = parameters.getMaxZoom();
            int currentZoom = parameters.getZoom() + 1;
            float newZoom = scale > 1 ? currentZoom + scale * (maxZoom / 10f) : currentZoom * scale;
            int zoom = Math.max(0, Math.min(maxZoom, Math.round(newZoom) - 1));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * Width of the frames as the detector sees them, after rotation.
     */
    int getFrameWidth() {
        return rotation % 2 == 0 ? previewWidth : previewHeight;
    }

    int getFrameHeight() {
        return rotation % 2 == 0 ? previewHeight : previewWidth;
    }

    private Camera openCamera() throws IOException {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("No camera facing " + facing + ".");
        }
        Camera newCamera;
        try {
            newCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + cameraId + ".", e);
        }
        try {
            configure(newCamera, cameraInfo);
        } catch (RuntimeException e) {
            newCamera.release();
            throw new IOException("Could not set up camera " + cameraId + ".", e);
        }
        return newCamera;
    }

    private void configure(Camera newCamera, Camera.CameraInfo cameraInfo) {
        Camera.Parameters parameters = newCamera.getParameters();

        previewWidth = requestedPreviewWidth;
        previewHeight = requestedPreviewHeight;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (sizeDiff(size) < sizeDiff(best)) {
                    best = size;
                }
            }
            previewWidth = best.width;
            previewHeight = best.height;
        }
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Ranges are in frames per second times 1000.
        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
        if (fpsRanges != null && !fpsRanges.isEmpty()) {
            int fps = (int) (requestedFps * 1000.0f);
            int[] best = fpsRanges.get(0);
            for (int[] range : fpsRanges) {
                if (Math.abs(fps - range[0]) + Math.abs(fps - range[1]) < Math.abs(fps - best[0]) + Math.abs(fps - best[1])) {
                    best = range;
                }
            }
            parameters.setPreviewFpsRange(best[0], best[1]);
        }

        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (flashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }

        // The display rotation and the sensor's mounting decide how frames are turned upright.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            // The front camera's preview is mirrored.
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotation = angle / 90;
        newCamera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);

        newCamera.setParameters(parameters);
    }

    private int sizeDiff(Camera.Size size) {
        return Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
    }

    /**
     * Called on the thread that opened the camera. Hands the frame to the frame thread, or gives
     * the buffer straight back when a frame is still being processed.
     */
    private void onPreviewFrame(byte[] data, Camera frameCamera) {
        synchronized (cameraLock) {
            if (frameBusy || frameHandler == null || data == null) {
                if (data != null) {
                    frameCamera.addCallbackBuffer(data);
                }
                return;
            }
            frameBusy = true;
            frameHandler.post(() -> processFrame(data, frameCamera));
        }
    }

    private void processFrame(byte[] data, Camera frameCamera) {
        try {
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), previewWidth, previewHeight, ImageFormat.NV21)
                    .setId(frameId++)
                    .setTimestampMillis(SystemClock.elapsedRealtime())
                    .setRotation(rotation)
                    .build();
            detector.receiveFrame(frame);
        } catch (RuntimeException e) {
            Log.e(TAG, "Frame processing failed", e);
        } finally {
            synchronized (cameraLock) {
                frameBusy = false;
                if (camera == frameCamera) {
                    frameCamera.addCallbackBuffer(data);
                }
            }
        }
    }
}
