/*
 * Launches the login screen through AbstractAppTest.launch, prints every text found under its
 * window's decor view, and checks that the login button's label is among them. It then lays the
 * view out at 480 by 800 pixels, draws it into a bitmap and saves it as a PNG under target. The
 * NATIVE graphics mode is what makes the draw produce real pixels.
 */
package nz.co.ralralin.tlp.mobile.toby;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.LoginActivity;

/**
 * The start command (README): boots the app from its manifest against the stand-in back end,
 * prints the texts the login screen shows and writes target/screen-login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AbstractAppTest {

    @Test
    public void theLauncherShowsTheLoginScreen() throws Exception {
        LoginActivity login = launch();
        View root = login.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("The screen shows: " + texts);
        // The whole text list is the failure message, so when the label is missing the failure
        // shows what the screen did show.
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.login_button)));

        // EXACTLY specs of 480 by 800 and a layout at 0,0,480,800 give the view tree the bitmap's
        // size, so draw fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
