/*
 * Base keyboard view with a fixed height of 260 dp, converted to pixels once when the class loads,
 * and an enum separating the system keyboard from a number one; each constructor chains to the
 * three-argument TKView constructor.
 */
package com.gardevex.oampt.components.core.NumberKeyboard;

import android.content.Context;
import android.util.AttributeSet;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.View.TKView;

public class TKKeyboard extends TKView {
    public enum KeyboardType {
        System, Number
    }

    public static final int keyboardHeight = DensityUtils.dpToPx(260.0F);

    public TKKeyboard(Context context) {
        this(context, null);
    }

    public TKKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
