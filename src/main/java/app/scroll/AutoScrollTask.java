/*
 * Timer step that moves a TKAutoScrollLabel's stacked labels on by one label height. Each run
 * posts to the UI thread, because the timer thread may not touch views. It reads and writes the
 * label's public state directly. The previous label moves to the far end by top margin, the rest
 * shift one height, and the scroll view animates one height. currentIndex then steps forward and
 * wraps.
 */
package app.scroll;

import android.animation.ObjectAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ThreadUtils;
import com.gardevex.oampt.components.core.AutoScrollLabel.TKAutoScrollLabel;
import com.gardevex.oampt.components.core.Label.TKLabel;

import java.util.TimerTask;

public class AutoScrollTask extends TimerTask {
   public final TKAutoScrollLabel label;

   public AutoScrollTask(TKAutoScrollLabel label) {
      this.label = label;
   }

   public void run() {
      ThreadUtils.runOnUiThread(() -> {
         // At least two labels are needed. Unless infinite is set, the steps stop once
         // currentIndex reaches the last label.
         if (this.label.labels.size() >= 2 && (this.label.infinite || this.label.currentIndex != this.label.labels.size() - 1)) {
            switch (this.label.scrollDirection) {
               case Up:
                  this.label.scrollView.scrollTo(0, 0);
                  // This is the label before the current one, wrapping around. With 3 labels,
                  // index 0 gives 2 and index 2 gives 1.
                  int targetIndex = this.label.currentIndex == 0 ? this.label.labels.size() : this.label.currentIndex;
                  targetIndex--;

                  for (int i = 0; i < this.label.labels.size(); i++) {
                     TKLabel labelView = this.label.labels.get(i);
                     ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)labelView.getLayoutParams();
                     if (i == targetIndex) {
                        // The moved label goes to the bottom slot. For example, with 3 labels 40
                        // px high its topMargin becomes 80, while every other label moves up 40.
                        layoutParams.topMargin = this.label.getHeight() * (this.label.labels.size() - 1);
                     } else {
                        layoutParams.topMargin -= this.label.getHeight();
                     }

                     labelView.setLayoutParams(layoutParams);
                  }

                  // Starting from scrollY 0, this animates scrollY down the stack by one label
                  // height.
                  ObjectAnimator animator = ObjectAnimator.ofInt(this.label.scrollView, "scrollY", new int[]{this.label.getHeight()});
                  animator.setDuration(this.label.animationDuration);
                  animator.start();

                  // Advanced at once, not when the animation ends. The last index wraps to 0.
                  this.label.currentIndex = this.label.currentIndex >= this.label.labels.size() - 1 ? 0 : this.label.currentIndex + 1;
                  break;
               case Down:
                  // The mirror of Up: start at the bottom of the stack, put the previous label at
                  // margin 0, push the rest down one height, then animate scrollY back to (n − 2)
                  // × height.
                  this.label.scrollView.scrollTo(0, this.label.getHeight() * (this.label.labels.size() - 1));
                  int targetIndexx = this.label.currentIndex == 0 ? this.label.labels.size() : this.label.currentIndex;
                  targetIndexx--;

                  for (int i = 0; i < this.label.labels.size(); i++) {
                     TKLabel labelViewx = this.label.labels.get(i);
                     ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)labelViewx.getLayoutParams();
                     if (i == targetIndexx) {
                        layoutParams.topMargin = 0;
                     } else {
                        layoutParams.topMargin += this.label.getHeight();
                     }

                     labelViewx.setLayoutParams(layoutParams);
                  }

                  ObjectAnimator animatorx = ObjectAnimator.ofInt(this.label.scrollView, "scrollY", new int[]{(this.label.labels.size() - 2) * this.label.getHeight()});
                  animatorx.setDuration(this.label.animationDuration);
                  animatorx.start();
                  this.label.currentIndex = this.label.currentIndex >= this.label.labels.size() - 1 ? 0 : this.label.currentIndex + 1;
            }
         }
      });
   }
}
