/*
 * Keeps the background shape of one target view: its border, corner radii, and either a solid
 * colour or a two-colour gradient. It redraws after each change. Every setter stores its value and
 * then calls applyBackground, which converts dp to pixels. A TKImageView target takes its border
 * and corners itself. Any other view gets a GradientDrawable as its background. With a non-zero
 * duration the previous drawable cross-fades into the new one. The fields are public, so code that
 * writes them directly must call refresh afterwards.
 */
package app.background;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import app.base.util.res.LocaleHelper;
import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.R;

public class BackgroundDrawer {
   /**
    * Single radius in dp, used unless cornerRadii holds exactly eight values.
    */
   public float cornerRadius;
   /**
    * Eight dp values, one x and one y radius per corner, in the order topStart, topEnd, bottomEnd,
    * bottomStart.
    */
   public float[] cornerRadii;
   /**
    * Read as pixels when useCustomBorder is true, otherwise as dp.
    */
   public int borderWidth;
   public int borderColor;
   // 1 means no solid color is set
   public int backgroundColor = 1;
   public int[] gradientColors;
   public boolean useCustomBorder;
   // Direction of gradientColors: 0 left to right, 1 top to bottom.
   public int gradientType;
   public View target;
   public boolean skipNextUpdate;
   /**
    * Last drawable given to a non-image target. It is edited in place by an unanimated update and
    * is the start layer of an animated one.
    */
   public Drawable currentDrawable;

   public BackgroundDrawer(View targetView) {
      this.target = targetView;
   }

   /**
    * For a non-image target, the applyBackground call below meets the flag and returns at once,
    * clearing it. For a TKImageView the flag is cleared at the end of that call.
    */
   public void suppressNextUpdate() {
      this.skipNextUpdate = true;
      this.applyBackground(0);
   }

   public void useDefaultGradient() {
      this.gradientColors = new int[]{LocaleHelper.getColor(R.color.gradient_start), LocaleHelper.getColor(R.color.gradient_end)};
      this.backgroundColor = 1;
      this.applyBackground(0);
   }

   /**
    * With isCustom true the width is used as pixels unchanged; with false it is treated as dp.
    */
   public void setBorder(int width, boolean isCustom) {
      this.borderWidth = width;
      this.useCustomBorder = isCustom;
      this.applyBackground(0);
   }

   public void setBorderWidth(int i) {
      this.borderWidth = i;
      this.useCustomBorder = false;
      this.applyBackground(0);
   }

   public void setBorderColor(int j) {
      this.borderColor = j;
      this.applyBackground(0);
   }

   public void setCornerRadius(float dP) {
      this.cornerRadius = dP;
      this.applyBackground(0);
   }

   public void setCornerRadii(float topStart, float topEnd, float bottomEnd, float bottomStart) {
      float topStartPx = topStart;
      float topEndPx = topEnd;
      float bottomEndPx = bottomEnd;
      float bottomStartPx = bottomStart;
      // Each corner gets equal x and y radii, the pair layout GradientDrawable.setCornerRadii
      // expects. For example, (4, 8, 0, 0) gives {4, 4, 8, 8, 0, 0, 0, 0}.
      this.cornerRadii = new float[]{topStartPx, topStartPx, topEndPx, topEndPx, bottomEndPx, bottomEndPx, bottomStartPx, bottomStartPx};
      this.applyBackground(0);
   }

   public void setBackgroundColor(int backgroundColor, int animationDuration) {
      this.backgroundColor = backgroundColor;
      // Through these setters, a solid colour and a gradient never stay set together.
      this.gradientColors = null;
      this.applyBackground(animationDuration);
   }

   // Other names callers use for the setters above.
   public void setBorderWidth(int width, boolean isCustom) { setBorder(width, isCustom); }
   public void setBottomBorder(int width, boolean isCustom) { setBorder(width, isCustom); }
   public void setBackgroundColor(int backgroundColor) { setBackgroundColor(backgroundColor, 0); }
   public void refresh(int duration) { applyBackground(duration); }

   public final void applyBackground(int duration) {
      if (this.target != null) {
         int borderWidthPx;
         if (this.useCustomBorder) {
            borderWidthPx = this.borderWidth;
         } else {
            borderWidthPx = DensityUtils.dpToPx(this.borderWidth);
         }

         // dpToPx gives a whole pixel count, kept as an int.
         int cornerRadiusPx = DensityUtils.dpToPx(this.cornerRadius);
         Drawable oldDrawable = this.currentDrawable;
         float[] cornerRadiiPx = null;
         // Any length other than eight falls back to cornerRadius.
         if (this.cornerRadii != null && this.cornerRadii.length == 8) {
            cornerRadiiPx = new float[8];

            for (int i = 0; i < this.cornerRadii.length; i++) {
               cornerRadiiPx[i] = (float)DensityUtils.dpToPx(this.cornerRadii[i]);
            }
         }

         if (this.target instanceof TKImageView) {
            ((TKImageView)this.target).setBorderWidth((float)borderWidthPx);
            ((TKImageView)this.target).setBorderColor(this.borderColor);
            // Indices 0, 2, 6 and 4 take one radius per corner, in the order topStart, topEnd,
            // bottomStart, bottomEnd.
            if (cornerRadiiPx == null) {
               ((TKImageView)this.target).setCornerRadius((float)cornerRadiusPx);
            } else {
               ((TKImageView)this.target).setCornerRadius(cornerRadiiPx[0], cornerRadiiPx[2], cornerRadiiPx[6], cornerRadiiPx[4]);
            }
         } else {
            // While the flag is set, a non-image target returns here without touching its
            // background or currentDrawable.
            if (this.skipNextUpdate) {
               this.skipNextUpdate = false;
               return;
            }

            GradientDrawable drawable;
            // An animated update needs a new object, because the cross-fade must hold the old and
            // the new drawable as separate layers.
            if (this.currentDrawable != null && this.currentDrawable instanceof GradientDrawable && duration == 0) {
               drawable = (GradientDrawable)this.currentDrawable;
            } else {
               drawable = new GradientDrawable();
            }

            drawable.setStroke(borderWidthPx, this.borderColor);
            // 1 is the no-colour sentinel, so here a reused drawable keeps its earlier fill.
            if (this.backgroundColor != 1) {
               drawable.setColor(this.backgroundColor);
            }

            if (this.gradientColors != null) {
               drawable.setColors(this.gradientColors);
               // Any gradientType other than 1 gives left to right.
               drawable.setOrientation(this.gradientType == 1 ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT);
            }

            if (cornerRadiiPx == null) {
               drawable.setCornerRadius((float)cornerRadiusPx);
            } else {
               drawable.setCornerRadii(cornerRadiiPx);
            }

            this.currentDrawable = drawable;
         }

         // The duration is in milliseconds. For example, setBackgroundColor(c, 300) after an
         // earlier draw fades over 300 ms, while the very first draw is set directly.
         if (oldDrawable != null && duration != 0) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{oldDrawable, this.currentDrawable});
            transitionDrawable.setCrossFadeEnabled(true);
            this.target.setBackground(transitionDrawable);
            transitionDrawable.startTransition(duration);
         } else {
            this.target.setBackground(this.currentDrawable);
         }

         this.skipNextUpdate = false;
      }
   }
}
