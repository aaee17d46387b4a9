/*
 * A touchable view that keeps a ControlState and restyles itself, by background color and alpha,
 * from values stored per state, and notifies registered handlers of touch events. onTouch,
 * setEnabled and setSelected change state and then call updateState, which runs
 * applyBackgroundColor and applyAlpha only once the view is attached; onAttachedToWindow catches
 * up on any changes made before that. Handlers are grouped by ControlEvent value and called by
 * fireEvent, with the control itself as the sender.
 */
package com.gardevex.oampt.components.core.Control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;

import com.gardevex.oampt.components.core.View.TKView;

import java.util.HashMap;
import java.util.Map;

public class TKControl extends TKView implements View.OnTouchListener, View.OnClickListener {

    public enum HorizontalAlignment {
        Center,
        Left,
        Right,
        Fill
    }

    public enum VerticalAlignment {
        Center,
        Top,
        Bottom,
        Fill
    }

    @FunctionalInterface
    public interface EventHandler {
        void onEvent(Object sender);
    }

    /**
     * Keyed by ControlState.getValue(); SparseIntArray returns 0 for a missing key, so a stored
     * color of 0 counts as no color for that state.
     */
    public SparseIntArray backgroundColors = new SparseIntArray();
    /**
     * Keyed by ControlState.getValue(); a missing or negative entry counts as no alpha for that
     * state.
     */
    public SparseArray<Float> alphas = new SparseArray<>();
    /**
     * Event value to a map of sender to handler, so each sender keeps at most one handler per
     * event and adding again replaces it; HashMap iteration gives no firing order.
     */
    public SparseArray<HashMap<Object, EventHandler>> eventHandlers = new SparseArray<>();
    public ControlState state = ControlState.Normal;
    /**
     * Set at ACTION_DOWN from the view's left, top, right and bottom, which are in parent
     * coordinates, and used by the later UP and MOVE checks.
     */
    public Rect touchBounds;

    public TKControl(Context context) {
        this(context, null);
    }

    public void addEventHandler(Object sender, EventHandler eventHandler, ControlEvent event) {
        // The per-event map is created on first use and put back each time, so a new map is stored
        // the first time an event gets a handler.
        HashMap<Object, EventHandler> events = eventHandlers.get(event.getValue());
        if (events == null) events = new HashMap<>();
        events.put(sender, eventHandler);
        eventHandlers.put(event.getValue(), events);
    }

    /**
     * Every handler gets this control as its sender, not the key it was registered under; an
     * exception from one handler is printed and skips the handlers still left in the loop.
     */
    public final void fireEvent(final ControlEvent event) {
        final HashMap<Object, EventHandler> eventHandlerHashMap = eventHandlers.get(event.getValue());
        if (eventHandlerHashMap == null || eventHandlerHashMap.entrySet().size() == 0) return;
        try {
            for (final Map.Entry<Object, EventHandler> field : eventHandlerHashMap.entrySet()) {
                field.getValue().onEvent(this);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order is the current state, then Normal, then 1; for example, Selected with no entry
     * but Normal set to 0.5 gives 0.5. Highlighted with no entry of its own leaves the current
     * alpha untouched, so the previous state's alpha stays.
     */
    public final void applyAlpha() {
        Float alpha = alphas.get(state.getValue());
        if (alpha != null && alpha >= 0) {
            setAlpha(alpha);
        } else if (!state.equals(ControlState.Highlighted)) {
            alpha = alphas.get(ControlState.Normal.getValue());
            if (alpha != null && alpha >= 0) {
                setAlpha(alpha);
            } else {
                setAlpha(1);
            }
        }
    }

    /**
     * Same fallback as applyAlpha, except that with no color for the state or for Normal the
     * background is left unchanged rather than reset.
     */
    public final void applyBackgroundColor() {
        int color = backgroundColors.get(state.getValue());
        if (color != 0) {
            setBackgroundColor(color);
        } else if (!state.equals(ControlState.Highlighted)) {
            color = backgroundColors.get(ControlState.Normal.getValue());
            if (color != 0) {
                setBackgroundColor(color);
            }
        }
    }

    /**
     * Only repaints at once when the given state is the current one; otherwise the color is
     * applied at the next state change into that state.
     */
    public void setBackgroundColorFor(int color, ControlState state) {
        backgroundColors.put(state.getValue(), color);
        if (this.state.equals(state)) {
            applyBackgroundColor();
        }
    }

    public void setAlphaFor(float alpha, ControlState state) {
        alphas.put(state.getValue(), alpha);
        if (this.state.equals(state)) {
            applyAlpha();
        }
    }

    // Other names callers use for the methods above.
    public void addTarget(Object sender, EventHandler eventHandler, ControlEvent event) { addEventHandler(sender, eventHandler, event); }
    public void setBackgroundColor(int color, ControlState state) { setBackgroundColorFor(color, state); }
    public void setBackgroundColorForState(int color, ControlState state) { setBackgroundColorFor(color, state); }
    public void setAlpha(float alpha, ControlState state) { setAlphaFor(alpha, state); }

    /**
     * State changes made before attach are stored but not painted; onAttachedToWindow calls this
     * again to paint them.
     */
    public void updateState() {
        if (!attached) return;
        applyBackgroundColor();
        applyAlpha();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (state.equals(ControlState.Disabled)) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                highlighted = true;
                state = ControlState.Highlighted;
                updateState();
                fireEvent(ControlEvent.TouchDown);
                touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                break;
            case MotionEvent.ACTION_UP:
                highlighted = false;
                state = selected ? ControlState.Selected : ControlState.Normal;
                updateState();
                // Event coordinates are local to the view, so left and top are added to compare
                // with the parent-based touchBounds; a view at left 100 touched at x 30 checks
                // 130.
                if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    fireEvent(ControlEvent.TouchUpInside);
                } else {
                    fireEvent(ControlEvent.TouchUpOutside);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                highlighted = false;
                state = selected ? ControlState.Selected : ControlState.Normal;
                updateState();
                fireEvent(ControlEvent.TouchCancel);
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds only drops the highlight; no touch event fires, and moving
                // back inside does not restore it.
                if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    highlighted = false;
                    state = selected ? ControlState.Selected : ControlState.Normal;
                    updateState();
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        state = enabled ? (selected ? ControlState.Selected : ControlState.Normal) : ControlState.Disabled;
        updateState();
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        state = selected ? ControlState.Selected : (enabled ? ControlState.Normal : ControlState.Disabled);
        updateState();
    }

    @Override
    public void onClick(View view) {

    }

    public TKControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This control listens to its own touches and clicks, so onTouch runs before the view's
        // default touch handling.
        setOnTouchListener(this);
        setOnClickListener(this);
    }

}
