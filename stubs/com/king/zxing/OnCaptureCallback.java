// Stand-in for ZXingLite 1.x (com.king.zxing.OnCaptureCallback), which no registry serves in this
// version; written from the app's callers, not from the library's source.
package com.king.zxing;

/**
 * Gets the text of each scanned code.
 */
public interface OnCaptureCallback {
    /**
     * @return true to keep scanning, false when the scan is over.
     */
    boolean onResultCallback(String result);
}
