/*
 * Presents an audio picker as a form field that takes a local file and reports the uploaded file's
 * name. The audio view calls back through onAudioUpdated, which notifies the delegate and
 * revalidates silently. On attach, the view is placed below the title label at the title spacing.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;

import com.gardevex.oampt.components.core.AudioView.TKAudioView;
import com.gardevex.oampt.http.models.Common.LocalFile;

public class AudioFormItem extends FormItem<LocalFile, String>
        implements TKAudioView.AudioListener {

    public TKAudioView audioView = new TKAudioView(getContext());

    public AudioFormItem(Context context){
        super(context);
        addView(audioView);
    }

    @Override
    public void onAudioUpdated(TKAudioView mediaView) {
        if(delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        constraintSet.clone(this);
        audioView.setDelegate(this);
        constraintSet.placeBelow(audioView.getId(), titleLabel.getId(), titleValueSpacing);
        constraintSet.alignLeft(audioView.getId(), 0, 0);
        constraintSet.applyTo(this);
    }


    @Override
    public String getValue(){
        LocalFile audio = audioView.getAudio();
        // When there is no audio, or its status is anything other than Uploaded, the result is
        // null, so a required item fails until the upload completes.
        if(audio != null && audio.getStatus() == LocalFile.Status.Uploaded) {
            return audio.getFileName();
        }
        return null;
    }

    @Override
    public void setValue(LocalFile value) {
        super.setValue(value);
        audioView.setAudio(value);
    }
}
