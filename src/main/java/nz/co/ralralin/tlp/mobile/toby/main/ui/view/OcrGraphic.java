/*
 * Draws one recognised text block on the camera overlay: a white outlined box, with the block's
 * text along the box's bottom edge. It also answers hit tests against that same box. box() maps
 * the detector's bounding box through the inherited translateX and translateY on each call, so
 * drawing and hit tests always agree.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.TextBlock;

import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.GraphicOverlay;

/**
 * One detected text block on the overlay: its box and its text.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {

    /**
     * Static, so every instance shares one pair of paints, set up once in the static block below.
     */
    private static final Paint RECT_PAINT = new Paint();
    private static final Paint TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        RECT_PAINT.setColor(Color.WHITE);
        RECT_PAINT.setStyle(Paint.Style.STROKE);
        RECT_PAINT.setStrokeWidth(4.0f);
        TEXT_PAINT.setColor(Color.WHITE);
        TEXT_PAINT.setTextSize(54.0f);
    }

    private final TextBlock textBlock;

    public OcrGraphic(GraphicOverlay<OcrGraphic> overlay, TextBlock textBlock) {
        super(overlay);
        this.textBlock = textBlock;
    }

    public TextBlock getTextBlock() {
        return textBlock;
    }

    /**
     * The block's box in overlay coordinates.
     */
    private RectF box() {
        // Copies the integer bounding box into floats before each edge is mapped.
        RectF rect = new RectF(textBlock.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        return rect;
    }

    @Override
    public boolean contains(float x, float y) {
        // A graphic without a block contains no point.
        return textBlock != null && box().contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (textBlock == null) {
            return;
        }
        RectF rect = box();
        canvas.drawRect(rect, RECT_PAINT);
        // The text's baseline sits on the box's bottom edge, so the text is drawn just inside the
        // box.
        canvas.drawText(textBlock.getValue(), rect.left, rect.bottom, TEXT_PAINT);
    }
}
