/*
 * Control event kinds whose values are distinct single bits from 1 to 1024, so several can be
 * OR-ed into one int mask.
 */
package app.ui.layout;

public enum ControlEvent {
    TouchDown(1),
    TouchDownRepeat(2),
    TouchDragInside(8),
    TouchDragOutside(16),
    TouchDragEnter(32),
    TouchDragExit(64),
    TouchUpInside(128),
    TouchUpOutside(256),
    TouchCancel(512),
    ValueChanged(1024);
    
    public final int value;

    private ControlEvent(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
