/*
 * Stand-in: a plain stand-in for the Mapbox map SDK's map view (com.mapbox.mapboxsdk.maps.MapView).
 * The SDK is not served here and its renderer is native, so this View draws a placeholder instead
 * of a map: a solid background, a marker dot in the middle and the camera target as text. Its API
 * is only what NavigationMapFragment calls; setCameraTarget stands for the SDK's
 * getMapAsync(...) + setCameraPosition(...), and the SDK's lifecycle forwards are not needed.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String cameraTarget = "";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE8, 0xD8));
        markerPaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Centres the camera on the position and marks it. The text drawn is also the view's content
     * description, e.g. "-36.848460, 174.763332".
     */
    public void setCameraTarget(double latitude, double longitude) {
        cameraTarget = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
        setContentDescription(cameraTarget);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = 8 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(x, y, radius, markerPaint);
        canvas.drawText(cameraTarget, x, y + radius + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
