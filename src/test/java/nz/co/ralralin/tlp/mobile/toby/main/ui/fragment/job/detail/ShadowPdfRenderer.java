/*
 * Stands in for PdfRenderer's native engine in Robolectric tests, using PDFBox. The constructor
 * reads the whole file behind the descriptor into a PDDocument, which page count and page opening
 * then use. openPage builds a real PdfRenderer.Page by reflection; Robolectric sends that
 * constructor to ShadowPage, which keeps the renderer's shadow and the index. Page width and
 * height are the media box rounded to whole points. render() draws the page scaled so that its
 * width fills the bitmap.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Test-side stand-in for the native PDF engine behind android.graphics.pdf.PdfRenderer, which
 * Robolectric does not provide: the document is read and drawn with PDFBox. Register both classes
 * with {@code @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})}.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    static {
        // Headless mode lets PDFBox's AWT rendering run without a display.
        System.setProperty("java.awt.headless", "true");
        // PDFBox's font cache goes to the temporary folder, not the home folder.
        System.setProperty("pdfbox.fontcache", System.getProperty("java.io.tmpdir"));
    }

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Reads from the start of the descriptor's file; the descriptor stays open, as it does
        // with the platform renderer.
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        // The descriptor's position is reset first, so bytes already read or skipped through it
        // are not missed.
        in.getChannel().position(0);
        // The whole file is loaded into memory, so later page calls never touch the descriptor.
        document = Loader.loadPDF(in.readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Accepts the same range as a real document: 0 up to one less than the page count.
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // The Page constructor takes the outer renderer and the index, which Robolectric passes to
        // ShadowPage.__constructor__.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Closing releases the PDFBox document that every page shadow of this renderer draws from.
        document.close();
    }

    @Implementation
    protected void finalize() {
    }

    /** One page: its size in points, drawn to fill the bitmap. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer outer, int index) {
            // Shadow.extract returns this renderer's shadow, which gives the page access to the
            // loaded document.
            this.renderer = Shadow.extract(outer);
            this.index = index;
        }

        private PDRectangle box() {
            return renderer.document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            // Media box sizes are in points and are rounded, so 612.0 gives 612 and 595.28 gives
            // 595.
            return Math.round(box().getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(box().getHeight());
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            try {
                // The scale makes the page's width fill the bitmap: a 612-point page in a
                // 1224-pixel bitmap gives 2.0, and height uses the same scale; destClip, transform
                // and renderMode are not used.
                float scale = destination.getWidth() / box().getWidth();
                BufferedImage image = new PDFRenderer(renderer.document).renderImage(index, scale);
                // Only the area both images share is copied, so a taller bitmap keeps its previous
                // pixels below the page.
                int width = Math.min(image.getWidth(), destination.getWidth());
                int height = Math.min(image.getHeight(), destination.getHeight());
                // getRGB returns ARGB ints, the format setPixels expects, with a row stride of
                // width on both sides.
                int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
                destination.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (IOException e) {
                // render() declares no checked exceptions, so a PDFBox read failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
