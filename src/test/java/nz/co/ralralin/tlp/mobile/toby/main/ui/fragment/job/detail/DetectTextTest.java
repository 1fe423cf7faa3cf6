/*
 * Exercises the Detect Text tile end to end. A back camera is registered with ShadowCamera, and
 * the update page must have asked for CAMERA. The camera page first opens without the grant, then
 * with it, where firing surfaceCreated starts the camera source's preview on the fake surface
 * holder. A preview frame is sent through the recognizer. A hand-built TextBlock is then fed to
 * OcrDetectorProcessor on the page's overlay, and tapping the overlay's centre selects it.
 * Capturing the text returns to the update page, and saving sends it to the server. The offline
 * test checks that a save queues one updatephototext request and leaves the server unchanged.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.internal.vision.zzac;
import com.google.android.gms.internal.vision.zzaj;
import com.google.android.gms.internal.vision.zzw;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.CameraSourcePreview;
import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.GraphicOverlay;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;
import nz.co.ralralin.tlp.mobile.toby.main.ui.view.OcrDetectorProcessor;
import nz.co.ralralin.tlp.mobile.toby.main.ui.view.OcrGraphic;

public class DetectTextTest extends AbstractPagesTest {

    @Test
    public void aFieldIsFilledFromTextReadByTheCameraAndSaved() throws Exception {
        // A back-facing camera with its sensor turned 90 degrees is registered as camera 0, so the
        // camera page has a camera to open once CAMERA is granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        assertTrue(openJobTile("J1001", "Detect Text") instanceof DetectTextFragment);
        tap("Seal numbers");
        assertTrue(page() instanceof UpdateDetectTextFragment);
        // The permission request is read from the dashboard activity, so it must have been made by
        // the time the update page is shown.
        assertTrue(Arrays.asList(shadowOf(dashboard).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // Not granted yet: the camera page opens without a camera, and a pinch there is harmless.
        click(R.id.imageIndicator);
        assertTrue(page() instanceof NewDetectTextFragment);
        // The pinch runs on the camera page while no camera source exists; the test only needs it
        // to throw nothing.
        pinch(page().getView());
        back();

        // Granted: the camera starts once the preview's surface exists.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.imageIndicator);
        // The preview's first child is its SurfaceView; the test calls surfaceCreated on each
        // registered callback of the fake holder itself to start the camera.
        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) page().getView().findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The private fields mCameraSource of the page and camera of the camera source are read by
        // reflection, so renaming either breaks this test.
        Object cameraSource = ReflectionHelpers.getField(page(), "mCameraSource");
        assertNotNull("no camera source", cameraSource);
        Camera camera = ReflectionHelpers.getField(cameraSource, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertEquals(holder, shadowCamera.getPreviewDisplay());

        // A preview frame goes through the text recognizer (which has no model here) and its
        // buffer comes back to the camera.
        shadowCamera.invokePreviewCallback(shadowCamera.getAddedCallbackBuffers().get(0));
        // The frame counts as processed once three callback buffers have been added in all, the
        // returned one included.
        waitUntil("the frame is processed", () -> shadowCamera.getAddedCallbackBuffers().size() == 3);

        // The recognizer's processor gets a text block; the user taps it and captures its text.
        GraphicOverlay<OcrGraphic> overlay = page().getView().findViewById(R.id.graphicOverlay);
        SparseArray<TextBlock> blocks = new SparseArray<>();
        blocks.put(0, textBlock("SEAL 4711"));
        // The detections carry empty frame metadata and report the detector as operational, which
        // lets the processor draw the block on the overlay.
        new OcrDetectorProcessor(overlay).receiveDetections(new Detector.Detections<>(blocks, new Frame.Metadata(), true));
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // getLocationOnScreen gives the overlay's top-left corner, so adding half its width and
        // height taps its centre, where the block is expected to lie.
        tapAt(page().getView(), at[0] + overlay.getWidth() / 2f, at[1] + overlay.getHeight() / 2f);
        assertTrue(texts(page().getView()).contains("SEAL 4711"));
        click(R.id.captureDetectedText);
        later();

        assertTrue(page() instanceof UpdateDetectTextFragment);
        pressFloatingButton();
        // The saved text must arrive under photoText.Detected_Text of J1001 on the test server.
        waitUntil("the stand-in has the text", () -> "SEAL 4711".equals(
                server.find("J1001").getAsJsonObject("photoText").get("Detected_Text").getAsString()));
        later();
        waitUntilShown("SEAL 4711");
    }

    @Test
    public void anOfflineEditIsQueuedForUpdatePhotoTextAndListedFromTheLocalCopy() throws Exception {
        openJobTile("J1001", "Detect Text");
        // Going offline after the tile's list has loaded means only the save takes the offline
        // path.
        setOnline(false);
        tap("Seal numbers");
        type("Notes", "Seal 0815");
        pressFloatingButton();
        later();

        waitUntilShown("Seal 0815");
        List<PendingData> queued = pendingData(1);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/updatephototext"));
        // The server's Notes still holds "Seal numbers", which shows the queued edit was not sent.
        assertEquals("Seal numbers", server.find("J1001").getAsJsonObject("photoText").get("Notes").getAsString());
    }

    /** A block as the recognizer reports it, one line covering the whole frame. */
    private static TextBlock textBlock(String text) {
        // The same box object is passed for all three box arguments of the line.
        zzw box = new zzw(0, 0, 10000, 10000, 0f);
        SparseArray<zzac> lines = new SparseArray<>();
        lines.put(0, new zzac(new zzaj[0], box, box, box, text, 1f, "en", 0, false, 0, 0));
        // TextBlock's constructor that takes the line array is not public, so it is called by
        // reflection.
        return ReflectionHelpers.callConstructor(TextBlock.class, ClassParameter.from(SparseArray.class, lines));
    }

    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up are at the same point, 50 ms apart, with one pointer and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is confirmed once no second tap follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void pinch(View view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down: the pointer index 1 is shifted into the index bits, so with
        // a shift of 8 the action is 5 | 0x100 = 0x105.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
        // Both fingers move apart: their distance grows from about 283 px, from (100,100) to
        // (300,300), to about 608 px, from (20,20) to (450,450).
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 20, 450, 450));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 450, 450));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
        waitForIdle();
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x,y pairs, so four floats give two pointers; a trailing odd value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event has count pointers, no meta or button state, precision 1 on both axes, and
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
