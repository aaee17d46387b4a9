/*
 * Shows a bubble with an arrow pointing at a source view, inside a popup window that fills the
 * screen. show() measures the screen and the source view, converts them to dp, and places the
 * bubble rectangle beside the source on the arrow's side, clamped by screenPadding. The amount the
 * arrow must shift off the bubble's center is stored in bubble.alignOffset before the popup
 * appears and fades in. The bubble's onLayout draws the rounded, arrowed shape into a bitmap
 * background and fits the content view into the space left beside the arrow. Most style setters
 * mirror their value into the bubble, and a click on the popover itself fades it out and dismisses
 * it.
 */
package com.gardevex.oampt.components.core.Popover;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.base.util.res.LocaleHelper;
import app.common.util.display.DensityUtils;
import app.http.api.HttpUtils;
import app.ui.layout.DualUnitRect;
import app.ui.layout.LayoutInScreenPopup;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.layout.Margins;

import com.blankj.utilcode.util.Utils;
import com.gardevex.oampt.components.core.View.TKView;

public class TKPopover extends TKView {
    /**
     * Set to true only when the fade-in finishes and back to false after dismissal, so
     * animateDismiss is ignored while the fade-in is still running.
     */
    public boolean showing;
    public ArrowDirection arrowDirection;
    public int arrowHeight;
    public int arrowWidth;
    public TKView contentView;
    /**
     * Bubble body size in dp, not counting the arrow; show() adds arrowHeight on the arrow's axis.
     */
    public DualUnitSizeFloat contentSize;
    public Margins contentInsets;
    /**
     * Minimum gap in dp kept between the bubble and the screen edges, but only when the bubble
     * fits within the padded screen.
     */
    public int screenPadding;
    public LayoutInScreenPopup popupWindow;
    public int fillColor;
    public float cornerRadius;
    public View sourceView;
    public PopoverBubble bubble;

    public TKPopover(Context context) {
        super(context);
        this.setOnClickListener(view -> {
            this.animateDismiss();
        });
        // The bubble must exist before the setters below, because most of them write straight into
        // it.
        bubble = new PopoverBubble(getContext());
        addView(bubble);
        // Defaults are in dp; the bubble converts them with dpToPx when drawing.
        this.setArrowHeight(8);
        this.setArrowWidth(8);
        this.setArrowDirection(ArrowDirection.Up);
        this.setCornerRadius(4);
        // Default body size is 100 by 100 dp.
        this.setContentSize(new DualUnitSizeFloat(100, false, 100 ,false ));
        this.setScreenPadding(8);
        this.setContentInsets(new Margins(0, 0, 0, 0));
        // Runs after the defaults, so any values it sets replace them.
        applyThemeStyleToView(this, "components.core.popover");
        // The popup is sized to match its parent on both axes, which gives the full area in which
        // show() places the bubble by absolute offsets.
        popupWindow = new LayoutInScreenPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public Margins getContentInsets() {
        return contentInsets;
    }

    public DualUnitSizeFloat getContentSize() {
        return contentSize;
    }

    public TKView getContentView() {
        return contentView;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getScreenPadding() {
        return screenPadding;
    }

    public View getSourceView() {
        return sourceView;
    }

    /**
     * Mirrored into the bubble because its onLayout reads its own copy to pick the arrow side.
     */
    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        bubble.arrowDirection = arrowDirection;
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        bubble.arrowHeight = arrowHeight;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        bubble.arrowWidth = arrowWidth;
    }

    public void setContentInsets(Margins contentInsets) {
        this.contentInsets = contentInsets;
        bubble.contentInsets = contentInsets;
    }

    /**
     * Not mirrored into the bubble; only show() reads it, so a change applies on the next show().
     */
    public void setContentSize(DualUnitSizeFloat contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * The bubble detaches the view from any previous parent before adopting it.
     */
    public void setContentView(TKView view) {
        this.contentView = view;
        bubble.setContentView(view);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        bubble.cornerRadius = cornerRadius;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        bubble.fillColor = fillColor;
    }

    /**
     * Like contentSize, this is read only by show().
     */
    public void setScreenPadding(int screenPadding) {
        this.screenPadding = screenPadding;
    }

    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    public void animateDismiss() {
        // Returns while the fade-in is still running too, because showing is only set once that
        // animation ends.
        if (!showing) {return;}
        ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(opacityAnimator);
        animatorSet.setDuration(150);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                // The window is dismissed only after the 150 ms fade-out, so the bubble disappears
                // visibly before the popup goes.
                popupWindow.dismiss();
                showing = false;
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    public void show() {
        // Without a source view there is nothing to anchor to, and show() does nothing.
        if (sourceView == null) {return;}
        // A popover already on screen is closed at once, with no fade, before it is repositioned.
        if (showing) {
            popupWindow.dismiss();
            showing = false;
        }
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        if (windowManager == null) {
            screenWidth = -1;
        } else {
            Point point = new Point();
            // getRealSize gives the full physical display width in pixels, which is then converted
            // to dp. All positions below are in dp.
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
        screenWidth = DensityUtils.pxToDp(screenWidth);
        int screenHeight = DensityUtils.pxToDp(LocaleHelper.getScreenHeight());
        int[] location = new int[2];
        // The source view's position on screen is reported in pixels and converted to dp next, so
        // it matches the dp screen size and content size.
        sourceView.getLocationOnScreen(location);
        int sourceViewX = location[0];
        int sourceViewY = location[1];
        int sourceViewWidth = sourceView.getWidth();
        int sourceViewHeight = sourceView.getHeight();
        sourceViewX = DensityUtils.pxToDp(sourceViewX);
        sourceViewY = DensityUtils.pxToDp(sourceViewY);
        sourceViewWidth = DensityUtils.pxToDp(sourceViewWidth);
        sourceViewHeight = DensityUtils.pxToDp(sourceViewHeight);

        // Starts at the body size; the switch moves it and grows one side by arrowHeight.
        DualUnitRect drawingRect = new DualUnitRect(0, false, 0, false, contentSize.width, false, contentSize.height, false);
        int offset = 0;
        switch (this.arrowDirection) {
            case Up:
                // Centers the bubble under the source, then clamps it. For example, on a 360 dp
                // screen with padding 8, a source at x 300 with width 40 (center 320) and content
                // width 100 gives 270. Since 370 > 352, drawingX becomes 252.
                int drawingX = sourceViewX + sourceViewWidth / 2 - contentSize.width / 2;
                // Clamping happens only when the content fits inside the padded screen width; a
                // wider bubble stays centered on the source.
                if (contentSize.width < screenWidth - screenPadding * 2) {
                    if (drawingX + contentSize.width > screenWidth - screenPadding) {
                        drawingX = screenWidth - screenPadding - contentSize.width;
                    } else if (drawingX < screenPadding) {
                        drawingX = screenPadding;
                    }
                }
                // This is how far the clamp moved the bubble, and so how far the arrow must shift
                // from the bubble's center. In the example above, 270 - 252 = 18, and the arrow
                // lands at 252 + 50 + 18 = 320, the source's center.
                offset = sourceViewX + sourceViewWidth / 2 - contentSize.width / 2 - drawingX;
                drawingRect.setHeight(drawingRect.height + arrowHeight);
                drawingRect.setX(drawingX);
                // An upward arrow means the bubble sits directly below the source view.
                drawingRect.setY(sourceViewY + sourceViewHeight);
                break;
            case Down:
                drawingX = sourceViewX + sourceViewWidth / 2 - contentSize.width / 2;
                if (contentSize.width < screenWidth - screenPadding * 2) {
                    if (drawingX + contentSize.width > screenWidth - screenPadding) {
                        drawingX = screenWidth - screenPadding - contentSize.width;
                    } else if (drawingX < screenPadding) {
                        drawingX = screenPadding;
                    }
                }
                offset = sourceViewX + sourceViewWidth / 2 - contentSize.width / 2 - drawingX;
                drawingRect.setHeight(drawingRect.height + arrowHeight);
                drawingRect.setX(drawingX);
                // Shifted up by the full height, arrow included, so the arrow tip meets the
                // source's top edge.
                drawingRect.setY(sourceViewY - drawingRect.height);
                break;
            case Left:
                // The same centering, clamping and offset logic as the Up case, applied to the
                // vertical axis against the screen height.
                int drawingY = sourceViewY + sourceViewHeight / 2 - contentSize.height / 2;
                if (contentSize.height < screenHeight - screenPadding * 2) {
                    if (drawingY + contentSize.height > screenHeight - screenPadding) {
                        drawingY = screenHeight - screenPadding - contentSize.height;
                    } else if (drawingY < screenPadding) {
                        drawingY = screenPadding;
                    }
                }
                offset = sourceViewY + sourceViewHeight / 2 - contentSize.height / 2 - drawingY;
                drawingRect.setWidth(drawingRect.width + arrowHeight);
                // A left-pointing arrow places the bubble just right of the source view.
                drawingRect.setX(sourceViewX + sourceViewWidth);
                drawingRect.setY(drawingY);
                break;
            case Right:
                drawingY = sourceViewY + sourceViewHeight / 2 - contentSize.height / 2;
                if (contentSize.height < screenHeight - screenPadding * 2) {
                    if (drawingY + contentSize.height > screenHeight - screenPadding) {
                        drawingY = screenHeight - screenPadding - contentSize.height;
                    } else if (drawingY < screenPadding) {
                        drawingY = screenPadding;
                    }
                }
                offset = sourceViewY + sourceViewHeight / 2 - contentSize.height / 2 - drawingY;
                drawingRect.setWidth(drawingRect.width + arrowHeight);
                // Shifted left by the full width, arrow included, so the arrow tip meets the
                // source's left edge.
                drawingRect.setX(sourceViewX - drawingRect.width);
                drawingRect.setY(drawingY);
                break;
        }
        // Passed in dp; the bubble converts it to pixels when drawing.
        bubble.alignOffset = offset;
        // Sizes and places the bubble at drawingRect inside the full-screen popover before the
        // popup is shown.
        constraintSet.clone(this);
        constraintSet.setWidth(bubble.getId(), drawingRect.width, false);
        constraintSet.setHeight(bubble.getId(), drawingRect.height, false);
        constraintSet.alignLeft(bubble.getId(), 0, drawingRect.x);
        constraintSet.alignTop(bubble.getId(), 0, drawingRect.y, false);
        constraintSet.applyTo(this);

        // The current activity's decor view anchors the popup, and the popup covers the window
        // from the center with no offset.
        View rootView = HttpUtils.currentActivity.getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // Fades the bubble in over 150 ms; showing turns true only at the end, which enables
        // dismissal.
        ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(opacityAnimator);
        animatorSet.setDuration(150);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                showing = true;
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    public enum ArrowDirection {
        Up, Down, Left, Right
    }

    /**
     * The visible bubble. It keeps its own copy of the style values the popover mirrors into it,
     * and it draws itself whenever its layout changes.
     */
    public class PopoverBubble extends TKView {
        public float cornerRadius;
        public int fillColor;
        public TKView contentView;
        public ArrowDirection arrowDirection;
        public int arrowHeight;
        public int arrowWidth;
        /**
         * Insets in dp; only the inset on the arrow's side is used when drawing.
         */
        public Margins contentInsets = new Margins(0, 0, 0, 0);
        /**
         * Shift in dp of the arrow tip from the middle of the edge that carries it; positive
         * values move it right or down.
         */
        public int alignOffset;

        public PopoverBubble(Context context) {
            super(context);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Redraws only when the bounds changed, so a style change alone is not visible until
            // the bubble is laid out at a new size or position.
            if (!changed) {return;}
            DualUnitRect bounds = getBounds();

            int offsetTop = 0;
            int offsetRight = 0;
            int offsetBottom = 0;
            int offsetLeft = 0;
            // Only the arrow's side is offset, by its inset plus arrowHeight; the other three
            // sides stay 0. For example, Up with a top inset of 0 and arrowHeight 8 gives
            // offsetTop 8 dp.
            switch (arrowDirection) {
                case Up:
                    offsetTop = contentInsets.top + arrowHeight;
                    break;
                case Down:
                    offsetBottom = contentInsets.bottom + arrowHeight;
                    break;
                case Left:
                    offsetLeft = contentInsets.left + arrowHeight;
                    break;
                case Right:
                    offsetRight = contentInsets.right + arrowHeight;
                    break;
            }

            // The Path works in pixels, so every dp value is converted first.
            int ca = DensityUtils.dpToPx(cornerRadius);
            int alignOffset = DensityUtils.dpToPx(this.alignOffset);
            int arrowWidth = DensityUtils.dpToPx(this.arrowWidth);

            // Edges of the bubble body in pixels, excluding the arrow area
            int leftX = DensityUtils.dpToPx(offsetLeft);
            // The bubble body's edges in pixels; the arrow lives in the strip between one of these
            // edges and the view's border.
            int topY = DensityUtils.dpToPx(offsetTop);
            int rightX = DensityUtils.dpToPx(bounds.getWidthInDp() - offsetRight);
            int bottomY = DensityUtils.dpToPx(bounds.getHeightInDp() - offsetBottom);

            Path path = new Path();
            // The path starts just past the top-left corner radius and goes clockwise around the
            // body. An arrow triangle is inserted on the edge that matches arrowDirection.
            path.moveTo(leftX + ca, topY);

            if (arrowDirection == ArrowDirection.Up) {
                // The arrow is centered on the bubble plus the shift from show(), with its tip at
                // the top of the view (y 0).
                int center = bounds.widthPx / 2 + alignOffset;
                path.lineTo(center - arrowWidth / 2, topY);
                path.lineTo(center, 0);
                path.lineTo(center + arrowWidth / 2, topY);
            }

            path.lineTo(rightX - ca, topY);
            // A quadratic curve with the corner as control point rounds each corner over ca
            // pixels.
            path.quadTo(rightX, topY, rightX, topY + ca);

            if (arrowDirection == ArrowDirection.Right) {
                int center = bounds.heightPx / 2 + alignOffset;
                path.lineTo(rightX, center - arrowWidth / 2);
                path.lineTo(bounds.xPx + bounds.widthPx, center);
                path.lineTo(rightX, center + arrowWidth / 2);
            }

            path.lineTo(rightX, bottomY - ca);
            path.quadTo(rightX, bottomY, rightX - ca, bottomY);

            if (arrowDirection == ArrowDirection.Down) {
                int center = bounds.widthPx / 2 + alignOffset;
                path.lineTo(center - arrowWidth / 2, bottomY);
                path.lineTo(center, bounds.yPx + bounds.heightPx);
                path.lineTo(center + arrowWidth / 2, bottomY);
            }

            path.lineTo(leftX + ca, bottomY);
            path.quadTo(leftX, bottomY, leftX, bottomY - ca);

            if (arrowDirection == ArrowDirection.Left) {
                int center = bounds.heightPx / 2 + alignOffset;
                path.lineTo(leftX, center - arrowWidth / 2);
                path.lineTo(0, center);
                path.lineTo(leftX, center + arrowWidth / 2);
            }

            path.lineTo(leftX, topY + ca);
            path.quadTo(leftX, topY, leftX + ca, topY);

            Paint paint = new Paint();
            // The shape is drawn into a bitmap the size of the bubble and used as its background,
            // so a new bitmap is made on each changed layout.
            Bitmap bitmap = Bitmap.createBitmap(bounds.widthPx, bounds.heightPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            setBackground(DensityUtils.toDrawable(bitmap));

            // The content takes the bubble's corner radius and fills the body area: the full size
            // minus the arrow side's offset, positioned by offsetLeft and offsetTop.
            if (contentView != null) {
                contentView.getLayer().setCornerRadius(cornerRadius);
                constraintSet.clone(this);
                constraintSet.setWidth(contentView.getId(), (bounds.getWidthInDp() - offsetRight) - offsetLeft, false);
                constraintSet.setHeight(contentView.getId(), (bounds.getHeightInDp() - offsetBottom) - offsetTop, false);
                constraintSet.alignLeft(contentView.getId(), 0, offsetLeft);
                constraintSet.alignTop(contentView.getId(), 0, offsetTop, false);
                constraintSet.applyTo(this);
            }
        }

        public void setContentView(TKView view) {
            // A view can have only one parent, so it is removed from its old one first; otherwise
            // addView would throw IllegalStateException.
            if (view != null && view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            this.contentView = view;
            addView(view);
        }
    }
}
