// Stand-in for the WheelView library by contrarywind (com.contrarywind.view.WheelView, 4.1.x), which no
// registry serves; written from the app's callers, not from the library's source. A small wheel: it
// draws the adapter's items around a centre row, scrolls by drag or tap, snaps to an item and
// reports the index it settles on.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel; the item in the centre row is the selected one.
 */
public class WheelView extends View {
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private float mLineSpacingMultiplier = 1.6f;
    private int mTextColorCenter = Color.BLACK;
    private int mTextColorOut = Color.GRAY;
    private int mVisibleCount = 7;
    /** Scroll position in items: the centre row shows item round(mPosition). */
    private float mPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private float mDownY, mLastY;
    private boolean mTouching, mDragging;
    /** Set by a touch, so that the index the wheel then settles on is reported. */
    private boolean mUserScrolled;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    /** Sets the items; the selected index stays as it is. */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /** Selects an item without telling the listener. */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mPosition = index;
        invalidate();
    }

    /** The index in the centre row, kept within the adapter's items. */
    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mPosition);
        return mCyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    /** Whether scrolling past the last item continues with the first. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Row height as a multiple of the text height. */
    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        invalidate();
    }

    /** How many rows fit in the wheel's height. */
    public void setItemsVisibleCount(int count) {
        // The count is used as given, so an even count puts the centre between two rows; the
        // library makes an even count odd and adds two hidden rows.
        mVisibleCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, mPaint.getTextSize()) * mLineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < count(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(mAdapter.getItem(i))));
        }
        int width = resolveSize((int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(itemHeight() * mVisibleCount), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Divider lines around the centre row.
        mPaint.setColor(mTextColorOut);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mPaint);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int first = (int) Math.floor(mPosition - getHeight() / h / 2) - 1;
        int last = (int) Math.ceil(mPosition + getHeight() / h / 2) + 1;
        for (int i = first; i <= last; i++) {
            if (!mCyclic && (i < 0 || i >= count)) {
                continue;
            }
            Object item = mAdapter.getItem(Math.floorMod(i, count));
            float rowCenter = centerY + (i - mPosition) * h;
            mPaint.setColor(Math.abs(rowCenter - centerY) < h / 2 ? mTextColorCenter : mTextColorOut);
            canvas.drawText(String.valueOf(item), centerX, rowCenter - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    /** The scroll range in items, for a wheel that does not wrap. */
    private float clamp(float position) {
        return mCyclic ? position : Math.max(0, Math.min(position, count() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mTouching = true;
                mDragging = false;
                mUserScrolled = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    mPosition = clamp(mPosition - (event.getY() - mLastY) / h);
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A dragged wheel snaps onto the nearest row in computeScroll.
                if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on a row scrolls that row into the centre.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / h);
                    smoothScrollTo(clamp(Math.round(mPosition) + rows), h);
                } else if (!mDragging) {
                    mUserScrolled = false;
                }
                mTouching = false;
                mDragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(float position, float h) {
        int from = Math.round(mPosition * h);
        mScroller.startScroll(0, from, 0, Math.round(position * h) - from);
        invalidate();
    }

    @Override
    public void computeScroll() {
        float h = itemHeight();
        if (mScroller.computeScrollOffset()) {
            mPosition = clamp(mScroller.getCurrY() / h);
            invalidate();
        } else if (!mTouching && mUserScrolled) {
            float target = clamp(Math.round(mPosition));
            if (Math.abs(target - mPosition) * h >= 1) {
                // Snap onto the nearest row, then report it when that scroll ends.
                smoothScrollTo(target, h);
            } else {
                mPosition = target;
                mUserScrolled = false;
                // The listener is called at once here, from computeScroll; the library posts that
                // call with a short delay.
                if (mListener != null) {
                    mListener.onItemSelected(getCurrentItem());
                }
            }
        }
    }
}
