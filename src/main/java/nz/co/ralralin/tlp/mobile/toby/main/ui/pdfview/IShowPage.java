/*
 * Contract for rendering a page, chosen by number, into a Bitmap.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.pdfview;

import android.graphics.Bitmap;

public interface IShowPage {

    public Bitmap showPage(int pageNo);

}
