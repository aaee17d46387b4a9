/*
 * RecyclerView holder whose item view is a new TKView, full width and content height. rootView is
 * that same view, typed as TKView.
 */
package app.collection;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.gardevex.oampt.components.core.View.TKView;

public class SectionHolder extends RecyclerView.ViewHolder {
   public TKView rootView;
   public enum SectionType {
      CollectionHeader,   // 整个集合的顶部
      CollectionFooter,   // 整个集合的底部
      SectionHeader,      // 板块的顶部
      SectionFooter       // 板块的底部
   }

   public SectionHolder(Context context) {
      // createRoot is static because the view must exist before the ViewHolder constructor
      // receives it.
      super(createRoot(context));
      this.rootView = (TKView)this.itemView;
   }

   private static ViewGroup createRoot(Context context) {
      TKView root = new TKView(context);
      root.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return root;
   }
}
