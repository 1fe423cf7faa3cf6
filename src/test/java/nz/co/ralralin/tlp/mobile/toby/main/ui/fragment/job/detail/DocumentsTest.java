/*
 * Checks that a job document is downloaded and shown page by page. PdfRenderer is replaced by
 * ShadowPdfRenderer. After the docket is chosen, the test waits for the ViewPager's adapter, then
 * reads the page count from the server's own PDF bytes with PDFBox. It then visits each pager item
 * and finds its ImageView by the content description "Page i of n". Each bitmap must be 612 by 792
 * pixels, white in its top-left corner and hold at least one dark pixel.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.AbstractPagesTest;

/**
 * Both shadows must be listed: the Page shadow supplies page sizes and drawing, and without it
 * pages would reach the platform's native code.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class DocumentsTest extends AbstractPagesTest {

    @Test
    public void theDocumentIsDownloadedAndShownPageByPage() throws Exception {
        assertTrue(openJobTile("J1001", "Documents") instanceof PDFListFragment);
        tap("Delivery docket");
        assertTrue(page() instanceof PDFViewFragment);
        ViewPager pager = page().getView().findViewById(R.id.pdfviewfpager);
        waitUntil("the document is shown", () -> pager.getAdapter() != null);

        int pages;
        // The page count comes from the served bytes, independent of the app, so the pager's count
        // is checked against the document itself.
        try (PDDocument served = Loader.loadPDF(server.state().pdf("DOC1001"))) {
            pages = served.getNumberOfPages();
        }
        assertEquals("the seeded docket has two pages", 2, pages);
        assertEquals(pages, pager.getAdapter().getCount());
        for (int i = 0; i < pages; i++) {
            // The item is set without animation, and the looper is idled so its page view exists
            // before the search.
            pager.setCurrentItem(i, false);
            waitForIdle();
            ArrayList<View> found = new ArrayList<>();
            // For the first of two pages the description searched for is "Page 1 of 2", and
            // exactly one view may carry it.
            pager.findViewsWithText(found, "Page " + (i + 1) + " of " + pages, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertEquals(1, found.size());
            Bitmap shown = ((BitmapDrawable) ((ImageView) found.get(0)).getDrawable()).getBitmap();
            // A US Letter page at one pixel per point, with the document's text drawn on it.
            assertEquals(612, shown.getWidth());
            assertEquals(792, shown.getHeight());
            assertEquals(Color.WHITE, shown.getPixel(0, 0));
            assertNotNull(darkPixelIn(shown));
        }
    }

    // Scans column by column and returns the first fully opaque pixel whose red part is below 128
    // as {x, y}, or null when there is none; only red is compared, so a dark blue or green pixel
    // counts too.
    private static int[] darkPixelIn(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255 && Color.red(pixel) < 128) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }
}
