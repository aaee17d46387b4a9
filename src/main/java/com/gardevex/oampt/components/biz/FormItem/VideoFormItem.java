/*
 * Wraps a VideoGridView as a form field. setValue loads LocalFile entries into the grid, and
 * getValue reports the file names of only the uploaded ones. Adding a video notifies the delegate
 * and revalidates.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;

import com.gardevex.oampt.components.biz.VideoGridView.VideoGridView;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.util.ArrayList;
import java.util.List;

public class VideoFormItem extends FormItem<List<LocalFile>, List<String>> implements VideoGridView.VideoDelegate {

    public VideoGridView videoGrid;

    /**
     * Passed to the grid only in onAttachedToWindow, so it takes effect at the next attach.
     */
    public int limit;

    public VideoFormItem(Context context) {
        super(context);


        videoGrid = new VideoGridView(getContext());
        videoGrid.setVideoDelegate(this);
        addView(videoGrid);
    }

    @Override
    public void onAddVideo(VideoGridView videoGridView) {
        if (delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        constraintSet.clone(this);

        videoGrid.setLimit(limit);
        constraintSet.setWidth(videoGrid.getId(), 0, false);
        // The grid sits 10 closer to the title than titleValueSpacing; a spacing of 13 gives a
        // margin of 3.
        constraintSet.below(videoGrid.getId(), titleLabel.getId(), titleValueSpacing - 10);
        constraintSet.alignLeft(videoGrid.getId(), 0, 0);
        constraintSet.alignRight(videoGrid.getId(), 0, 0);

        constraintSet.applyTo(this);
    }

    public void setLimit(int _Limit) {
        limit = _Limit;
    }

    @Override
    public List<String> getValue() {
        // Entries whose status is not Uploaded are skipped, and grid order is kept. Example: three
        // videos with one uploaded give a one-name list, and none uploaded gives an empty list.
        List<LocalFile> videos = videoGrid.getVideos();
        List<String> fileNames = new ArrayList<>(videos.size());
        for(LocalFile file : videos) {
            if (file.getStatus() != LocalFile.Status.Uploaded) {
                continue;
            }
            fileNames.add(file.getFileName());
        }

        return fileNames;
    }

    @Override
    public void setValue(List<LocalFile> _Value) {
        super.setValue(_Value);
        videoGrid.setVideos(_Value);
    }
}
