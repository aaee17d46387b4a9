// Stand-in for ZXingLite 1.x (com.king.zxing.CaptureHelper), which no registry serves in this version;
// written from the app's callers, not from the library's source. There is no camera: a frame handed to
// onPreviewFrame is decoded with ZXing (com.google.zxing:core) and its text goes to the
// OnCaptureCallback, while the helper is resumed.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs a scan for an activity: preview, viewfinder, torch button and the decoding of frames.
 */
public class CaptureHelper {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View torchView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnCaptureCallback onCaptureCallback;
    private boolean resumed;
    /** Set when the callback ends the scan, or the helper is destroyed. */
    private boolean finished;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.torchView = torchView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        onCaptureCallback = callback;
        return this;
    }

    /** Part of the viewfinder's shorter side that the scan frame takes. */
    public CaptureHelper framingRectRatio(float ratio) {
        viewfinderView.setFrameRatio(ratio);
        return this;
    }

    public void onCreate() {
        // The torch button switches the torch; without a camera only its selected state changes.
        if (torchView != null) {
            torchView.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
    }

    /**
     * No camera is opened; only the flag and the screen lock change, while the library starts the
     * camera preview here.
     */
    public void onResume() {
        resumed = true;
        surfaceView.setKeepScreenOn(true);
    }

    /**
     * Nothing is stopped, as nothing was started; the library closes the camera here.
     */
    public void onPause() {
        resumed = false;
        surfaceView.setKeepScreenOn(false);
    }

    public void onDestroy() {
        resumed = false;
        finished = true;
    }

    /**
     * A camera would take pinch-to-zoom here; the stand-in has none, so the touch is left unused.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Takes one camera frame and decodes it; the text found goes to the callback. Frames are
     * ignored while the helper is paused or after the scan is over.
     *
     * @return the decoded text, or null when the frame held no code or was ignored.
     */
    public String onPreviewFrame(Bitmap frame) {
        if (!resumed || finished || activity.isFinishing()) {
            return null;
        }
        // The frame is decoded on the calling thread before this method returns, while the library
        // decodes frames on its own background thread.
        String text = decode(frame);
        // A false return only ends the scan; the activity is neither given a result nor finished,
        // as the library does when the callback does not take the result.
        if (text != null && onCaptureCallback != null && !onCaptureCallback.onResultCallback(text)) {
            finished = true;
        }
        return text;
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
