package app.callback;

/**
 * 合并的监听.
 */
public interface CombinedListener extends
        ItemMovedListener,
        ItemSelectedListener,
        ItemDeletedListener {
}
