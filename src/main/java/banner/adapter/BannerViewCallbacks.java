/*
 * Hooks a BannerAdapter subclass implements: create a holder, then bind one item given its real
 * index and the real item count.
 */
package banner.adapter;

import android.view.ViewGroup;

public interface BannerViewCallbacks<T, VH> {
    VH onCreateHolder(ViewGroup parent, int viewType);
    void bindViewHolder(VH holder, T data, int position, int size);
}
