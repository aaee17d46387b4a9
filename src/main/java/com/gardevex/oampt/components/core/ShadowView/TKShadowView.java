/*
 * Wraps one content view in a container that paints a rounded drop shadow as its own background
 * and insets the content so the shadow shows around it. On each size change, and on layout passes
 * where the bounds changed, drawShadow renders the shadow into a bitmap sized to the view and
 * installs it as the background. applyShadowConstraints then rebuilds the content view's
 * constraints, using margins derived from the shadow radius and offset. The setters only store
 * values, so a new shadow setting appears on the next size or layout change.
 */
package com.gardevex.oampt.components.core.ShadowView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.display.DensityUtils;
import app.ui.layout.DualUnitSizeFloat;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.core.View.TKView;

public class TKShadowView extends TKView {
    public View contentView;
    public Paint shadowPaint;
    /**
     * Bit mask of the edges that get an inset in applyShadowConstraints: 0b1 top, 0b10 left, 0b100
     * bottom, 0b1000 right; a cleared bit leaves that side's margin at 0.
     */
    public int borders;

    //阴影颜色
    public int shadowColor;
    //阴影半径
    public int shadowRadius;
    //阴影偏移
    public DualUnitSizeFloat shadowOffset = new DualUnitSizeFloat();
    //阴影不透明度
    public float shadowOpacity = 0.5f;
    //阴影圆角
    public int cornerRadius;

    public TKShadowView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;

        if (getId() == NO_ID) {
            setId(View.generateViewId());
        }

        addView(this.contentView);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        // All four edge bits are set, so the content is inset on every side until setBorders
        // changes it.
        borders = 0b00001111;
    }

    /**
     * Does nothing when either size is zero or negative, because Bitmap.createBitmap rejects such
     * sizes. Each call creates a new bitmap the size of the view.
     */
    public final void drawShadow(int width, int height) {
        if (width > 0 && height > 0) {
            // The offset is read in pixels here, while the radius and corner fields are dp values
            // converted below; applyShadowConstraints uses the offset's width and height and the
            // raw shadowRadius instead.
            int ox = shadowOffset.widthPx;
            int oy = shadowOffset.heightPx;

            // Each side of the rectangle is inset by |offset ∓ radius| so the blurred, shifted
            // shadow stays inside the bitmap; radius 8 px and ox 4 px give a left inset of |4−8| =
            // 4 and a right inset of |4+8| = 12.
            int radius = DensityUtils.dpToPx(shadowRadius);
            int corner = DensityUtils.dpToPx(cornerRadius);

            //第一个画布
            RectF oval1 = new RectF(Math.abs(ox - radius), Math.abs(oy - radius),
                    width - Math.abs(ox + radius), height - Math.abs(oy + radius));
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas shadowCanvas = new Canvas(canvasBitmap);

            int shadowCol = LocaleHelper.withAlpha(shadowColor, shadowOpacity);

            // Color 0 keeps the rectangle's own fill transparent, so the visible result is the
            // shadow layer drawn with the computed color, blur radius and offset.
            shadowPaint.setColor(0);
            shadowPaint.setShadowLayer(radius, ox, oy, shadowCol);
            shadowCanvas.drawRoundRect(oval1, corner, corner, shadowPaint);

            // The bitmap replaces any background the view had before.
            setBackground(DensityUtils.toDrawable(canvasBitmap));
        }
    }

    public int getBorders() {
        return borders;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public DualUnitSizeFloat getShadowOffset() {
        return shadowOffset;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    //调整contentView的边距
    public final void applyShadowConstraints() {
        // Uses the same |offset ∓ radius| rule as drawShadow but with unconverted values, and
        // applies each margin only if its edge bit is set; with dx 2, shadowRadius 6 and all bits
        // set, left is |2−6| = 4 and right is |2+6| = 8.
        int dx = shadowOffset.width, dy = shadowOffset.height;

        int left = (borders & 0b10) == 0b10 ? Math.abs(dx - shadowRadius) : 0;
        int right = (borders & 0b1000) == 0b1000 ? Math.abs(dx + shadowRadius) : 0;
        int top = (borders & 0b1) == 0b1 ? Math.abs(dy - shadowRadius) : 0;
        int bottom = (borders & 0b100) == 0b100 ? Math.abs(dy + shadowRadius) : 0;

        constraintSet.clone(this);

        //如果宽度不是WrapContet
        if (getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            constraintSet.constrainWidthDp(contentView.getId(), 0, false);
        }
        //如果高度不是WrapContet
        if (getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            constraintSet.constrainHeightDp(contentView.getId(), 0, false);
        }

        // Target 0 is ConstraintSet's parent id, so each side is tied to the container's matching
        // edge.
        constraintSet.connectLeft(contentView.getId(), 0, left);
        constraintSet.connectRight(contentView.getId(), 0, right);
        constraintSet.connectTop(contentView.getId(), 0, top, false);
        constraintSet.connectBottom(contentView.getId(), 0, bottom, false);

        constraintSet.applyTo(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int width = right - left, height = bottom - top;
            drawShadow(width, height);
            applyShadowConstraints();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            drawShadow(w, h);

            applyShadowConstraints();
        }
    }

    public void setBorders(int borders) {
        this.borders = borders;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * drawShadow and applyShadowConstraints both read the new object on their next run, and a null
     * one would make them throw.
     */
    public void setShadowOffset(DualUnitSizeFloat shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
