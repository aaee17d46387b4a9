/*
 * Converts between dp and px and turns bitmaps into drawables, delegating each call to utilcode
 * helpers.
 */
package app.common.util.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * dp and px conversions with the system display density, so they also work in static
 * initialisers before any Context exists. Results are rounded to the nearest pixel or dp.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // For example, at density 3.0, 10 dp gives 30 px.
        return SizeUtils.dp2px(dp);
    }

    public static int pxToDp(float px) {
        return SizeUtils.px2dp(px);
    }

    /**
     * Wraps the bitmap in a BitmapDrawable of the app's resources; null gives null.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return ImageUtils.bitmap2Drawable(bitmap);
    }
}
