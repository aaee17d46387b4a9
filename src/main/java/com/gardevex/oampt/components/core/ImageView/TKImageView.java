/*
 * A rounded image view whose background is drawn by a BackgroundDrawer bound to it. Its image is
 * either a drawable resource, cross-faded for 400 ms while ThemeManager reports a transition, or
 * content loaded by Glide from a Uri or a remote path. The image field holds the last resource set
 * through transitionToImage. It is the starting layer for the next cross-fade and the placeholder
 * for the Glide loads.
 */
package com.gardevex.oampt.components.core.ImageView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.background.BackgroundDrawer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gardevex.oampt.managers.Theme.ThemeManager;

public class TKImageView extends RoundedImageView {

	public BackgroundDrawer layer;
	public boolean hidden;
	/**
	 * Resource id last passed to transitionToImage. 0 means none yet, and in that case transitions
	 * are skipped.
	 */
	public int image;

	public TKImageView(Context context) {
		this(context, null);
	}

	public TKImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super (context, attrs, defStyleAttr);

		this.layer = new BackgroundDrawer(this);

		// Generate ID if needed
		if (this.getId() == -1) {
			this.setId(View.generateViewId());
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged (w, h, oldw, oldh);
		this.layer.suppressNextUpdate ();
	}

	@Override
	public void setBackgroundColor(int color) {
		// Routes the colour to the layer instead of the view's own background, and clears any
		// gradient so the solid colour is what gets applied.
		this.layer.backgroundColor = color;
		this.layer.gradientColors = null;

		this.layer.applyBackground (0);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		this.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	public void setImage(int imageIndex) {
		// Check our transition
		boolean transition = ThemeManager.sharedManager ().isTransitioning ();

		// Update our image
		this.transitionToImage (imageIndex, transition ? 400 : 0);
	}

	public void setImageWithUri(Uri uri) {
		// The current resource image is shown until the load completes.
		this.loadUri (uri, this.image);
	}

	public void setImageWithRemotePath(String path) {
		this.loadRemote (path, this.image);
	}

	public BackgroundDrawer getLayer() {
		return this.layer;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public int getImage() {
		return image;
	}
	
	public void transitionToImage (int image, int duration)
	{
	    // Check duration
	    if (duration > 0 && this.image != 0)
        {
            // Grab our previous drawable and our new drawable
            Drawable previous = this.getDrawable ();
            Drawable drawable = null;

            // Reuse the target layer of a running transition
            if (previous instanceof TransitionDrawable)
            {
                TransitionDrawable old = (TransitionDrawable) previous;
                int layers = old.getNumberOfLayers ();

                if (layers > 1)
                {
                    drawable = old.getDrawable (1);
                } else
                {
                    drawable = this.getResources ().getDrawable (this.image);
                }
            } else
            {
                drawable = this.getResources ().getDrawable (this.image);
            }

            // Grab our next drawable
            Drawable next = this.getResources ().getDrawable (image);

            // Create our transition drawable
            TransitionDrawable transition = new TransitionDrawable (new Drawable[] {drawable, next});
            // Cross-fade fades the first layer out while the second fades in, rather than drawing
            // the second over an opaque first.
            transition.setCrossFadeEnabled (true);

            // Update our drawable
            this.setImageDrawable (transition);

            // Start transition
            transition.startTransition (duration);
        } else
        {
            // Update image immediately
            this.setImageResource (image);
        }

        // Store our updated image
        this.image = image;
	}
	
	public void loadUri (Uri remote, int placeHolder) {
        Context context = getContext ();

	    RequestBuilder<Drawable> request;

	    request = Glide.with (context).asDrawable ();

	    request = request.load (remote);

	    // Disables Glide's own fade, so the loaded image replaces the placeholder at once.
	    request = request.dontAnimate ();
	    request = request.placeholder (placeHolder);
	    request.into (this);
    }

	public void loadRemote (String remote, int placeHolder) {
       Context context = this.getContext ();

        RequestBuilder<Drawable> request;

        // Same request as loadUri from a string path. load already yields a Drawable request here,
        // so no asDrawable call is needed.
        request = Glide.with (context).load (remote);
        request = request.dontAnimate ();
        request = request.placeholder (placeHolder);
        request.into (this);
    }
}
