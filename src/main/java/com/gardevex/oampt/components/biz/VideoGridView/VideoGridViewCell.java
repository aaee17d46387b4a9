/*
 * Draws one video entry of the grid and uploads the entry's local file while the entry is still
 * Uploading. setVideo stores the LocalFile, and refreshState maps its status onto the thumbnail,
 * play icon, dimming overlay and status label. The upload callbacks change that same LocalFile and
 * then call refreshState again, so the grid's list also holds the new URL, thumbnail and status.
 * During upload, the overlay's width is resized to show progress.
 */
package com.gardevex.oampt.components.biz.VideoGridView;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import app.common.CommonUtils;
import app.http.api.ExceptionCallback;
import app.http.api.ProgressCallback;
import app.http.api.SingleResponseCallback;
import app.http.api.file.FileApi;
import app.model.enums.MediaType;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.File.FileChunkUpload.FileChunkUploadReq;
import com.gardevex.oampt.http.models.File.FileChunkUpload.FileChunkUploadRes;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicInteger;
import com.gardevex.oampt.R;

public class VideoGridViewCell extends TKGridViewCell {
    public TKImageView thumbView = new TKImageView(this.getContext());
    public TKImageView playIcon = new TKImageView(this.getContext());
    public TKView progressOverlay = new TKView(this.getContext());
    public TKLabel statusLabel = new TKLabel(this.getContext());

    public VideoGridViewCell(Context context) {
        super(context);
        this.contentView.addView(this.thumbView);
        this.contentView.addView(this.playIcon);
        this.contentView.addView(this.progressOverlay);
        this.contentView.addView(this.statusLabel);

        // The constraint set is cloned after all four subviews are added, so the clone covers
        // them. applyTo runs last to install every constraint set here.
        this.constraintSet.clone(this.contentView);

        this.constraintSet.fillParent(this.thumbView.getId(), 0);
        this.playIcon.setImage(R.drawable.video_play);
        this.constraintSet.centerVertically(this.playIcon.getId(), 0);
        this.constraintSet.centerHorizontally(this.playIcon.getId(), 0);
        this.progressOverlay.setBackgroundColor(LocaleHelper.withAlpha(Color.BLACK, 0.1f));
        this.constraintSet.constrainWidthTo(this.progressOverlay.getId(), 0, false);
        this.constraintSet.constrainHeightTo(this.progressOverlay.getId(), 0, false);
        this.constraintSet.connectLeft(this.progressOverlay.getId(), 0, 0);
        this.constraintSet.alignBottom(this.progressOverlay.getId(), 0, 0, false);
        this.constraintSet.connectTop(this.progressOverlay.getId(), 0, 0, false);
        this.statusLabel.setFont(DimensionValue.regular(14));
        this.statusLabel.setTextColor(ThemeColors.overlayTextColor);
        this.constraintSet.fillParent(this.statusLabel.getId(), 0);

        this.constraintSet.applyTo(this.contentView);
    }

    public LocalFile getVideo() {
        return this.video;
    }

    public LocalFile video;

    /**
     * Requires video to be set. Uploading shows a placeholder, the overlay and a label; Uploaded
     * loads the remote thumbnail and shows the play icon. Error keeps whatever thumbnail was
     * already shown and labels the failure. A status with no case leaves the views unchanged.
     */
    public final void refreshState() {
        switch (this.video.getStatus()) {
            case Uploading:
                this.thumbView.setImage(R.drawable.image_placeholder);
                this.progressOverlay.setHidden(false);
                this.statusLabel.setText("上传中");
                this.statusLabel.setHidden(false);
                this.playIcon.setHidden(true);
                break;
            case Uploaded:
                this.thumbView.loadRemote(this.video.getThumbUrl(), R.drawable.image_placeholder);
                this.progressOverlay.setHidden(true);
                this.statusLabel.setText(null);
                this.statusLabel.setHidden(true);
                this.playIcon.setHidden(false);
                break;
            case Error:
                this.progressOverlay.setHidden(true);
                this.statusLabel.setText("上传失败");
                this.statusLabel.setHidden(false);
                this.playIcon.setHidden(true);
                break;
        }
    }

    public void setVideo(LocalFile video) {
        this.video = video;
        this.refreshState();
        // Only Uploading entries start an upload, so binding an Uploaded or Error entry just
        // redraws it.
        if (this.video.getStatus() == LocalFile.Status.Uploading) {
            FileApi fileApi = new FileApi();
            String filePath = video.getUrl();

            ProgressCallback onProgress = (value) -> {
                ViewGroup.LayoutParams layoutParams = this.progressOverlay.getLayoutParams();
                // The progress value scales the cell's width. For example, 0.5 on a 160-pixel cell
                // makes the overlay 80 pixels wide.
                layoutParams.width = (int) (value * LocaleHelper.getViewWidth(this));
                this.progressOverlay.setLayoutParams(layoutParams);
            };
            SingleResponseCallback<FileChunkUploadRes> onUploaded = (res) -> {
                // A response code of 0 counts as success. The entry takes the server's file name,
                // thumbnail and URL, replacing the local path, and becomes Uploaded; any other
                // code marks it Error.
                if (res.getCode() == 0) {
                    video.setFileName(res.getData().getFileName());
                    video.setThumbUrl(res.getData().getThumbUrl());
                    video.setUrl(res.getData().getUrl());
                    video.setStatus(LocalFile.Status.Uploaded);
                } else {
                    video.setStatus(LocalFile.Status.Error);
                }
                this.refreshState();
            };
            ExceptionCallback onError = (error) -> {
                video.setStatus(LocalFile.Status.Error);
                this.refreshState();
            };
            try {
                File videoFile = new File(filePath);
                // The length is cast to int, and the file is sent in order from one stream in
                // chunks of at most 1,048,576 bytes.
                int contentLength = (int) videoFile.length();

                FileInputStream stream = new FileInputStream(videoFile);
                int byteToRead = contentLength;
                String fileId = CommonUtils.getDatedId();
                if (fileApi.uploadingTasks.get(fileId) == null) {
                    fileApi.uploadingTasks.putIfAbsent(fileId, true);
                }

                AtomicInteger uploadedLength = new AtomicInteger(0);
                int chunkNumber = 0;
                // The loop runs while fileId stays registered in uploadingTasks, and stops at end
                // of stream or when byteToRead reaches 0. Example: a 2,621,440-byte file sends
                // chunks 0, 1 and 2 of 1,048,576, 1,048,576 and 524,288 bytes. byteToRead goes to
                // 1,572,864, then 524,288, then 0.
                while (fileApi.uploadingTasks.get(fileId) != null) {
                    int byteToUpload = Math.min(byteToRead, 1048576);
                    byte[] body = new byte[byteToUpload];
                    int i = stream.read(body);
                    if (i == -1) {
                        break;
                    }
                    byteToRead -= byteToUpload;

                    FileChunkUploadReq requestModel = new FileChunkUploadReq();
                    // Every chunk carries the same fileId as its file name and the full
                    // contentLength. chunkNumber counts up from 0 so the chunks can be told apart.
                    requestModel.setChunkNumber(chunkNumber++);
                    requestModel.setLength(contentLength);
                    requestModel.setFileName(fileId);
                    requestModel.setFileType(MediaType.Video);

                    String mediaType = requestModel.getFileType().getMimeType();

                    // Each chunk's handler gets the shared uploadedLength counter, its own chunk
                    // size and the total length. It passes these, with the progress and completion
                    // callbacks, to FileApi.onChunkUploaded.
                    SingleResponseCallback<FileChunkUploadRes> wrappedHandler = (value) ->
                            fileApi.onChunkUploaded(fileId, onProgress, uploadedLength, byteToUpload, contentLength, onUploaded, false, value);
                    ExceptionCallback wrapperFail = (error) ->
                            FileApi.notifyError(onError, error);

                    fileApi.uploadChunk("/file/chunk/upload", false, "file", body, requestModel, mediaType, FileChunkUploadRes.class, null, wrappedHandler, wrapperFail);

                    if (byteToRead == 0) {
                        break;
                    }
                }

            } catch (Exception error) {
                // Errors opening or reading the file go to onError, so the entry is marked Error
                // as for a failed request.
                error.printStackTrace();
                if (onError != null) {
                    onError.onException(error);
                }
            }
        }
    }
}
