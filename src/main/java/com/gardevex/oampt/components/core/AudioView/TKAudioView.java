/*
 * Shows a voice-message bubble that moves through the Waiting, Loading, Ready and Error states.
 * Tapping an empty bubble opens a TKAudioRecordView with this view as its delegate. The finished
 * recording is read into memory and uploaded under a dated name, and the upload result either sets
 * the audio, which builds a player and moves to Ready, or moves to Error. Once audio is set, taps
 * start or pause playback through a lazily created MediaPlayer, and the bubble's width grows with
 * the clip's duration. The delete button asks for confirmation, then clears the audio and returns
 * to Waiting; the delegate is told after a successful upload and after a deletion.
 */
package com.gardevex.oampt.components.core.AudioView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import app.shared.ui.alert.AlertPresenter;
import app.common.CommonUtils;
import app.http.api.file.FileApi;
import app.model.enums.MediaType;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKAnimationImageView;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadReq;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadRes;

import java.io.File;
import java.io.FileInputStream;

public class TKAudioView extends TKView implements TKAudioRecordView.RecordListener, MediaPlayer.OnCompletionListener {
    public interface AudioListener {
        void onAudioUpdated(TKAudioView sender);
    }

    /**
     * Waiting means there is no audio and the microphone icon is shown, Loading means an upload is
     * in flight, Ready means the audio can be played, and Error means the upload failed. Taps on
     * the bubble are ignored in Loading and Error, leaving only the delete button active.
     */
    public enum AudioState {
        Waiting, Loading, Ready, Error
    }

    public AudioState state;
    public LocalFile audio;
    /**
     * In Ready, the bubble is 20 units per second of audio, clamped to the range from minWidth to
     * maxWidth; Waiting uses defaultWidth. The overridden getters and setters below return and
     * store these fields.
     */
    public int minWidth = 60, maxWidth = 200, defaultWidth = 80;
    /**
     * When false, Waiting hides the whole bubble and Ready hides the delete button. It is read
     * only in setState, so a change shows up at the next state change.
     */
    public boolean editable = true;

    @Override
    public int getMinWidth() {
        return minWidth;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public AudioListener delegate;
    public TKControl container;
    public TKButton deleteButton;
    public TKImageView micIcon;
    public TKLabel statusLabel;
    public TKAnimationImageView waveAnimation;
    public TKLabel durationLabel;

    public MediaPlayer player;

    /**
     * Creates and synchronously prepares a player for the audio's URL on first use and returns the
     * same instance after that. It returns null when there is no audio or when preparing fails; in
     * the failure case the new player is released and the field stays null, so the next call tries
     * again.
     */
    private MediaPlayer getPlayer() {
        if (player == null) {
            if (audio == null)
                return null;
            MediaPlayer newPlayer = new MediaPlayer();
            newPlayer.setOnCompletionListener(this);
            try {
                newPlayer.setDataSource(audio.getUrl());
                newPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                newPlayer.release();
                return null;
            }
            player = newPlayer;
        }
        return player;
    }

    public TKAudioView(Context context) {
        this(context, null);
    }

    public TKAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the container with its microphone, status, wave and duration children, laying them
     * out with the shared constraint set cloned from the container. It then reuses that set,
     * cloned from this view, for the outer layout: the bubble is 36 tall and anchored left, and
     * the 44-wide delete button sits to its right. The constructor ends in Waiting.
     */
    public TKAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new TKControl(getContext());
        addView(container);
        deleteButton = new TKButton(getContext());
        addView(deleteButton);

        micIcon = new TKImageView(getContext());
        statusLabel = new TKLabel(getContext());
        waveAnimation = new TKAnimationImageView(getContext());
        durationLabel = new TKLabel(getContext());
        container.addView(micIcon);
        container.addView(statusLabel);
        container.addView(durationLabel);
        container.addView(waveAnimation);
        constraintSet.clone(container);
        micIcon.setImage(R.mipmap.microphone_button);
        constraintSet.centerHorizontally(micIcon.getId(), 0);
        constraintSet.centerVertically(micIcon.getId(), 0);
        statusLabel.setFont(DimensionValue.regular(14));
        statusLabel.setTextColor(ThemeColors.GRAY);
        constraintSet.centerHorizontally(statusLabel.getId(), 0);
        constraintSet.centerVertically(statusLabel.getId(), 0);
        waveAnimation.setAnimations(R.drawable.pic_audio);
        constraintSet.centerVertically(waveAnimation.getId(), 0);
        constraintSet.alignLeft(waveAnimation.getId(), 0, 8);
        durationLabel.setFont(DimensionValue.regular(16));
        durationLabel.setTextColor(ThemeColors.GRAY);
        constraintSet.centerVertically(durationLabel.getId(), 0);
        constraintSet.alignRight(durationLabel.getId(), 0, 8);
        constraintSet.applyTo(container);
        constraintSet.clone(this);

        container.getLayer().setCornerRadius(18.0F);
        container.getLayer().setBorderWidth(1, true);
        container.getLayer().setBorderColor(ThemeColors.LIGHT_GRAY);
        container.addTarget(this, this::onPlayTapped, ControlEvent.TouchUpInside);
        constraintSet.setWidth(container.getId(), defaultWidth, false);
        constraintSet.setHeight(container.getId(), 36, false);
        constraintSet.alignTop(container.getId(), 0, 0, false);
        constraintSet.alignBottom(container.getId(), 0, 0, false);
        constraintSet.alignLeft(container.getId(), 0, 0);

        deleteButton.setImage(R.mipmap.delete_audio, ControlState.Normal);
        deleteButton.addTarget(this, this::onDeleteTapped, ControlEvent.TouchUpInside);
        constraintSet.setWidth(deleteButton.getId(), 44, false);
        constraintSet.setHeight(deleteButton.getId(), 0, false);
        constraintSet.alignTop(deleteButton.getId(), 0, 0, false);
        constraintSet.alignBottom(deleteButton.getId(), 0, 0, false);
        constraintSet.toRightOf(deleteButton.getId(), container.getId(), 0);
        constraintSet.applyTo(this);
        setState(AudioState.Waiting);
    }

    public final void onPlayTapped(Object sender) {
        if (state == AudioState.Loading || state == AudioState.Error)
            return;
        if (state == AudioState.Waiting) {
            // A new recorder is created on each tap; it requests permission and shows itself in
            // its own popup, reporting back through onRecordingFinished.
            TKAudioRecordView recorder = new TKAudioRecordView(getContext());
            recorder.setDelegate(this);
            recorder.requestPermissionAndShow();
            return;
        }
        // Pauses if the clip is playing; otherwise it rewinds to the start, plays, and starts the
        // wave frames. When getPlayer returns null, the tap does nothing.
        if (getPlayer() != null && getPlayer().isPlaying()) {
            stopPlayback();
        }
        else if (getPlayer() != null && !getPlayer().isPlaying()) {
            waveAnimation.startFrames();
            getPlayer().seekTo(0);
            getPlayer().start();
        }
    }


    /**
     * Uses pause rather than stop, so the prepared player can be restarted later with seekTo(0)
     * and start.
     */
    public final void stopPlayback() {
        if (getPlayer() == null)
            return;

        waveAnimation.stopFrames();
        if (getPlayer().isPlaying()) {
            getPlayer().pause();
        }
    }

    public final void onDeleteTapped(Object sender) {
        // Only the confirm action clears anything; the cancel button has no action.
        TKAlertView alert = new TKAlertView(getContext(), "删除语音", "确认删除该语音？");
        TKAlertView.AlertButton okButton = new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, () -> {
            // The audio is cleared before stopPlayback, but the player field still holds the old
            // player, so getPlayer returns it and pausing still works. The player is released
            // later by setAudio or on detach.
            audio = null;
            stopPlayback();
            setState(AudioState.Waiting);
            if (delegate != null) {
                delegate.onAudioUpdated(this);
            }
        });
        TKAlertView.AlertButton cancel = new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null);
        TKAlertView.AlertButton[] buttons = { okButton, cancel };
        AlertPresenter.present(buttons, alert);
    }

    /**
     * Name of the most recent upload; each upload callback compares its request's name with this
     * field, so only the latest upload's result is applied.
     */
    public String fileName;

    @Override
    public void onRecordingFinished(TKAudioRecordView sender, String audioPath) {
        // Moves to Loading, then reads the whole file into a byte array sized from its length. If
        // reading throws, the method returns without uploading.
        setState(AudioState.Loading);
        File f = new File(audioPath);
        byte[] fileData = new byte[(int)f.length()];
        try (FileInputStream stream = new FileInputStream(f)) {
            stream.read(fileData);
        } catch (Exception e) {
            return;
        }
        fileName = CommonUtils.getDatedId();
        FileUploadReq req = new FileUploadReq();
        req.setFileType(MediaType.Audio);
        req.setFileName(fileName);
        new FileApi().uploadFile(fileData, req, false, res -> {
            // Drops the result if a newer upload has replaced fileName or the state has left
            // Loading. For example, deleting during an upload sets Waiting, so the late response
            // is ignored.
            if (!req.getFileName().equals(fileName) || state != AudioState.Loading)
                return;
            FileUploadRes result = (FileUploadRes) res;
            // A code of 0 is treated as success: setAudio builds a player for the returned file
            // and moves to Ready, or to Waiting if that player cannot be prepared.
            if (result.getCode() == 0) {
                setAudio(result.getData());
                if (delegate != null) {
                    delegate.onAudioUpdated(this);
                }
            }
            else {
                setState(AudioState.Error);
            }
        }, err -> {
            if (!req.getFileName().equals(fileName) || state != AudioState.Loading)
                return;
            setState(AudioState.Error);
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    @Override
    public void onDetachedFromWindow() {
        if (player != null) {
            stopPlayback();
            player.release();
            player = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Waiting and Ready reapply the container width through a fresh clone of the constraints,
     * while Loading and Error keep the current width and only switch which children are visible.
     */
    private void setState(AudioState state) {
        this.state = state;
        switch (state) {
            case Waiting:
                constraintSet.clone(this);
                constraintSet.setWidth(container.getId(), defaultWidth, false);
                constraintSet.applyTo(this);
                statusLabel.setHidden(true);
                micIcon.setHidden(false);
                waveAnimation.setHidden(true);
                durationLabel.setHidden(true);
                deleteButton.setHidden(true);
                container.setHidden(!editable);
                break;
            case Loading:
                statusLabel.setText("上传中");
                statusLabel.setHidden(false);
                micIcon.setHidden(true);
                waveAnimation.setHidden(true);
                durationLabel.setHidden(true);
                deleteButton.setHidden(false);
                break;
            case Ready:
                // Ready without audio returns early, so the state field reads Ready while the
                // views stay as they were.
                if (audio == null) {
                    return;
                }
                // The duration is rounded down to whole seconds with a minimum of 1. For example,
                // 7300 ms gives 7 s and a width of 140; 2 s gives 40, which is raised to 60; and
                // 12 s gives 240, which is capped at 200.
                int seconds = Math.max(getPlayer().getDuration() / 1000, 1);
                durationLabel.setText(seconds + " \"");
                int width = seconds * 20;
                if (width >= maxWidth) {
                    width = maxWidth;
                } else if (width < minWidth) {
                    width = minWidth;
                }
                constraintSet.clone(this);
                constraintSet.setWidth(container.getId(), width, false);
                constraintSet.applyTo(this);
                statusLabel.setHidden(true);
                micIcon.setHidden(true);
                waveAnimation.setHidden(false);
                durationLabel.setHidden(false);
                deleteButton.setHidden(!editable);
                container.setHidden(false);
                break;
            case Error:
                statusLabel.setText("上传失败");
                statusLabel.setHidden(false);
                micIcon.setHidden(true);
                waveAnimation.setHidden(true);
                durationLabel.setHidden(true);
                deleteButton.setHidden(false);
                break;
        }
    }

    public LocalFile getAudio() {
        return audio;
    }

    public void setAudio(LocalFile audio) {
        // Passing null leaves getPlayer returning null, which leads to Waiting.
        this.audio = audio;
        // Releasing and dropping the player makes getPlayer build one for the new URL. The state
        // then follows whether that succeeded.
        if (player != null) {
            player.release();
        }
        player = null;
        if (getPlayer() == null) {
            setState(AudioState.Waiting);
        }
        else
        setState(AudioState.Ready);
    }

    public AudioListener getDelegate() {
        return delegate;
    }

    public void setDelegate(AudioListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Only stores the flag; the views change at the next setState.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
