package com.gardevex.oampt.components.core.VideoPlayer;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.Surface;
import android.view.View;

import app.http.api.HttpUtils;

import b.a.a.x.d_2;
import b.h.a.a.b1;
import b.h.a.a.c0;
import b.h.a.a.f0;
import b.h.a.a.i2.m;
import b.h.a.a.i2.u;
import b.h.a.a.l0;
import b.h.a.a.n0;
import b.h.a.a.p0;
import b.h.a.a.r1;
import b.h.a.a.s1;
import b.h.a.a.t1;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.StreamVolumeManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.Collections;

public class TKVideoPlayer extends TKView {

    
    
    
    ///////////////////////
    //       NORMAL      //
    ///////////////////////
    
    public String url;
    
    public SimpleExoPlayer player;
    
    /**
     * The player is built once per view and kept for its lifetime; no shown code replaces
     * this.player after construction.
     */
    public TKVideoPlayer(Context context) {
        
        super(context);
        
        // Setup player
        final SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext());
        // Checked while builder.u is still false, then set to true before the player is built from
        // this builder.
        d_2.c(!builder.u);
        builder.u = true;
        this.player = new SimpleExoPlayer(builder);
        
        final PlayerView view = new PlayerView(this.getContext());
        view.setPlayer(this.player);
        // The playback controls are not shown automatically when playback starts or ends.
        view.setControllerAutoShow(false);
        view.setId(View.generateViewId());
        
        this.addView(view);
        
        
        // Setup layout
        constraintSet.clone(this);
        // Uses the id generated just above; ConstraintSet addresses children by id.
        constraintSet.resetConstraints(view.getId(), 0);
        constraintSet.applyTo(this);
        
    }
    
    
    public String getUrl() {
        return this.url;
    }
    
    
    /**
     * Prepares before every start. setUrl returns without adding a media item for a blank url, so
     * call it with a real url first.
     */
    public void play() {
        this.player.prepare();
        this.player.a(true);
    }
    
    
    // 当视图从Window中移除之前
    @Override
    public void onDetachedFromWindow() {
        // Tears the player down when the view leaves the window. The field still references that
        // player afterwards, so play() after a detach acts on a torn-down player.
        super.onDetachedFromWindow();
        
        SimpleExoPlayer player = this.player;
        player.C();
        player.m_2.a(false);
        StreamVolumeManager volumeManager = player.o;
        StreamVolumeManager.c_2 receiver = volumeManager.e;
        if (receiver != null) {
            try {
                volumeManager.a.unregisterReceiver(receiver);
            } catch (RuntimeException ex) {
                m.b("StreamVolumeManager", "Error unregistering stream volume receiver", ex);
            }

            // Cleared so a second detach skips unregistering.
            volumeManager.e = null;
        }
        s1 wakeLockManager = player.p;
        wakeLockManager.d = false;
        wakeLockManager.a();
        t1 wifiLockManager = player.q_2;
        wifiLockManager.d = false;
        wifiLockManager.a();
        c0 audioFocusManager = player.n;
        audioFocusManager.c = null;
        audioFocusManager.a();
        player.c.C();
        player.B();
        Surface surface = player.t;
        if (surface != null) {
            // The surface is released only when player.u is set. The reference is dropped in both
            // cases.
            if (player.u) {
                surface.release();
            }

            player.t = null;
        }

        // Reset after the call, so this block runs at most once until M is set again.
        if (player.M) {
            u taskManager = player.L;
            d_2.a(taskManager);
            taskManager.b(0);
            player.M = false;
        }

        player.G = Collections.emptyList();
    }
    
    
    public void setUrl(String url) {
        this.url = url;
        
        if (this.player.z()) {
            
            SimpleExoPlayer player = this.player;
            player.C();
            player.n.a(player.g(), 1);
            
            n0 playerImpl = player.c;
            int count = playerImpl.l.size();
            // count is read from the same list, so this check always holds: every item is removed.
            d_2.a(count >= 0 && count <= playerImpl.l.size());
            int windowIndex = playerImpl.s();
            r1 oldTimeline = playerImpl.z.a;
            int oldSize = playerImpl.l.size();
            // t is incremented here and again before message 6, once for each of the two updates.
            ++playerImpl.t;
            playerImpl.a(0, count);
            r1 newTimeline = playerImpl.A();
            b1 oldInfo = playerImpl.z;
            long position = playerImpl.e();
            Pair<Object, Long> periodPosition;
            // The old position is mapped only when both timelines are non-empty.
            if (!oldTimeline.c() && !newTimeline.c()) {
                int currentIndex = playerImpl.s();
                periodPosition = oldTimeline.a(playerImpl.a, playerImpl.j, currentIndex, f0.a(position));
                b.h.a.a.i2.c0.a(periodPosition);
                Object periodUid = periodPosition.first;
                // -1 means the old period uid is absent from the new timeline.
                if (newTimeline.a(periodUid) == -1) {
                    Object nextPeriodUid = p0.a(playerImpl.a, playerImpl.j, playerImpl.r, playerImpl.s, periodUid, oldTimeline, newTimeline);
                    if (nextPeriodUid != null) {
                        newTimeline.a(nextPeriodUid, playerImpl.j);
                        int nextWindowIndex = playerImpl.j.c;
                        periodPosition = playerImpl.a(newTimeline, nextWindowIndex, newTimeline.a(nextWindowIndex, playerImpl.a).a());
                    }
                    else {
                        // Window index -1 always goes with -9223372036854775807L (Long.MIN_VALUE +
                        // 1).
                        periodPosition = playerImpl.a(newTimeline, -1, -9223372036854775807L);
                    }
                }
            }
            else {
                // True only when items existed before and none remain. An empty old timeline keeps
                // the current window and position.
                boolean resetPosition = !oldTimeline.c() && newTimeline.c();
                periodPosition = playerImpl.a(newTimeline, resetPosition ? -1 : playerImpl.B(), resetPosition ? -9223372036854775807L : position);
            }

            b1 newInfo = playerImpl.a(oldInfo, newTimeline, periodPosition);
            int playbackState = newInfo.d;
            // Forces state 4 only when items existed, all of them were removed, and the old window
            // index falls outside the new timeline.
            if (playbackState != 1 && playbackState != 4 && count > 0 && count == oldSize && windowIndex >= newInfo.a.b()) {
                newInfo = newInfo.a(4);
            }

            p0 internalPlayer = playerImpl.g;
            b.h.a.a.d2.p0 shuffleOrder = playerImpl.x;
            internalPlayer.g.a(20, 0, count, shuffleOrder).sendToTarget();
            newInfo = newInfo.a((l0)null);
            b1 stoppedInfo = newInfo.a(1);
            ++playerImpl.t;
            playerImpl.g.g.a(6).sendToTarget();
            playerImpl.a(stoppedInfo, false, 4, 0, 1, false);
            player.G = Collections.emptyList();
            
        }
        
        // A blank url only clears the player; no item is set.
        if (HttpUtils.isBlank((CharSequence) url)) return;
        
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.b_4 = url == null ? null : Uri.parse(url);
        MediaItem build = mediaItem.a();
        this.player.a(build);
        
    }
    
    
}
