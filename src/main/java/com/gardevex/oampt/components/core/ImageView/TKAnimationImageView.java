/*
 * Plays a frame-by-frame animation stored as the view's background. setAnimations installs a
 * frame-set resource as the background, and startFrames and stopFrames read that background back
 * as an AnimationDrawable to run it, or to rewind it and halt. A null background makes both calls
 * do nothing.
 */
package com.gardevex.oampt.components.core.ImageView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TKAnimationImageView extends AppCompatImageView {

    public TKAnimationImageView(Context context) {
        this(context, null);
    }

    public TKAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TKAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Generate a unique ID
        this.setId(View.generateViewId());
    }

    public void startFrames() {
        AnimationDrawable anim = (AnimationDrawable) this.getBackground();
        if (anim != null) {
            anim.start();
        }
    }

    public void stopFrames() {
        AnimationDrawable anim = (AnimationDrawable) this.getBackground();
        if (anim != null) {
            // Selecting frame 0 before stopping leaves the first frame on screen rather than the
            // frame playback reached.
            anim.selectDrawable(0);
            anim.stop();
        }
    }

    public void setAnimations(int frameSetId) {
        // Call this before startFrames: the resource must inflate to an AnimationDrawable, or the
        // casts in the start and stop methods throw.
        this.setBackgroundResource(frameSetId);
    }

    public void setHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;

        this.setVisibility(visibility);
    }
}
