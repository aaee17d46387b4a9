// Stand-in for the WheelView library by contrarywind (com.contrarywind.listener.OnItemSelectedListener,
// 4.1.x), which no registry serves; written from the app's callers, not from the library's source.
package com.contrarywind.listener;

/**
 * Told the index a WheelView settles on after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
