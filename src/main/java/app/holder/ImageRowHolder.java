/*
 * RecyclerView holder with one TKImageView inside a TKView root that is full width and content
 * height. The image is added first. The constraint set is then cloned from the root, the image's
 * constraints are reset with 0, and the set is applied back to the root.
 */
package app.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.layout.DpConstraintSet;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.View.TKView;

public class ImageRowHolder extends RecyclerView.ViewHolder {
    public DpConstraintSet constraints;
    public TKImageView imageView;
    public TKView rootView;

    public ImageRowHolder(Context context) {
        super(createRoot(context));
        this.constraints = new DpConstraintSet();
        this.rootView = (TKView)this.itemView;
        this.imageView = new TKImageView(context);
        this.rootView.addView(this.imageView);
        this.constraints.clone(this.rootView);
        this.constraints.resetConstraints(this.imageView.getId(), 0);
        this.constraints.applyTo(this.rootView);
    }

    private static ViewGroup createRoot(Context context) {
        TKView root = new TKView(context);
        // With this off, a touch does not move focus to the row before any click handling.
        root.setFocusableInTouchMode(false);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
