/*
 * Indexes a list from its end; n must be from 1 to size, otherwise get throws
 * IndexOutOfBoundsException.
 */
package app.common.util.lists;

import java.util.List;

public class ListHelper {

    /**
     * The n-th element counted from the end, so n = 1 gives the last one.
     */
    public static <T> T fromEnd(List<T> list, int n) {
        return list.get(list.size() - n);
    }
}
