/*
 * Control states as int values: Normal is 0 and the others are single bits.
 */
package app.ui.layout;

public enum ControlState {
    Normal(0),
    Highlighted(1),
    Disabled(2),
    Selected(4);
    
    public final int value;

    private ControlState(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
