package nz.co.ralralin.tlp.mobile.toby.main.ui.view;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

import nz.co.ralralin.tlp.mobile.toby.main.ui.camera.GraphicOverlay;

/**
 * Receives the text recognizer's results for each camera frame and replaces the overlay's
 * graphics with one OcrGraphic per text block. Runs on the camera source's frame thread.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    private final GraphicOverlay<OcrGraphic> graphicOverlay;

    public OcrDetectorProcessor(GraphicOverlay<OcrGraphic> ocrGraphicOverlay) {
        graphicOverlay = ocrGraphicOverlay;
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        graphicOverlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); ++i) {
            TextBlock item = items.valueAt(i);
            if (item != null && item.getValue() != null) {
                graphicOverlay.add(new OcrGraphic(graphicOverlay, item));
            }
        }
    }

    @Override
    public void release() {
        graphicOverlay.clear();
    }
}
