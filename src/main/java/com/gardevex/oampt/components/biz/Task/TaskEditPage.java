/*
 * Runs the task edit screen: a multi-step input form at the top, a grid of on-site photos below
 * it, and save and submit buttons fixed at the bottom. Adding a photo opens an action sheet for
 * the camera or the picker. The image that comes back in onActivityResult is watermarked with
 * location, network, user and time, compressed, and uploaded. A placeholder entry in files tracks
 * the upload and the upload callbacks update it. The grid reads files only through its delegate
 * methods, so each change to files is followed by reloadCells. init must run before setSteps,
 * setFiles or setGalleryFiles, because those setters touch views that init creates.
 */
package com.gardevex.oampt.components.biz.Task;

import android.view.View;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ui.screen.ThemedActivity;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.theme.ThemeColors;
import app.model.enums.MediaType;
import app.http.api.HttpUtils;
import app.http.api.file.FileApi;
import app.action.taskedit.TaskEditSaveAction;
import app.action.taskedit.TaskEditCancelAction;
import app.common.CommonUtils;
import app.base.util.res.LocaleHelper;
import com.blankj.utilcode.util.NetworkUtils;
import app.widget.toast.LoadingUtils;
import app.support.utils.permission.PermissionRequest;

import com.gardevex.oampt.components.biz.MultiStepInputView.MultiStepInputView;
import com.gardevex.oampt.components.core.ActionSheet.TKActionSheet;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadReq;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadRes;
import com.gardevex.oampt.http.models.TKRes;
import com.gardevex.oampt.managers.Location.LocationManager;
import com.gardevex.oampt.managers.User.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import com.gardevex.oampt.R;

public class TaskEditPage extends ThemedActivity implements TKGridView.GridViewDelegate, TKActionSheet.ActionSheetDelegate {

    /**
     * Step data shared by reference with stepInputView. setSteps replaces both together so the
     * form and getSteps stay in sync.
     */
    public ArrayList<? extends BaseTaskStep> steps;

    /**
     * Backing list for the photo grid, holding uploading, failed and uploaded entries alike.
     * numberOfCells, configureCell and didSelectCell all index into it.
     */
    public ArrayList<LocalFile> files;

    /**
     * Images shown by the guide button. The button is visible only when setGalleryFiles received a
     * non-empty list.
     */
    public ArrayList<LocalFile> galleryFiles;

    public MultiStepInputView stepInputView;

    public TKGridView gridView;

    public TKButton saveButton;

    public TKButton submitButton;

    public TKBarButtonItem guideButton;

    /**
     * Output location handed to the camera app. It is stored here because the capture result
     * branch reads the image back from this Uri rather than from the returned Intent.
     */
    public Uri cameraUri;

    public void onPageAppear() {

    }

    public void onPageDisappear() {

    }

    @Override
    public int numberOfCells(TKGridView gridView) {
        // Reads the current list on every reload, so replacing or mutating files takes effect only
        // after gridView.reloadCells().
        return files.size();
    }

    @Override
    public void configureCell(TKGridView grid, TKGridViewCell cell, int index) {
        // index comes from the grid and ranges over 0 to files.size()-1, as reported by
        // numberOfCells.
        LocalFile file = files.get(index);
        TKImageView imageView = new TKImageView(this);
        // Shows the placeholder drawable until the thumbnail loads. An entry still uploading has
        // no thumbnail yet.
        imageView.loadRemote(file.getThumbUrl(), R.drawable.image_placeholder);
        TKView contentView = cell.getContentView();
        contentView.addView(imageView);
        constraintSet.clone(contentView);
        constraintSet.fillParent(imageView.getId(), 0);
        constraintSet.applyTo(contentView);
        // Any non-uploaded entry gets a label covering the whole cell. Uploading shows the
        // in-progress text, and every other status (Error) shows the failed text.
        if (file.getStatus() != LocalFile.Status.Uploaded) {
            TKLabel statusLabel = new TKLabel(this);
            statusLabel.setFont(DimensionValue.bold(14));
            statusLabel.setTextColor(ThemeColors.OVERLAY_TEXT);
            statusLabel.setText(file.getStatus() == LocalFile.Status.Uploading ? "上传中" : "上传失败");
            contentView.addView(statusLabel);
            constraintSet.clone(contentView);
            constraintSet.fillParent(statusLabel.getId(), 0);
            constraintSet.applyTo(contentView);
        }
    }

    @Override
    public void didSelectCell(TKGridView grid, int index) {
        // The URL list is built in the same order as files, so the tapped index passed as
        // CURRENT_INDEX points at the same photo in the gallery. Entries that are not yet uploaded
        // are included too.
        ArrayList<String> photoUrls = new ArrayList<>(files.size());
        for (LocalFile file : files) {
            photoUrls.add(file.getUrl());
        }
        Intent intent = new Intent(this, TKPhotoGallery.class);
        intent.putStringArrayListExtra("PHOTO_URLS", photoUrls);
        intent.putExtra("CURRENT_INDEX", index);
        startActivity(intent);
    }

    @Override
    public DualUnitSizeFloat cellSize(TKGridView gridView, int index) {
        // Fixed 80-by-80 cells regardless of index.
        return new DualUnitSizeFloat(80, false, 80, false);
    }

    @Override
    public void init() {
        super.init();

        guideButton = new TKBarButtonItem(this);
        guideButton.setTitleForState("指导图", ControlState.Normal);
        guideButton.setTitleColorForState(ThemeColors.BLUE, ControlState.Normal);
        guideButton.setFont(DimensionValue.bold(16));
        // The guide button opens galleryFiles. It starts hidden and only setGalleryFiles can
        // reveal it.
        guideButton.addEventHandler(this, this::showGalleryOfUploads, ControlEvent.TouchUpInside);
        guideButton.setHidden(true);
        navigationBar.addItem(guideButton);

        steps = new ArrayList<>();
        files = new ArrayList<>();
        galleryFiles = new ArrayList<>();

        ScrollView scrollView = new TKScrollView(this);
        TKView contentView = new TKView(this);
        scrollView.addView(contentView);
        contentContainer.addView(scrollView);

        stepInputView = new MultiStepInputView(this);
        // The step view starts with the empty list created just above. Real data arrives later
        // through setSteps.
        stepInputView.setSteps(steps);
        contentView.addView(stepInputView);

        TKLabel photosLabel = new TKLabel(this);
        contentView.addView(photosLabel);

        gridView = new TKGridView(this);
        // The page is both delegate and data source: it supplies cells, handles taps, add and
        // remove for the photo grid.
        gridView.setDelegate(this);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);
        contentView.addView(gridView);

        TKView footer = new TKView(this);
        submitButton = new TKButton(this);
        saveButton = new TKButton(this);
        footer.addView(saveButton);
        footer.addView(submitButton);
        contentContainer.addView(footer);

        // footer button
        constraintSet.clone(footer);

        {
            saveButton.setTitleForState("暂存", ControlState.Normal);
            saveButton.setFont(DimensionValue.bold(16));
            saveButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
            saveButton.setBackgroundColor(ThemeColors.GREEN);
            saveButton.addEventHandler(this, new TaskEditSaveAction(this), ControlEvent.TouchUpInside);
            saveButton.setAlphaFor(0.5f, ControlState.Disabled);
        }
        {
            submitButton.setTitleForState("提交", ControlState.Normal);
            submitButton.setFont(DimensionValue.bold(16));
            submitButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
            submitButton.setBackgroundColor(ThemeColors.BLUE);
            submitButton.addEventHandler(this, new TaskEditCancelAction(this), ControlEvent.TouchUpInside);
            submitButton.setAlphaFor(0.5f, ControlState.Disabled);
        }

        // align two buttons
        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, new int[] {saveButton.getId(), submitButton.getId()}, new float[] {1, 1}, ConstraintSet.CHAIN_SPREAD);

        constraintSet.setWidth(saveButton.getId(), 0, false);
        constraintSet.setHeight(saveButton.getId(), 46, false);
        constraintSet.alignTop(saveButton.getId(), 0, 0, false);
        constraintSet.alignBottom(saveButton.getId(), 0, 0, false);

        constraintSet.setWidth(submitButton.getId(), 0, false);
        constraintSet.setHeight(submitButton.getId(), 46, false);
        constraintSet.alignTop(submitButton.getId(), 0, 0, false);
        constraintSet.alignBottom(submitButton.getId(), 0, 0, false);

        constraintSet.applyTo(footer);

        // align top,bottom,width of scrollView and footer
        constraintSet.clone(contentContainer);

        // Zero width and height make the scroll view stretch between its constraints: from the top
        // of the container down to the footer's top edge.
        constraintSet.setWidth(scrollView.getId(), 0, false);
        constraintSet.setHeight(scrollView.getId(), 0, false);
        constraintSet.alignLeft(scrollView.getId(), 0, 0);
        constraintSet.alignRight(scrollView.getId(), 0, 0);
        constraintSet.alignTop(scrollView.getId(), 0, 0, false);
        constraintSet.placeAbove(scrollView.getId(), footer.getId(), 0);

        // Footer is 46 high, pinned to the bottom and full width, matching the 46-high buttons
        // inside it.
        constraintSet.setHeight(footer.getId(), 46, false);
        constraintSet.setWidth(footer.getId(), 0, false);
        constraintSet.alignLeft(footer.getId(), 0, 0);
        constraintSet.alignRight(footer.getId(), 0, 0);
        constraintSet.alignBottom(footer.getId(), 0, 0, false);

        constraintSet.applyTo(contentContainer);

        // align stepInputView and gridView in scrollView
        constraintSet.clone(contentView);

        constraintSet.setWidth(stepInputView.getId(), 0, false);
        constraintSet.alignLeft(stepInputView.getId(), 0, 0);
        constraintSet.alignRight(stepInputView.getId(), 0, 0);

        photosLabel.setText("现场图");
        photosLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        photosLabel.setFont(DimensionValue.bold(17));
        photosLabel.setTextColor(ThemeColors.TITLE_TEXT);
        constraintSet.setWidth(photosLabel.getId(), 0, false);
        // The photo label sits 12 below the step form, with 18 insets on both sides.
        constraintSet.placeBelow(photosLabel.getId(), stepInputView.getId(), 12);
        constraintSet.alignLeft(photosLabel.getId(), 0, 18);
        constraintSet.alignRight(photosLabel.getId(), 0, 18);

        constraintSet.setWidth(gridView.getId(), 0, false);
        constraintSet.alignLeft(gridView.getId(), 0, 18);
        constraintSet.alignRight(gridView.getId(), 0, 18);
        constraintSet.placeBelow(gridView.getId(), photosLabel.getId(), 0);
        // The grid's bottom constraint gives the scrolled content its height, leaving 18 of margin
        // after the last row of photos.
        constraintSet.alignBottom(gridView.getId(), 0, 18, false);

        constraintSet.applyTo(contentView);
    }

    public void setSteps(ArrayList<? extends BaseTaskStep> steps) {
        // Updates the field and the view together. Both end up holding the caller's list, so later
        // edits by either side are shared.
        this.steps = steps;
        stepInputView.setSteps(steps);
    }

    public boolean isStepsComplete() {
        // Completeness is decided entirely by the step view's own validation.
        return stepInputView.isValid();
    }

    public void setFiles(ArrayList<LocalFile> files) {
        // Keeps the caller's list itself, without copying it. Later uploadPhoto adds and grid
        // removals therefore change that same list.
        this.files = files;
        gridView.reloadCells();
    }

    public ArrayList<LocalFile> getFiles() {
        return files;
    }

    public void setGalleryFiles(ArrayList<LocalFile> files) {
        this.galleryFiles = files;
        // Hiding on a null or empty list means showGalleryOfUploads is reachable only when
        // galleryFiles has entries.
        guideButton.setHidden(files == null || files.size() == 0);
    }

    // 选择照片的方式：拍照、从相册选择
    @Override
    public void didTapAddButton(TKGridView grid) {
        TKActionSheet actionSheet = new TKActionSheet(this);
        actionSheet.setDelegate(this);
        TKActionSheet.ActionSheetItem takePhotoAction = new TKActionSheet.ActionSheetItem();
        takePhotoAction.title = "拍照";
        TKActionSheet.ActionSheetItem choosePhotoAction = new TKActionSheet.ActionSheetItem();
        choosePhotoAction.title = "从相册选择";
        // Item order fixes the indexes handled in onItemSelected: 0 for the camera, 1 for the
        // picker.
        actionSheet.setItemOptions(Arrays.asList(takePhotoAction, choosePhotoAction));
        actionSheet.show();
    }

    @Override
    public void willRemoveCell(TKGridView grid, int index) {
        // Drops the entry before the grid removes the cell, so index must still refer to the same
        // position in files. An upload still running for that entry keeps updating the removed
        // object, which no longer appears in the grid.
        files.remove(index);
    }

    @Override
    public void onItemSelected(TKActionSheet actionSheet, int index) {
        // Indexes other than 0 and 1 fall through and do nothing.
        switch (index) {
            case 0: {// 拍照
                String[] cameraPermissions = new String[] {
                        Manifest.permission_group.CAMERA
                };
                PermissionRequest request = new PermissionRequest(cameraPermissions);
                request.callback = new PermissionRequest.Callback() {
                    @Override
                    public void onGranted() {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoDir = LocaleHelper.getPhotoDirectory();
                        String name = CommonUtils.getTimestamp();
                        File photoFile = new File(photoDir, name);
                        // The Uri is saved in the field before launching, because request code 10
                        // in onActivityResult reloads the photo from cameraUri.
                        cameraUri = HttpUtils.getFileUri(photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        // Request code 10 is matched by the camera branch of onActivityResult.
                        startActivityForResult(cameraIntent, 10);
                    }

                    @Override
                    public void onDenied() {

                    }
                };
                request.request();
                break;
            }
            case 1: {// 从相册选择
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                // Request code 20 is matched by the picker branch, which reads the chosen Uri from
                // the result Intent.
                startActivityForResult(pickIntent, 20);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10: {// 拍照回调
                // A cancelled capture does nothing. Any failure while decoding, watermarking or
                // starting the upload is caught and reported as a single message.
                if (resultCode == RESULT_OK) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cameraUri);
                        Bitmap finalBitmap = addWatermark(bitmap);
                        uploadPhoto(finalBitmap);
                    } catch (Exception e) {
                        LoadingUtils.showMessage("图片处理失败，请重新拍摄");
                    }
                }
                break;
            }
            case 20: {// 从相册选择的回调
                // The picker path also requires a non-null result Intent, since the image Uri
                // comes from data.getData().
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedUri);
                        Bitmap finalBitmap = addWatermark(bitmap);
                        uploadPhoto(finalBitmap);
                    } catch (Exception e) {
                        LoadingUtils.showMessage("图片处理失败，请重新拍摄");
                    }

                }
                break;
            }
        }
    }

    public final Bitmap addWatermark(Bitmap bitmap) {

        // Draws on a mutable copy, leaving the decoded input bitmap untouched.
        Bitmap result = bitmap.copy(bitmap.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = new Canvas(result);
        paint.setColor(Color.WHITE);
        paint.setTextSize(60);

        List<String> texts = new ArrayList<>(5);

        LocationManager.Location location = LocationManager.sharedInstance().getLatestLocation();
        // With no known location, the coordinates stay 0 and the address keeps its default text. A
        // location with a blank address still supplies its coordinates.
        double latitude = 0d;
        double longitude = 0d;
        String address = "未知";
        if (location != null) {
            if (HttpUtils.isNoneBlank(location.getAddress())) {
                address = location.getAddress();
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        texts.add("地址：" + address);
        texts.add("定位：纬度" + latitude + "，经度" + longitude);
        // IPv4 address of the device, followed by the carrier name in parentheses.
        texts.add("网络：" + NetworkUtils.getIPAddress(true) + "（" + LocaleHelper.getCarrierName() + "）");
        UserManager.User user = UserManager.sharedManager().getCurrentUser();
        texts.add("用户：" + user.getName() + "（" + user.getCode() + "）");
        texts.add("时间：" + HttpUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // the first line sits at the bottom edge, each following line 100px higher
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            // Baseline y is height - (i+1)*100 + 60, with x always at 20. For a 1000-pixel-high
            // image the lines land at 960 (address), 860 (coordinates), 760 (network), 660 (user)
            // and 560 (time), so the time line is topmost.
            canvas.drawText(text, 20, bitmap.getHeight() - (i + 1) * 100 + 60, paint);
        }

        return result;
    }

    public final void uploadPhoto(Bitmap bitmap) {

        // The random id identifies the placeholder entry, which is added and shown as uploading
        // before any network work starts.
        String uniqueId = UUID.randomUUID().toString();
        LocalFile localFile = new LocalFile();
        localFile.setUniqueId(uniqueId);
        localFile.setStatus(LocalFile.Status.Uploading);
        files.add(localFile);
        gridView.reloadCells();

        FileUploadReq req = new FileUploadReq();
        req.setFileType(MediaType.Image);
        // The server-side name is generated independently of uniqueId.
        req.setFileName(CommonUtils.getDatedId());

        // JPEG-style quality 50 compression is applied to the watermarked bitmap before sending
        // the bytes.
        byte[] data = com.blankj.utilcode.util.ImageUtils.compressByQuality(bitmap, 50);
        new FileApi().uploadFile(data, req, false,
                (TKRes res) ->{
                    // Both callbacks update the same localFile captured above rather than looking
                    // it up in files, so the result reaches the right entry even if others were
                    // added or removed meanwhile.
                    FileUploadRes res2 = (FileUploadRes) res;
                    // Code 0 means success: the server's name, thumbnail and URL are copied into
                    // the placeholder. Any other code marks it as failed.
                    if (res2.getCode() == 0) {
                        LocalFile file = res2.getData();
                        localFile.setFileName(file.getFileName());
                        localFile.setThumbUrl(file.getThumbUrl());
                        localFile.setUrl(file.getUrl());
                        localFile.setStatus(LocalFile.Status.Uploaded);
                    } else {
                        localFile.setStatus(LocalFile.Status.Error);
                    }
                    gridView.reloadCells();
                }, (Exception throwable) -> {
                    localFile.setStatus(LocalFile.Status.Error);
                    gridView.reloadCells();
                });

    }

    public ArrayList<LocalFile> getUploadedFiles() {
        // Keeps only entries whose upload finished, in grid order. Uploading and failed photos are
        // left out.
        ArrayList<LocalFile> uploadedFiles = new ArrayList<>(files.size());
        for (LocalFile file : files) {
            if (file.getStatus() == LocalFile.Status.Uploaded) {
                uploadedFiles.add(file);
            }
        }
        return uploadedFiles;
    }

    public ArrayList<? extends BaseTaskStep> getSteps() {
        return steps;
    }

    public void showGalleryOfUploads(Object s) {
        // The gallery opens at its default position, since unlike didSelectCell no CURRENT_INDEX
        // is passed.
        ArrayList<String> urls = new ArrayList<>(galleryFiles.size());
        for (LocalFile file : galleryFiles) {
            urls.add(file.getUrl());
        }
        Intent intent = new Intent(this, TKPhotoGallery.class);
        intent.putStringArrayListExtra("PHOTO_URLS", urls);
        startActivity(intent);
    }
}
