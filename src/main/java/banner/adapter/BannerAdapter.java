/*
 * A RecyclerView adapter base for a looping banner. Subclasses supply holder creation and binding
 * through BannerViewCallbacks. The reported item count adds loopMode extra pages when there is
 * more than one item. Each adapter position is mapped back to a data index by getRealPosition
 * before binding and click handling.
 */
package banner.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.http.api.HttpUtils;
import banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements BannerViewCallbacks<T, VH> {

    public List<T> data = new ArrayList<>();
    public OnBannerListener listener;
    // Extra pages added to the item count when there is more than one item
    public int loopMode = 2;

    public BannerAdapter(List<T> data) {
        setData(data);
    }

    public void setData(List<T> data) {
        // A null list becomes an empty list; any other list is kept by reference, so later outside
        // changes to it show through.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    @Override
    public int getItemCount() {
        // With 3 items and loopMode 2 this reports 5; with 1 or 0 items it reports the real count
        // with no extra pages.
        return getRealCount() > 1 ? getRealCount() + loopMode : getRealCount();
    }

    @Override
    public final void onBindViewHolder(@NonNull final VH holder, int position) {
        final int realPosition = getRealPosition(position);

        bindViewHolder(holder, data.get(realPosition), realPosition, getRealCount());
        if (listener != null) {
            // The click listener is attached only when a listener exists at bind time. A listener
            // set later reaches only holders bound afterwards.
            holder.itemView.setOnClickListener(v -> listener.onBannerClick(data.get(realPosition), realPosition));
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public int getRealCount() {
        return data == null ? 0 : data.size();
    }

    public int getRealPosition(int position) {
        // Only a loopMode of exactly 2 passes true to wrapIndex; any other value passes false.
        return HttpUtils.wrapIndex(loopMode == 2, position, getRealCount());
    }
}
