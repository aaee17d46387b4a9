// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.data.Entry), which no registry serves;
// written from the app's callers, not from the library's source.
package com.github.mikephil.charting.data;

/**
 * One point of a data set: x, y and an object the app attaches to it.
 */
public class Entry {
    /**
     * The fields are final, so entries cannot change after creation, unlike the library's Entry,
     * which has setX and setY.
     */
    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
