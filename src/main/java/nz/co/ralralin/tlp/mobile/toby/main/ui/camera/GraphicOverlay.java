package nz.co.ralralin.tlp.mobile.toby.main.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view over the camera preview that draws one graphic per detected item. Graphics
 * give their positions in camera preview pixels; the overlay scales them to its own size, since
 * the preview fills the same area.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    private final Object lock = new Object();
    private final List<T> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;

    /**
     * One item drawn on the overlay. Subclasses map preview coordinates to overlay coordinates
     * with translateX/Y.
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * True when the point, in overlay coordinates, lies on this graphic.
         */
        public abstract boolean contains(float x, float y);

        public float translateX(float x) {
            return x * overlay.widthScale();
        }

        public float translateY(float y) {
            return y * overlay.heightScale();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Size of the camera preview frames, with width and height as the screen shows them.
     */
    public void setPreviewSize(int width, int height) {
        synchronized (lock) {
            previewWidth = width;
            previewHeight = height;
        }
        postInvalidate();
    }

    /**
     * The graphic under a point given in screen coordinates (MotionEvent raw x and y), or null.
     */
    public T getGraphicAtLocation(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float x = rawX - location[0];
        float y = rawY - location[1];
        synchronized (lock) {
            for (T graphic : graphics) {
                if (graphic.contains(x, y)) {
                    return graphic;
                }
            }
        }
        return null;
    }

    private float widthScale() {
        return previewWidth == 0 ? 1f : (float) getWidth() / previewWidth;
    }

    private float heightScale() {
        return previewHeight == 0 ? 1f : (float) getHeight() / previewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
