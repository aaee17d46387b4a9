/*
 * Wraps an ExoPlayer and a PlayerView bound to it in a TKView, so a page can show a video from a
 * URL. setUrl stores the URL and loads it as the player's media item, and play then prepares the
 * player and starts playback once it is ready; setting a URL alone does not start anything.
 * Detaching releases the player and attaching again builds a replacement, rebinds the view and
 * reloads the stored URL, so url is the state that outlives each player.
 */
package com.gardevex.oampt.components.core.VideoPlayer;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.Surface;
import android.view.View;

import app.http.api.HttpUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.Collections;

public class TKVideoPlayer extends TKView {

    
    
    
    ///////////////////////
    //       NORMAL      //
    ///////////////////////
    
    public String url;
    
    /**
     * Replaced by a new instance on reattach after a detach, so read this field again instead of
     * keeping an earlier reference.
     */
    public SimpleExoPlayer player;
    
    private PlayerView playerView;
    
    /**
     * Set by detach and cleared by attach; it keeps the first attach after construction from
     * building a second player.
     */
    private boolean playerReleased;
    
    /**
     * The player is built here and built again when the view is attached after a detach.
     */
    public TKVideoPlayer(Context context) {
        
        super(context);
        
        // Setup player
        final SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext());
        this.player = builder.build();
        
        final PlayerView view = new PlayerView(this.getContext());
        view.setPlayer(this.player);
        this.playerView = view;
        view.setControllerAutoShow(false);
        view.setId(View.generateViewId());
        
        this.addView(view);
        
        
        // Setup layout
        constraintSet.clone(this);
        constraintSet.resetConstraints(view.getId(), 0);
        constraintSet.applyTo(this);
        
    }
    
    
    public String getUrl() {
        return this.url;
    }
    
    
    public void play() {
        // prepare must come before playback; with playWhenReady true, playback begins as soon as
        // the player is ready.
        this.player.prepare();
        this.player.setPlayWhenReady(true);
    }
    
    
    // 当视图从Window中移除之前
    @Override
    public void onDetachedFromWindow() {
        // Tears the player down when the view leaves the window. A new player is built when the
        // view is attached again.
        super.onDetachedFromWindow();
        
        this.player.release();
        this.playerReleased = true;
    }
    
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        if (!this.playerReleased) return;
        this.player = new SimpleExoPlayer.Builder(getContext()).build();
        this.playerView.setPlayer(this.player);
        this.playerReleased = false;
        // The new player starts empty, so the stored URL is loaded again, but it is not prepared,
        // so play is still needed.
        if (!HttpUtils.isBlank(this.url)) {
            this.player.setMediaItem(MediaItem.fromUri(this.url));
        }
    }
    
    
    public void setUrl(String url) {
        this.url = url;
        
        if (this.player.isPlaying()) {
            
            // stop(true) also resets the player, clearing the old media item before the new one is
            // set.
            this.player.stop(true);
            
        }
        
        // When HttpUtils.isBlank accepts the URL it is stored but not loaded, so a player that was
        // playing is left stopped.
        if (HttpUtils.isBlank(url)) return;
        
        this.player.setMediaItem(MediaItem.fromUri(url));
        
    }
    
    
}
