package nz.co.ralralin.tlp.mobile.toby.main.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the PDF viewer's pages. Pages swipe sideways (LinearLayout.HORIZONTAL, the default) or
 * up and down (LinearLayout.VERTICAL).
 */
public class PDFViewPager extends ViewPager {

    private boolean vertical;

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
     */
    public void setSwipeOrientation(int orientation) {
        vertical = orientation == LinearLayout.VERTICAL;
        // Vertical: each page is moved back over the pager and slid by its height instead.
        setPageTransformer(true, vertical ? PDFViewPager::slideVertically : null);
        setOverScrollMode(vertical ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    private static void slideVertically(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!vertical) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(vertical ? swapXY(event) : event);
    }

    /**
     * Maps a vertical swipe onto the horizontal one ViewPager handles.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }
}
