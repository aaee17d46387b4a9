/*
 * Shows a grid of LocalFile images and acts as its own TKGridView delegate, so the grid asks this
 * class for the cell count, cell size and cell contents, all read from the images list. The add
 * button opens an action sheet offering "take photo" or "choose from album". Each option starts an
 * activity through startAuxiliaryActivityForResult, using request code 10 for the camera and 20
 * for the picker. handleActivityResult turns the returned URI into a LocalFile marked Uploading,
 * appends it to images and then adds a cell. The camera path saves its output URI in photoUri when
 * it launches, and the code-10 result reads that field back, so the two steps share this state.
 */
package com.gardevex.oampt.components.biz.ImageGridView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.base.util.res.LocaleHelper;
import app.widget.toast.LoadingUtils;
import app.support.utils.permission.PermissionRequest;
import app.common.CommonUtils;
import app.http.api.HttpUtils;
import app.ui.layout.DualUnitSizeFloat;
import shared.project.app.ui.layout.result.ActivityResultHelper;

import com.gardevex.oampt.components.biz.VideoGridView.VideoGridView;
import com.gardevex.oampt.components.core.ActionSheet.TKActionSheet;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridView extends TKGridView implements TKGridView.GridViewDelegate, TKActionSheet.ActionSheetDelegate, ActivityResultHelper.ResultCallback {

    public ImageDelegate imageDelegate;
    /**
     * Cell i shows images.get(i), so this list and the grid's cells must stay the same length and
     * order; setImages keeps the caller's list by reference.
     */
    public List<LocalFile> images = new ArrayList<>();
    public DualUnitSizeFloat itemSize = new DualUnitSizeFloat(80f, false, 80f, false);
    /**
     * Set just before the camera launches and read when request code 10 returns, because the
     * camera writes to this URI rather than returning one.
     */
    public Uri photoUri;

    public ImageGridView(Context context) {
        super(context);

        setVerticalSpacing(8);
        setHorizontalSpacing(8);

        // Routes every grid callback below (count, size, configure, select, add, remove) to this
        // instance.
        setDelegate(this);
    }

    public ImageDelegate getImageDelegate() {
        return imageDelegate;
    }

    public List<LocalFile> getImages() {
        return images;
    }

    public DualUnitSizeFloat getItemSize() {
        return itemSize;
    }

    public void setImageDelegate(ImageDelegate imageDelegate) {
        this.imageDelegate = imageDelegate;
    }

    public void setImages(List<LocalFile> images) {
        // Null becomes an empty list, so numberOfCells and configureCell never see null.
        this.images = images == null ? new ArrayList<>() : images;
        reloadCells();
    }

    public void setItemSize(DualUnitSizeFloat itemSize) {
        this.itemSize = itemSize;
        reloadCells();
    }

    @Override
    public void configureCell(TKGridView gridView, TKGridViewCell cell, int cellIndex) {
        // The grid takes its count from numberOfCells, so cellIndex stays within images.
        LocalFile localFile = images.get(cellIndex);
        ((ImageGridViewCell) cell).setImage(localFile);
    }

    @Override
    public TKGridViewCell dequeueCell(TKGridView gridView, int cellIndex) {
        // Builds a new cell on every call; no cell is reused.
        return new ImageGridViewCell(getContext());
    }

    @Override
    public void didChangeCells(TKGridView gridView) {
        if (imageDelegate != null) {
            imageDelegate.onAddRequested(this);
        }
    }

    @Override
    public void didSelectCell(TKGridView gridView, int cellIndex) {
        // URLs are collected in list order so CURRENT_INDEX points the gallery at the tapped
        // image.
        ArrayList<String> urls = new ArrayList<>(images.size());
        for (LocalFile image : images) {
            urls.add(image.getUrl());
        }

        Intent i = new Intent(getContext(), TKPhotoGallery.class);
        i.putStringArrayListExtra("PHOTO_URLS", urls);
        i.putExtra("CURRENT_INDEX", cellIndex);
        // Started from HttpUtils.currentActivity rather than from this view's context.
        HttpUtils.currentActivity.startActivity(i);
    }

    @Override
    public DualUnitSizeFloat cellSize(TKGridView gridView, int atIndex) {
        return getItemSize();
    }

    @Override
    public void didTapAddButton(TKGridView gridView) {
        TKActionSheet actionSheet = new TKActionSheet(getContext());
        actionSheet.setDelegate(this);

        TKActionSheet.ActionSheetItem item1 = new TKActionSheet.ActionSheetItem();
        item1.title = "拍照";

        TKActionSheet.ActionSheetItem item2 = new TKActionSheet.ActionSheetItem();
        item2.title = "从相册选择";

        // Item order fixes the indexes handled in onItemSelected: 0 is the camera, 1 is the album
        // picker.
        actionSheet.setItemOptions(Arrays.asList(item1, item2));
        actionSheet.show();
    }

    @Override
    public int numberOfCells(TKGridView gridView) {
        return images.size();
    }

    @Override
    public void willRemoveCell(TKGridView gridView, int atIndex) {
        // The grid's removal index is used directly as the list index, which keeps the list
        // aligned with the remaining cells.
        images.remove(atIndex);
    }

    @Override
    public void onItemSelected(TKActionSheet actionSheet, int index) {
        switch (index) {
            case 0: {
                // The camera is launched only from onGranted; if permission is denied, nothing
                // happens.
                String[] permissions = {"android.permission-group.CAMERA"};
                PermissionRequest permissionRequest = new PermissionRequest(permissions);
                permissionRequest.callback = new PermissionRequest.Callback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo file is named by timestamp in the photo directory, and its URI
                        // is passed as EXTRA_OUTPUT so the camera saves the picture there.
                        File mediaFile = new File(LocaleHelper.getPhotoDirectory(), CommonUtils.getTimestamp());
                        photoUri = HttpUtils.getFileUri(mediaFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Code 10 must match the camera case in handleActivityResult.
                        startAuxiliaryActivityForResult(intent, 10);
                    }

                    @Override
                    public void onDenied() {

                    }
                };
                permissionRequest.request();
            }
            break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Code 20 must match the picker case in handleActivityResult.
                startAuxiliaryActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    LocalFile file = new LocalFile();
                    // The camera's data intent is not used; the picture's location comes from
                    // photoUri.
                    file.setUrl(photoUri.toString());
                    // Uploading status makes ImageGridViewCell.setImage start the
                    // watermark-and-upload step for this file once its cell is configured.
                    file.setStatus(LocalFile.Status.Uploading);
                    images.add(file);
                    // images grows before appendCell, so numberOfCells already counts the new item
                    // when the grid adds its cell.
                    appendCell();
                }
                break;
            case 20:
                // Results without data or without a URI are ignored silently, as are cancelled
                // results and files inside this app's own data folder.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Only file: URIs are checked against the app data folder; other schemes, such
                    // as content:, pass without that check.
                    if (uri != null && !("file".equals(uri.getScheme())
                            && VideoGridView.isInAppDataDir(getContext(), new File(uri.getPath())))) {
                        LocalFile file = new LocalFile();
                        file.setUrl(uri.toString());
                        file.setStatus(LocalFile.Status.Uploading);
                        images.add(file);
                        appendCell();
                    }
                }
                break;
            default:
                // Any request code other than 10 or 20 shows a failure message asking the user to
                // retake the photo.
                LoadingUtils.showMessage("图片处理失败，请重新拍摄");
                break;
        }
    }

    public interface ImageDelegate {
        /**
         * Called from didChangeCells each time the grid reports a cell change.
         */
        void onAddRequested(ImageGridView imageGridView);
    }
};
