/*
 * RecyclerView holder showing one TKLabel inside a TKView that wraps its content. The label gets a
 * regular 16 font and start alignment. The root's constraint set is copied, the label's
 * constraints are reset, and the set is applied back. A touch listener tints the row with
 * pressedColor while it is pressed and restores normalColor afterwards. Both colours start at 0,
 * which is transparent, until a caller sets them. reset, bind and release have empty bodies.
 */
package app.collection;

import android.view.View;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.tableview.TableIndexPath;
import app.ui.layout.DimensionValue;
import app.ui.layout.DpConstraintSet;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.managers.Theme.ThemeManager;

public class ThemedLabelHolder extends RecyclerView.ViewHolder implements ThemeManager.ThemeContainer {
      public int normalColor;
      public int pressedColor;
      public DpConstraintSet constraints;
      public Context context;
      public TKView rootView;
      public TKLabel titleLabel;

      public ThemedLabelHolder(Context context) {
         super(createRoot(context));
         this.constraints = new DpConstraintSet();
         this.context = context;
         this.rootView = (TKView)this.itemView;
         this.titleLabel = new TKLabel(context);
         this.rootView.addView(this.titleLabel);
         this.titleLabel.setFont(DimensionValue.regular(16.0F));
         this.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
         // This runs after addView, so the copied set already includes the label whose constraints
         // are reset next.
         this.constraints.clone(this.rootView);
         this.constraints.resetConstraints(this.titleLabel.getId(), 0);
         this.constraints.applyTo(this.rootView);
         // Highlight while pressed, restore on release or cancel
         this.rootView.setOnTouchListener((v, event) -> {
            // Codes 0, 1 and 3 are the MotionEvent actions DOWN, UP and CANCEL. Moves leave the
            // colour as it is.
            switch (event.getAction()) {
               case 0:
                  v.setBackgroundColor(this.pressedColor);
                  break;
               case 1:
               case 3:
                  v.setBackgroundColor(this.normalColor);
                  break;
               default:
                  break;
            }

            // Returning false leaves the touch unconsumed, so the view's own click handling still
            // runs.
            return false;
         });
      }

      private static ViewGroup createRoot(Context context) {
         TKView root = new TKView(context);
         // This root wraps its content in both directions, unlike the full-width roots of the
         // other holders.
         root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         return root;
      }

      public void reset() {
      }

      public void bind(TableIndexPath position) {
      }

      public void release() {
      }
   }
