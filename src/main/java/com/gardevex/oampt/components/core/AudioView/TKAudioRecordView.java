/*
 * Shows a press-and-hold voice recorder inside a full-screen popup. requestPermissionAndShow must
 * run first: once the microphone permission is granted, it shows the popup and slides the button
 * up. A press on the button starts a MediaRecorder writing AAC audio in an MPEG-4 container to a
 * timestamp-named cache file. Dragging off the button switches to a cancel prompt, and lifting the
 * finger or reaching the maximum duration calls stopRecording, which either deletes the file or
 * hides the popup and passes the path to the delegate. The nested HudView reads the outer view's
 * state and recorder fields to show the matching prompt and a loudness meter.
 */
package com.gardevex.oampt.components.core.AudioView;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.base.util.res.LocaleHelper;
import app.common.CommonUtils;
import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;
import com.blankj.utilcode.util.FileUtils;
import app.support.utils.permission.PermissionRequest;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import java.io.File;
import java.io.IOException;

/**
 * Implementing OnInfoListener lets the recorder's max-duration event end a recording through the
 * same stopRecording path as a finger lift.
 */
public class TKAudioRecordView extends TKView implements MediaRecorder.OnInfoListener {
    /**
     * Called from the delivering branch of stopRecording with the absolute path of the recorded
     * file; that branch does not delete the file itself.
     */
    public interface RecordListener {
        void onRecordingFinished(TKAudioRecordView sender, String audioPath);
    }


    /**
     * Idle hides the HUD, Recording is shown while the finger is on the button, WillCancel while
     * it is off the button, and TooShort is shown for 1500 ms after a rejected recording before
     * returning to Idle.
     */
    public enum RecordState {
        Idle, Recording, WillCancel, TooShort,
    }

    /**
     * Set by the permission callback; while it is false, a press on the button creates no
     * recorder, so the later finger lift does nothing.
     */
    public boolean permissionGranted;
    public RecordListener delegate;
    public TKButton button;
    public MediaRecorder recorder;
    public HudView hud;
    public LayoutInScreenPopup popup;
    /**
     * Read by HudView.updateForState; change it only through setState so the HUD stays in step.
     */
    public RecordState state = RecordState.Idle;

    /**
     * In milliseconds; passed to setMaxDuration, so the recorder reports MAX_DURATION_REACHED to
     * onInfo after 60000 ms.
     */
    public int maxDuration = 60 * 1000;
    /**
     * A recording whose elapsed time is at or below this is rejected, because the check uses <=: a
     * press of exactly 1000 ms is still too short.
     */
    public int minDuration = 1 * 1000;
    /**
     * Wall-clock milliseconds taken just before start(); stopRecording subtracts it to measure the
     * length.
     */
    public long recordStartTime;

    /**
     * Absolute path of the current output file, set to null once that file is deleted.
     */
    public String outputPath;

    /**
     * Places a 156×156 HUD centred in the view and a full-width, 84-tall button along the bottom,
     * using one constraint set applied once. The popup then wraps this whole view at match-parent
     * size.
     */
    public TKAudioRecordView(Context context) {
        super(context);
        hud = new HudView(getContext());
        addView(hud);
        button = new TKButton(getContext());
        addView(button);
        constraintSet.clone(this);
        constraintSet.setWidth(hud.getId(), 156, false);
        constraintSet.setHeight(hud.getId(), 156, false);
        constraintSet.centerHorizontally(hud.getId(), 0);
        constraintSet.centerVertically(hud.getId(), 0);
        button.setImage(R.mipmap.microphone, ControlState.Normal);
        button.setTitle("长按录音", ControlState.Normal);
        button.setTitle("正在录音", ControlState.Selected);
        button.setTitleColor(Color.WHITE, ControlState.Normal);
        button.setFont(DimensionValue.regular(16));
        button.setImageTitleSpacing(8);
        button.setBackgroundColor(ThemeColors.BLUE, ControlState.Normal);
        button.setBackgroundColor(Color.parseColor("#5896eb"), ControlState.Selected);
        constraintSet.setWidth(button.getId(), 0, false);
        constraintSet.setHeight(button.getId(), 84, false);
        constraintSet.alignBottom(button.getId(), 0, 0, false);
        constraintSet.alignLeft(button.getId(), 0, 0);
        constraintSet.alignRight(button.getId(), 0, 0);
        constraintSet.applyTo(this);

        // The popup's content is this view, so showing or dismissing the popup shows or hides the
        // entire recorder.
        popup = new LayoutInScreenPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public RecordListener getDelegate() {
        return delegate;
    }

    public void setDelegate(RecordListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Slides the button down by its own layout height over 250 ms and dismisses the popup only
     * when the animation ends. This is the reverse of the slide in requestPermissionAndShow.
     */
    public void hideWithAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationY", button.getLayoutParams().height);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(250);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popup.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Once permission is granted, shows the popup centred over the current activity's content
     * container and animates translationY from the button's height to 0. On denial it only clears
     * the flag, and nothing is shown.
     */
    public void requestPermissionAndShow() {
        PermissionRequest permissionRequestor = new PermissionRequest(new String[]{Manifest.permission_group.MICROPHONE});
        permissionRequestor.callback = new PermissionRequest.Callback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                popup.showAtLocation(HttpUtils.currentActivity.getContentContainer(), Gravity.CENTER, 0, 0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationY", button.getLayoutParams().height, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator);
                animatorSet.setDuration(250);
                animatorSet.start();
            }

            @Override
            public void onDenied() {
                permissionGranted = false;
            }
        };
        permissionRequestor.request();
    }

    /**
     * Returns early when no recorder exists. This happens when permission is missing, when prepare
     * failed, or when onInfo already stopped the recording before the finger lifts, so the second
     * call is harmless.
     */
    public final void stopRecording() {
        if (recorder == null)
            return;
        // the recorded file is kept only when it was handed to the delegate
        boolean shouldDelete = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when it is called right after start; the file is then marked for deletion.
            recorder.stop();
        }
        catch (RuntimeException e) {
            shouldDelete = true;
        }
        // Reset and release run on every path so the recorder's resources are freed; nulling the
        // field turns later calls into no-ops.
        recorder.reset();
        recorder.release();
        recorder = null;
        // Checked in this order: cancel first, then too short, then delivery. For example, with
        // minDuration 1000, a press of 800 ms becomes TooShort and its file is deleted, while a
        // press of 3000 ms released on the button hides the popup and calls the delegate.
        if (state == RecordState.WillCancel) {
            shouldDelete = true;
            setState(RecordState.Idle);
        }
        else if (System.currentTimeMillis() - recordStartTime <= minDuration) {
            shouldDelete = true;
            // The popup stays visible here; HudView returns the state to Idle after 1500 ms.
            setState(RecordState.TooShort);
        }
        else {
            setState(RecordState.Idle);
            hideWithAnimation();
            if (delegate != null) {
                delegate.onRecordingFinished(this, outputPath);
            }
        }
        if (shouldDelete) {
            FileUtils.delete(outputPath);
            outputPath = null;
        }
        // Restores the button's unselected look on every exit path past the null check.
        button.setSelected(false);
    }

    /**
     * The single place where the state changes, so the HUD is refreshed on every change.
     */
    private void setState(RecordState state) {
        this.state = state;
        hud.updateForState();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Lets the children handle the event first and returns their result unchanged. The
        // button's left, top, right and bottom are in this view's coordinates, the same space as
        // the event's x and y here.
        boolean res = super.dispatchTouchEvent(event);
        Rect buttonRect = new Rect(button.getLeft(), button.getTop(), button.getRight(), button.getBottom());
        boolean insideButton = buttonRect.contains((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the area around the button closes the recorder instead of recording.
                if (!insideButton) {
                    hideWithAnimation();
                    break;
                }
                if (permissionGranted) {
                    // Each press gets a new timestamp-named file in the cache directory, replacing
                    // the previous path.
                    outputPath = new File(LocaleHelper.getCacheDir(), CommonUtils.getTimestamp()).getAbsolutePath();
                    // MediaRecorder needs this call order: source, output format, encoder, then
                    // parameters and output file, then prepare, then start. Audio is recorded at
                    // 16 kHz in mono.
                    recorder = new MediaRecorder();
                    recorder.setOnInfoListener(this);
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setAudioSamplingRate(16000);
                    recorder.setAudioChannels(1);

                    recorder.setOutputFile(outputPath);
                    recorder.setMaxDuration(maxDuration);
                    try {
                        recorder.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        recorder.release();
                        recorder = null;
                        FileUtils.delete(outputPath);
                        outputPath = null;
                        break;
                    }
                    recordStartTime = System.currentTimeMillis();
                    recorder.start();
                    setState(RecordState.Recording);
                    button.setSelected(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // On every move the state follows the finger's position, so lifting it while it is
                // off the button leads stopRecording into the WillCancel branch.
                if (insideButton) {
                    setState(RecordState.Recording);
                }
                else
                    setState(RecordState.WillCancel);
                break;
            case MotionEvent.ACTION_UP:
                stopRecording();
                break;
        }
        return res;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    /**
     * An inner class rather than a static one, so it can read the outer state and recorder fields
     * and call the outer setState.
     */
    public class HudView extends TKView {
        public TKImageView icon;
        public TKImageView levelIcon;
        public TKLabel label;

        public HudView(Context context) {
            super(context);
            getLayer().setCornerRadius(15.0F);
            // A rounded panel filled with black at 70% opacity.
            setBackgroundColor(LocaleHelper.withAlpha(Color.BLACK, 0.7f));
            icon = new TKImageView(getContext());
            levelIcon = new TKImageView(getContext());
            label = new TKLabel(getContext());
            addView(icon);
            addView(levelIcon);
            addView(label);
            constraintSet.clone(this);
            icon.setImage(R.mipmap.voice_level0);
            // The icon and levelIcon get the same top offset of 44 and both are centred
            // horizontally, so they overlap; updateForState shows one of them at a time.
            constraintSet.alignTop(icon.getId(), 0, 44, false);
            constraintSet.centerHorizontally(icon.getId(), 0);
            constraintSet.alignTop(levelIcon.getId(), 0, 44, false);
            constraintSet.centerHorizontally(levelIcon.getId(), 0);
            label.setTextColor(Color.WHITE);
            label.setFont(DimensionValue.regular(16));
            constraintSet.setWidth(label.getId(), 0, false);
            constraintSet.alignLeft(label.getId(), 0, 0);
            constraintSet.alignRight(label.getId(), 0, 0);
            constraintSet.alignBottom(label.getId(), 0, 25, false);
            constraintSet.applyTo(this);
            // The outer state starts as Idle, so a new HUD begins hidden.
            updateForState();
        }

        // picks the level image from the recorder's current loudness and repeats every 100 ms
        public final void updateLevel() {
            int level = R.mipmap.voice_level0;
            if (recorder != null) {
                int recorderAmp = recorder.getMaxAmplitude();
                if (recorderAmp > 1) {
                    // getMaxAmplitude returns the peak since its last call, so each 100 ms poll
                    // measures its own interval. Values of 1 or below stay at level0, which also
                    // keeps log10(0) out of the calculation. Each level covers a 10 dB band: for
                    // example, an amplitude of 1000 gives 20·3 = 60 dB, which falls into level4.
                    double decibel = 20 * Math.log10(recorderAmp);
                    if (decibel < 30) {
                        level = R.mipmap.voice_level0;
                    }
                    else if (decibel < 40) {
                        level = R.mipmap.voice_level1;
                    }
                    else if (decibel < 50) {
                        level = R.mipmap.voice_level2;
                    }
                    else if (decibel < 60) {
                        level = R.mipmap.voice_level3;
                    }
                    else if (decibel < 70) {
                        level = R.mipmap.voice_level4;
                    }
                    else {
                        level = R.mipmap.voice_level5;
                    }
                }
            }
            levelIcon.setImage(level);
            // The loop keeps going when no recorder exists and shows level0 in the meantime.
            handler.postDelayed(this::updateLevel, 100);
        }

        /**
         * updateLevel first posts when the view is attached, and the posts stop at detach.
         */
        public Handler handler = new Handler();

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Clearing first ensures that at most one polling chain is running after an attach.
            handler.removeCallbacksAndMessages(null);
            updateLevel();
        }

        @Override
        protected void onDetachedFromWindow() {
            handler.removeCallbacksAndMessages(null);
            super.onDetachedFromWindow();
        }

        /**
         * Every visible state sets the label text and which of the two icons is shown; Idle hides
         * the whole HUD.
         */
        public void updateForState() {
            switch (state) {
                case Idle:
                    setHidden(true);
                    break;
                case Recording:
                    setHidden(false);
                    label.setText("手指上滑取消录音");
                    icon.setHidden(true);
                    levelIcon.setHidden(false);
                    break;
                case WillCancel:
                    setHidden(false);
                    label.setText("松开手指取消录音");
                    icon.setImage(R.mipmap.not_sent);
                    icon.setHidden(false);
                    levelIcon.setHidden(true);
                    break;
                case TooShort:
                    setHidden(false);
                    label.setText("录音时间太短");
                    icon.setImage(R.mipmap.audio_error);
                    icon.setHidden(false);
                    levelIcon.setHidden(true);
                    // Uses a Handler on the current thread's looper. After 1500 ms it returns to
                    // Idle only if the state is still TooShort, so a new recording started in the
                    // meantime is not hidden.
                    new Handler(msg -> {
                        if (msg.what == 0 && state == RecordState.TooShort) {
                            TKAudioRecordView.this.setState(RecordState.Idle);
                        }
                        return false;
                    }).sendEmptyMessageDelayed(0, 1500);
                    break;
            }
        }

    }


}
