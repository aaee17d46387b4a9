// Stand-in for the WheelView library by contrarywind (com.contrarywind.adapter.WheelAdapter, 4.1.x),
// which no registry serves; written from the app's callers, not from the library's source.
package com.contrarywind.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter<T> {
    /**
     * The library's interface also declares indexOf.
     */
    int getItemsCount();

    T getItem(int index);
}
