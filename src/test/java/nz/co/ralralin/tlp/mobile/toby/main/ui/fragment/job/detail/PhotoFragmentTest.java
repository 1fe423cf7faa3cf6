/*
 * Checks the Photos tile of a job. The camera test makes ACTION_IMAGE_CAPTURE resolve to a fake
 * camera activity, captures the started intent and writes a PNG where its EXTRA_OUTPUT URI points.
 * It then delivers RESULT_OK and uploads, after which the test server must hold the photo with the
 * job id, a TOBY_<job>_<17 digits>.PNG name and a Base64 PNG of the written size. The gallery test
 * inserts a MediaStore image, answers ACTION_PICK with its URI and uploads offline, expecting one
 * queued uploadphoto request and no upload on the server.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

public class PhotoFragmentTest extends AbstractPagesTest {

    @Test
    public void aCameraPhotoIsShownAndUploaded() throws Exception {
        // A camera app on the device takes ACTION_IMAGE_CAPTURE.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // The package manager gets an activity for ACTION_IMAGE_CAPTURE, so the capture intent
        // resolves to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        assertTrue(openJobTile("J1001", "Photos") instanceof PhotoFragment);

        click(R.id.addPhoto);
        click(R.id.takePhoto);
        IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera writes its picture where the app's FileProvider URI points.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written under the app's external Pictures folder, named by the URI's last
        // path segment; a URI ending in /photo.png gives Pictures/photo.png.
        writePng(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), 64, 48);
        // The result intent is empty because the picture is passed through the file, not through
        // the result's data.
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        waitForIdle();
        assertNotNull(((ImageView) page().getView().findViewById(R.id.viewImage)).getDrawable());

        click(R.id.uploadPhoto);
        waitUntil("the stand-in has the photo", () -> !server.state().getUploadedPhotos().isEmpty());
        waitUntilShown(app.getString(R.string.photo_uploaded));
        JsonObject photo = server.state().getUploadedPhotos().get(0);
        assertEquals("J1001", photo.getAsJsonObject("parentData").get("jobId").getAsString());
        // The name must be TOBY_J1001_ followed by exactly 17 digits and .PNG in capitals.
        assertTrue(photo.getAsJsonObject("childData").get("filename").getAsString().matches("TOBY_J1001_\\d{17}\\.PNG"));
        byte[] png = Base64.decode(photo.getAsJsonObject("childData").get("photoFile").getAsString(), Base64.DEFAULT);
        // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and 4-byte
        // type, so the width is at bytes 16 to 19 and the height at 20 to 23, both big-endian,
        // which is ByteBuffer's default; they must be 64 and 48 as written.
        assertEquals(64, ByteBuffer.wrap(png, 16, 4).getInt());
        assertEquals(48, ByteBuffer.wrap(png, 20, 4).getInt());
    }

    @Test
    public void aGalleryPhotoUploadedOfflineIsQueued() throws Exception {
        // A picture in the device's gallery.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pallets.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file path the media store assigned to the new image; writing
        // the PNG there gives the picture its content.
        try (Cursor cursor = app.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            writePng(new File(cursor.getString(0)), 40, 30);
        }
        openJobTile("J1002", "Photos");

        click(R.id.addPhoto);
        click(R.id.chooseGallery);
        IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The picked picture is returned as the result's data URI.
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitForIdle();
        // Going offline after picking means only the upload takes the offline path.
        setOnline(false);
        click(R.id.uploadPhoto);

        // The done message is shown even though the upload was only queued.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.doneMsg).getVisibility());
        List<PendingData> queued = pendingData(1);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getApiAddress().endsWith("/transport/actions/transportmobility/uploadphoto"));
        // (?s) lets the dot match line breaks, so the name may appear anywhere in the multi-line
        // data.
        assertTrue(queued.get(0).getData().matches("(?s).*TOBY_J1002_\\d{17}\\.PNG.*"));
        assertTrue(server.state().getUploadedPhotos().isEmpty());
    }

    /**
     * Parent folders are created first, the bitmap is filled with the opaque colour 0xff336699,
     * and it is saved as PNG, which ignores the quality value.
     */
    private static void writePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
