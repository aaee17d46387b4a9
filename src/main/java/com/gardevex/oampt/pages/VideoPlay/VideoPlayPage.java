/*
 * Full-screen video activity. initialize hides the navigation bar, fills a black container with a
 * video player loaded from the "VIDEO_URL" intent extra, and overlays a 44-unit back button near
 * the top-left that exits through exitWithDefault. Playback starts in onAttachedToWindow, which
 * relies on initialize having created the player.
 */
package com.gardevex.oampt.pages.VideoPlay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.VideoPlayer.TKVideoPlayer;

public class VideoPlayPage extends ThemedActivity {
    public TKVideoPlayer player;

    public void onBackClicked(Object sender) {
        this.exitWithDefault();
    }

    @Override
    public void onAttachedToWindow() {
        // Starts playback once the window is attached; player must already be assigned by
        // initialize.
        super.onAttachedToWindow();
        this.player.play();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        this.init();

        this.navigationBar.setHidden(true);

        this.contentContainer.setBackgroundColor(Color.BLACK);
        player = new TKVideoPlayer(this);
        this.contentContainer.addView(player);

        TKButton backButton = new TKButton(this);
        // Added after the player, so the button is drawn over the full-size video.
        this.contentContainer.addView(backButton);

        Intent intent = this.getIntent();
        // A missing extra gives null, which is passed to setUrl as is.
        String url = intent.getStringExtra("VIDEO_URL");
        player.setUrl(url);

        constraintSet.clone(this.contentContainer);
        constraintSet.fillParent(player.getId(), 0);
        backButton.setImageForState(R.drawable.back_white, ControlState.Normal);
        backButton.addEventHandler(this, this::onBackClicked, ControlEvent.TouchUpInside);
        constraintSet.setWidth(backButton.getId(), 44, false);
        constraintSet.setHeight(backButton.getId(), 44, false);
        constraintSet.alignLeft(backButton.getId(), 0, 12);
        constraintSet.alignTop(backButton.getId(), 0, 24, false);
        constraintSet.applyTo(this.contentContainer);
    }
}
