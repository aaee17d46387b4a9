/*
 * Manages a grid of video cells backed by the videos list of LocalFile entries, and acts as the
 * grid's own delegate. The add button opens an action sheet to record or pick a video. Once the
 * matching permission is granted, an activity is started, and handleActivityResult turns its
 * result into a local file. A picked file is refused if it cannot be resolved or is over 50 MiB;
 * an accepted file is appended as an Uploading entry. Cells are VideoGridViewCell instances whose
 * setVideo starts the upload for such entries, and cell changes are reported to videoDelegate.
 */
package com.gardevex.oampt.components.biz.VideoGridView;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.support.utils.permission.PermissionRequest;
import app.common.CommonUtils;
import app.http.api.HttpUtils;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedFragment;
import app.base.util.res.LocaleHelper;
import app.widget.toast.LoadingUtils;

import com.blankj.utilcode.util.Utils;
import com.gardevex.oampt.components.core.ActionSheet.TKActionSheet;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.pages.VideoPlay.VideoPlayPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoGridView extends TKGridView implements TKGridView.GridViewDelegate, TKActionSheet.ActionSheetDelegate, ThemedFragment.ResultCallback {
    /**
     * Request codes passed to startAuxiliaryActivityForResult and matched in handleActivityResult.
     * Any other code reaching that method shows the failure message.
     */
    private static final int TakingVideo = 10;
    private static final int PickingVideo = 20;
    @Override
    public TKGridViewCell dequeueCell(TKGridView gridview, int row) {
        return new VideoGridViewCell(this.getContext());
    }

    @Override
    public void didSelectCell(TKGridView gridview, int row) {
        LocalFile file = this.videos.get(row);
        if (file.getStatus() == LocalFile.Status.Uploaded) {
            Intent intent = new Intent(this.getContext(), VideoPlayPage.class);
            intent.putExtra("VIDEO_URL", file.getUrl());
            HttpUtils.currentActivity.startActivity(intent);
        }
    }

    @Override
    public DualUnitSizeFloat cellSize(TKGridView gridview, int row) {
        return this.itemSize;
    }

    public interface VideoDelegate {
        void onAddVideo(VideoGridView videoGrid);
    }

    /**
     * numberOfCells, configureCell and willRemoveCell all index into this list by row, so list
     * positions and grid rows have to stay in step.
     */
    public List<LocalFile> videos = new ArrayList<>();

    /**
     * Both dimensions default to 80. setItemSize replaces the value and reloads the cells.
     */
    public DualUnitSizeFloat itemSize = new DualUnitSizeFloat((float) 80, false, 80, false);

    public VideoDelegate videoDelegate;

    public VideoGridView(Context context) {
        super(context);
        this.setVerticalSpacing(8);
        this.setHorizontalSpacing(8);
        this.setDelegate(this);
    }

    public DualUnitSizeFloat getItemSize() {
        return this.itemSize;
    }

    public VideoDelegate getVideoDelegate() {
        return videoDelegate;
    }

    public List<LocalFile> getVideos() {
        return this.videos;
    }

    public void setItemSize(DualUnitSizeFloat value) {
        this.itemSize = value;
        this.reloadCells();
    }

    public void setVideoDelegate(final VideoDelegate videoDelegate) {
        this.videoDelegate = videoDelegate;
    }

    public void setVideos(List<LocalFile> value) {
        // A null argument becomes an empty list, so numberOfCells and later adds never meet null.
        // A non-null list is stored as given, so the caller and the grid share it.
        this.videos = value == null ? new ArrayList<>() : value;
        this.reloadCells();
    }

    @Override
    public void configureCell(TKGridView gridview, TKGridViewCell cell, int row) {
        LocalFile file = this.videos.get(row);
        VideoGridViewCell videoCell = (VideoGridViewCell) cell;
        // setVideo both draws the entry and, for Uploading entries, starts its upload, so a newly
        // added file is uploaded when a cell is configured with it.
        videoCell.setVideo(file);
    }

    @Override
    public void didTapAddButton(TKGridView gridview) {
        TKActionSheet actionSheet = new TKActionSheet(this.getContext());
        actionSheet.setDelegate(this);
        TKActionSheet.ActionSheetItem shootItem = new TKActionSheet.ActionSheetItem();
        shootItem.title = "录制";
        TKActionSheet.ActionSheetItem pickItem = new TKActionSheet.ActionSheetItem();
        pickItem.title = "从相册选择";
        // Item order matters: onItemSelected treats row 0 as recording and row 1 as picking.
        actionSheet.setItemOptions(Arrays.asList(shootItem, pickItem));
        actionSheet.show();
    }

    @Override
    public int numberOfCells(TKGridView gridview) {
        return this.videos.size();
    }

    @Override
    public void willRemoveCell(TKGridView gridview, int row) {
        // The entry is dropped from the list here, so numberOfCells reports one fewer row
        // afterwards.
        this.videos.remove(row);
    }

    @Override
    public void onItemSelected(TKActionSheet sender, int row) {
        if (row == 0) {
            // For recording, a timestamp-named file in LocaleHelper's output directory is chosen
            // and its path stored in pendingVideoPath before the camera starts.
            // handleActivityResult reads the recorded path from that field, not from the result
            // intent.
            PermissionRequest request = new PermissionRequest(new String[]{"android.permission-group.CAMERA"});
            request.callback = new PermissionRequest.PermissionCallback() {
                @Override
                public void onGranted() {
                    File photoFile = new File(LocaleHelper.getOutputDir(), CommonUtils.getTimestamp());
                    pendingVideoPath = photoFile.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, HttpUtils.getFileUri(photoFile));
                    // EXTRA_DURATION_LIMIT is in seconds, so recordings are capped at 30 seconds.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    startAuxiliaryActivityForResult(intent, TakingVideo);
                }

                @Override
                public void onDenied() {

                }
            };
            request.request();
        } else if (row == 1) {
            // For picking, the gallery is opened for any video MIME type, and the chosen Uri is
            // resolved to a file in handleActivityResult.
            PermissionRequest request = new PermissionRequest(new String[]{"android.permission-group.STORAGE"});
            request.callback = new PermissionRequest.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    startAuxiliaryActivityForResult(intent, PickingVideo);
                }

                @Override
                public void onDenied() {

                }
            };
            request.request();
        }
    }

    @Override
    public void didChangeCells(TKGridView gridview) {
        // Every change the grid reports is forwarded to the delegate through onAddVideo, not only
        // additions.
        if (this.videoDelegate != null) {
            this.videoDelegate.onAddVideo(this);
        }
    }

    public String pendingVideoPath;

    /**
     * Canonical paths are compared, so symbolic links and ".." segments are resolved first.
     * Example with dataDir /data/user/0/pkg: /data/user/0/pkg/files/a.mp4 counts as inside, but
     * /data/user/0/pkg2/a.mp4 does not, because a separator must follow the prefix. If either path
     * cannot be made canonical, the file is treated as inside, so the caller refuses it.
     */
    public static boolean isInAppDataDir(Context context, File candidate) {
        try {
            String path = candidate.getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void handleActivityResult(int screenId, int result, Intent data) {
        switch (screenId) {
            case TakingVideo:
                // A cancelled recording adds nothing. A successful one is added by the path stored
                // in onGranted, with no size check, and marked Uploading so its cell starts the
                // upload.
                if (result == Activity.RESULT_OK) {
                    LocalFile file = new LocalFile();
                    file.setUrl(pendingVideoPath);
                    file.setStatus(LocalFile.Status.Uploading);
                    this.videos.add(file);
                    this.appendCell();
                }
                break;
            case PickingVideo:
                if (result == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // A result with no Uri ends the handler without showing the failure message.
                    if (uri == null) return;
                    Log.d("UriUtils", uri.toString());
                    String authority = uri.getAuthority();
                    String scheme = uri.getScheme();
                    String uriPath = uri.getPath();
                    File file;
                    // 将选取结果的 Uri 解析为本地文件
                    resolve:
                    {
                        // Each branch in this block either assigns file and breaks out, or falls
                        // through to an assignment, so file is set, possibly to null, by the end.
                        // On Android N and later, paths starting /external/ or /external_path/ are
                        // mapped onto external storage and used only if that file exists. Example:
                        // /external_path/DCIM/a.mp4 fails the "/external/" test because of the
                        // underscore, matches the second prefix, and becomes <external
                        // storage>/DCIM/a.mp4.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uriPath != null) {
                            for (String prefix : new String[]{"/external", "/external_path"}) {
                                if (uriPath.startsWith(prefix + "/")) {
                                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + uriPath.replace(prefix, ""));
                                    if (file.exists()) {
                                        Log.d("UriUtils", uri.toString() + " -> " + prefix);
                                        break resolve;
                                    }
                                }
                            }
                        }
                        if ("file".equals(scheme)) {
                            // A file Uri is accepted only when its path lies outside the app's
                            // data directory, as decided by isInAppDataDir.
                            if (uriPath != null && !isInAppDataDir(this.getContext(), new File(uriPath))) {
                                file = new File(uriPath);
                            } else {
                                // In each failure log, the tag after the arrow names the branch
                                // that failed.
                                Log.d("UriUtils", uri.toString() + " parse failed. -> 0");
                                file = null;
                            }
                        } else if (DocumentsContract.isDocumentUri(Utils.getApp(), uri)) {
                            if ("com.android.externalstorage.documents".equals(authority)) {
                                // Document ids have the form volume:relative path. For example,
                                // primary:Movies/a.mp4 maps to <external storage>/Movies/a.mp4,
                                // and any other volume name is matched against storage volume
                                // UUIDs.
                                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                String type = split[0];
                                if ("primary".equalsIgnoreCase(type)) {
                                    file = new File(Environment.getExternalStorageDirectory() + "/" + split[1]);
                                } else {
                                    StorageManager storageManager = (StorageManager) Utils.getApp()
                                            .getSystemService(Context.STORAGE_SERVICE);
                                    try {
                                        // StorageVolume methods are reached by reflection. A
                                        // volume qualifies when its state is mounted or
                                        // mounted_ro, it is not both primary and emulated, and its
                                        // UUID equals the document's volume name. If no volume
                                        // matches or reflection throws, file ends up null.
                                        Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                                        Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                                        Method getUuid = volumeClass.getMethod("getUuid");
                                        Method getState = volumeClass.getMethod("getState");
                                        Method getPath = volumeClass.getMethod("getPath");
                                        Method isPrimary = volumeClass.getMethod("isPrimary");
                                        Method isEmulated = volumeClass.getMethod("isEmulated");
                                        Object volumes = getVolumeList.invoke(storageManager);
                                        int length = Array.getLength(volumes);
                                        for (int index = 0; index < length; index++) {
                                            Object volume = Array.get(volumes, index);
                                            boolean mounted = "mounted".equals(getState.invoke(volume))
                                                    || "mounted_ro".equals(getState.invoke(volume));
                                            if (mounted && (!(Boolean) isPrimary.invoke(volume)
                                                    || !(Boolean) isEmulated.invoke(volume))) {
                                                String uuid = (String) getUuid.invoke(volume);
                                                if (uuid != null && uuid.equals(type)) {
                                                    file = new File(getPath.invoke(volume) + "/" + split[1]);
                                                    break resolve;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("UriUtils",
                                                uri.toString() + " parse failed. " + e.toString() + " -> 1_0");
                                    }
                                    Log.d("UriUtils", uri.toString() + " parse failed. -> 1_0");
                                    file = null;
                                }
                            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                                String documentId = DocumentsContract.getDocumentId(uri);
                                // A numeric id is looked up under the public downloads content
                                // Uri. A non-numeric id makes Long.valueOf throw; if it starts
                                // with raw:, the text after those four characters is used as a
                                // path, so raw:/sdcard/Download/a.mp4 gives
                                // /sdcard/Download/a.mp4. Any other id, or an empty one, gives
                                // null.
                                if (!TextUtils.isEmpty(documentId)) {
                                    try {
                                        file = LocaleHelper.getFileFromUri(ContentUris.withAppendedId(
                                                Uri.parse("content://downloads/public_downloads"),
                                                Long.valueOf(documentId)), "1_1");
                                        break resolve;
                                    } catch (NumberFormatException e) {
                                        if (documentId.startsWith("raw:")) {
                                            file = new File(documentId.substring(4));
                                            break resolve;
                                        }
                                    }
                                }
                                Log.d("UriUtils", uri.toString() + " parse failed. -> 1_1");
                                file = null;
                            } else if ("com.android.providers.media.documents".equals(authority)) {
                                // Ids have the form type:row id. For example, video:42 queries the
                                // video MediaStore table for _id 42. image and audio use their own
                                // tables, and any other type gives null.
                                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                String type = split[0];
                                Uri contentUri;
                                if ("image".equals(type)) {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    file = LocaleHelper.queryFileFromUri(contentUri, "_id=?", new String[]{split[1]}, "1_2");
                                } else if ("video".equals(type)) {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    file = LocaleHelper.queryFileFromUri(contentUri, "_id=?", new String[]{split[1]}, "1_2");
                                } else if (!"audio".equals(type)) {
                                    Log.d("UriUtils", uri.toString() + " parse failed. -> 1_2");
                                    file = null;
                                } else {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    file = LocaleHelper.queryFileFromUri(contentUri, "_id=?", new String[]{split[1]}, "1_2");
                                }
                            } else if ("content".equals(scheme)) {
                                file = LocaleHelper.getFileFromUri(uri, "1_3");
                            } else {
                                Log.d("UriUtils", uri.toString() + " parse failed. -> 1_4");
                                file = null;
                            }
                        } else if ("content".equals(scheme)) {
                            // Content Uris that are not document Uris are resolved directly
                            // through LocaleHelper.getFileFromUri.
                            file = LocaleHelper.getFileFromUri(uri, "2");
                        } else {
                            Log.d("UriUtils", uri.toString() + " parse failed. -> 3");
                            file = null;
                        }
                    }
                    if (file == null) {
                        // A failed pick shows the same message as a failed recording.
                        LoadingUtils.showMessage("视频处理失败，请重新拍摄");
                        return;
                    }
                    // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. A file of exactly that
                    // size is still accepted.
                    if (file.length() > (50 * 1024 * 1024)) {
                        LoadingUtils.showMessage("视频尺寸过大，请重新选择");
                        return;
                    }
                    LocalFile localFile = new LocalFile();
                    // An accepted pick is stored by absolute path as an Uploading entry, the same
                    // way as a recording.
                    localFile.setUrl(file.getAbsolutePath());
                    localFile.setStatus(LocalFile.Status.Uploading);
                    this.videos.add(localFile);
                    this.appendCell();
                }
                break;
            default:
                LoadingUtils.showMessage("视频处理失败，请重新拍摄");
                break;
        }
    }
}
