/*
 * Shows a list of strings as one-line labels inside a scroll view, one label per view height, and
 * schedules a repeating timer task that drives the scrolling. Every setter except setInfinite
 * stores its value and calls rebuildLabels. rebuildLabels cancels the running timer, recreates all
 * labels from texts, places them according to scrollDirection, resets currentIndex to 0 and
 * schedules a fresh task. Attaching to a window and any changed layout also rebuild, so label
 * sizes follow the current height; detaching cancels the timer. The scheduled task is handed this
 * view.
 */
package com.gardevex.oampt.components.core.AutoScrollLabel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.ui.layout.DimensionValue;
import app.scroll.AutoScrollTask;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TKAutoScrollLabel extends TKView {

    /**
     * Source strings, one label each; setTexts keeps the caller's list itself, so later edits to
     * it show only after the next rebuild.
     */
    public List<String> texts = new ArrayList<>();
    /**
     * Labels from the last rebuild, in the same order as texts; the list is replaced as a whole,
     * not edited in place.
     */
    public List<TKLabel> labels = new ArrayList<>();
    /**
     * Replaced by a new Timer on every rebuild, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    public Timer timer = new Timer();

    public int textAlignment = 5;
    public int textColor;
    public DimensionValue font = DimensionValue.regular(14.0F);
    public TKScrollView scrollView;
    public TKView contentView;
    public ScrollDirection scrollDirection = ScrollDirection.Up;
    /**
     * Reset to 0 by each rebuild; nothing else in this class changes it.
     */
    public int currentIndex;
    public int animationDuration = 1200;
    /**
     * Milliseconds; used as both the first delay and the period of the scheduled task.
     */
    public int scrollTimeInterval = 3000;
    /**
     * The constructor sets this to true; setInfinite changes it without a rebuild.
     */
    public boolean infinite;

    /**
     * Constructor
     *
     * @param context Context
     */
    public TKAutoScrollLabel(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public TKAutoScrollLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public TKAutoScrollLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scroll view holds a single content view that receives every label; each label's
        // place inside it comes from its constraints, not from the order of children.
        this.scrollView = new TKScrollView(getContext());
        this.contentView = new TKView(getContext());
        this.scrollView.addView(contentView);
        addView(this.scrollView);
        this.scrollView.setVerticalScrollBarEnabled(false);
        // Uses the constraintSet inherited from TKView to size the scroll view against this view.
        constraintSet.clone(this);
        constraintSet.matchParent(this.scrollView.getId(), 0);
        constraintSet.applyTo(this);
        this.infinite = true;
    }

    /**
     * Get animation duration
     *
     * @return float
     */
    public float getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Get font
     *
     * @return DimensionValue
     */
    public DimensionValue getFont() {
        return font;
    }

    /**
     * Get infinite
     *
     * @return boolean
     */
    public boolean getInfinite() {
        return infinite;
    }

    /**
     * Get scroll direction
     *
     * @return ScrollDirection
     */
    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    /**
     * Get scroll time interval
     *
     * @return float
     */
    public float getScrollTimeInterval() {
        return scrollTimeInterval;
    }

    @Override
    public int getTextAlignment() {
        return textAlignment;
    }

    /**
     * Get text color
     *
     * @return int
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Get texts
     *
     * @return List<String>
     */
    public List<String> getTexts() {
        return texts;
    }

    /**
     * Rebuild labels
     */
    public void rebuildLabels() {
        // Cancel first so a task from an earlier rebuild does not keep firing alongside the new
        // one.
        stopTimer();
        contentView.removeAllViews();
        List<TKLabel> newLabels = new ArrayList<>(texts.size());
        for (int i = 0; i < texts.size(); i++) {
            TKLabel label = new TKLabel(getContext());
            contentView.addView(label);
            newLabels.add(label);
            // top is the label's offset in the content view, in multiples of the view height h.
            // For Up with 3 texts: label 0 at h, label 1 at 2h, label 2 (the last) at 0, above the
            // first.
            int top = 0;
            switch (scrollDirection) {
                case Up:
                    top = i == texts.size() - 1 ? 0 : getHeight() * (i + 1);
                    // Posted so the offset is applied after the constraints below take effect; the
                    // same runnable is posted once per label. Scrolling to h shows label 0 first;
                    // with one text or none the offset stays 0.
                    scrollView.post(() -> {
                        if (texts.size() <= 1) {
                            scrollView.setScrollY(0);
                        } else {
                            scrollView.setScrollY(getHeight());
                        }
                    });
                    break;
                case Down:
                    // Down mirrors Up: earlier texts sit higher and the last sits at the bottom.
                    // With 4 texts the multiples are 2, 1, 0 for labels 0 to 2 and 3 for label 3.
                    top = i == texts.size() - 1 ? (texts.size() - 1) : (texts.size() - 2) - i;
                    top = getHeight() * top;
                    scrollView.post(() -> {
                        if (texts.size() <= 1) {
                            scrollView.setScrollY(0);
                        } else {
                            // h times (size - 2) is where label 0 sits, for example 2h with 4
                            // texts, so the first text is the one shown.
                            scrollView.setScrollY(getHeight() * (texts.size() - 2));
                        }
                    });
                    break;
                default:
                    break;
            }

            label.setText(texts.get(i));
            label.setFont(font);
            label.setTextAlignment(textAlignment);
            label.setTextColor(textColor);
            // The tag keeps the label's index in texts.
            label.setTag(i);
            label.setNumberOfLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            // Cloning per label picks up the constraints applied in earlier iterations before this
            // label's are added.
            constraintSet.clone(contentView);
            constraintSet.setWidth(label.getId(), 0, false);
            // Each label is exactly one view height; before the first layout getHeight() is 0,
            // which is why onLayout rebuilds once the size is known.
            constraintSet.setHeight(label.getId(), getHeight(), true);
            constraintSet.startToStart(label.getId(), 0, 0);
            constraintSet.endToEnd(label.getId(), 0, 0);
            constraintSet.topToTop(label.getId(), 0, top, true);
            constraintSet.applyTo(contentView);
        }
        labels = newLabels;
        currentIndex = 0;
        // The task receives this view; it first runs after one interval and then once per
        // interval.
        AutoScrollTask task = new AutoScrollTask(this);
        timer = new Timer();
        timer.schedule(task, scrollTimeInterval, scrollTimeInterval);
    }

    /**
     * Stop timer
     */
    public void stopTimer() {
        if (timer != null) timer.cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilding on attach restarts the timer that onDetachedFromWindow cancels.
        rebuildLabels();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a changed frame rebuilds, since label heights and offsets depend on getHeight().
        if (changed) {
            rebuildLabels();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false delivers no touch event to the children, so the scroll view cannot be
        // dragged by hand and touches are reported as not handled.
        return false;
    }

    /**
     * Set animation duration
     *
     * @param animationDuration int
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        rebuildLabels();
    }

    /**
     * Set font
     *
     * @param font DimensionValue
     */
    public void setFont(DimensionValue font) {
        this.font = font;
        rebuildLabels();
    }

    /**
     * Set infinite
     *
     * @param infinite boolean
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * Set scroll direction
     *
     * @param scrollDirection ScrollDirection
     */
    public void setScrollDirection(ScrollDirection scrollDirection) {
        this.scrollDirection = scrollDirection;
        rebuildLabels();
    }

    /**
     * Set scroll time interval
     *
     * @param scrollTimeInterval int
     */
    public void setScrollTimeInterval(int scrollTimeInterval) {
        this.scrollTimeInterval = scrollTimeInterval;
        rebuildLabels();
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        rebuildLabels();
    }

    /**
     * Set text color
     *
     * @param textColor int
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        rebuildLabels();
    }

    /**
     * Set texts
     *
     * @param texts List<String>
     */
    public void setTexts(List<String> texts) {
        this.texts = texts;
        rebuildLabels();
    }

    /**
     * ScrollDirection
     */
    public enum ScrollDirection {
        /**
         * Up
         */
        Up,
        /**
         * Down
         */
        Down
    }
}
