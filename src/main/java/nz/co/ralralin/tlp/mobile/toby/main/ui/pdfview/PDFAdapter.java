/*
 * Gives the PDF viewer's pager a fixed number of page views, set when the adapter is built.
 * instantiateItem inflates each page, fills and labels it, and adds it to the container itself.
 * destroyItem removes that same view, and isViewFromObject matches by identity because the view is
 * its own key.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.pdfview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import nz.co.ralralin.tlp.mobile.toby.R;

/**
 * One ImageView per page of the PDF; each page's bitmap is rendered through IShowPage when the
 * pager creates the page.
 */
public class PDFAdapter extends PagerAdapter {

    private final LayoutInflater layoutInflater;
    private final IShowPage iShowPage;
    private final int pageCount;

    public PDFAdapter(Context context, IShowPage iShowPage, int pageCount) {
        this.layoutInflater = LayoutInflater.from(context);
        this.iShowPage = iShowPage;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast requires the pdf_page layout's root to be an ImageView.
        ImageView pageView = (ImageView) layoutInflater.inflate(R.layout.pdf_page, container, false);
        // showPage yields null past the last page; the view then stays empty.
        pageView.setImageBitmap(iShowPage.showPage(position));
        // The position is zero-based, so the first of 5 pages gets the arguments 1 and 5.
        pageView.setContentDescription(container.getContext().getString(R.string.pdf_page_description, position + 1, pageCount));
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
