/*
 * Shows one LocalFile as an image with a status label laid over it, and drives that file's upload.
 * setImage stores the item, draws its current status, and for an Uploading item does the
 * following: it reads the bitmap from the item's URL, stamps a five-line watermark, compresses the
 * result and sends it through FileApi. The upload callbacks update the same LocalFile object that
 * ImageGridView holds in its images list, setting server fields and Uploaded or Error, and then
 * redraw through refreshState.
 */
package com.gardevex.oampt.components.biz.ImageGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.NetworkUtils;
import app.widget.toast.LoadingUtils;
import app.common.CommonUtils;
import app.http.api.HttpUtils;
import app.http.api.file.FileApi;
import app.model.enums.MediaType;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadReq;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadRes;
import com.gardevex.oampt.managers.Location.LocationManager;
import com.gardevex.oampt.managers.User.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageGridViewCell extends TKGridViewCell {

    public TKImageView imageView = new TKImageView(getContext());
    public LocalFile item;
    public TKLabel statusLabel = new TKLabel(getContext());

    public ImageGridViewCell(Context context) {
        super(context);

        contentView.addView(imageView);
        contentView.addView(statusLabel);
        // Constraints are cloned after both views are added and applied once at the end, so every
        // edit in between takes effect together.
        constraintSet.clone(contentView);

        constraintSet.pinToParent(imageView.getId(), 0);

        statusLabel.setFont(DimensionValue.regular(14f));
        statusLabel.setTextColor(ThemeColors.BLACK);
        // Pinned to the same edges as the image, so the label covers the picture.
        constraintSet.pinToParent(statusLabel.getId(), 0);

        constraintSet.applyTo(contentView);
    }

    public LocalFile getImage() {
        return item;
    }

    public final void refreshState() {
        // Any status other than these three leaves the views as they are.
        switch (item.getStatus()) {
            case Error:
                statusLabel.setText("上传失败");
                statusLabel.setHidden(false);
                break;
            case Uploaded:
                // 获取图片
                imageView.loadRemote(item.getThumbUrl(), R.drawable.img_bg);
                statusLabel.setText(null);
                statusLabel.setHidden(true);
                break;
            case Uploading:
                imageView.setImage(R.drawable.img_bg);
                statusLabel.setText("上传中");
                statusLabel.setHidden(false);
                break;
        }
    }

    public void setImage(LocalFile item) {
        this.item = item;

        // Runs first so the "uploading" placeholder and label show before the slow bitmap and
        // upload work begins.
        refreshState();

        // Only Uploading items start work here, and each setImage call with such an item starts a
        // new upload.
        switch (item.getStatus()) {
            case Uploading:
                try {
                    // 添加水印
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(HttpUtils.currentActivity.getContentResolver(), Uri.parse(item.getUrl()));
                    bitmap = drawWatermark(bitmap);

                    // 上传到服务器

                    FileUploadReq req = new FileUploadReq();
                    // Server file name comes from CommonUtils.getDatedId, and the type is Image.
                    req.setFileName(CommonUtils.getDatedId());
                    req.setFileType(MediaType.Image);

                    // The watermarked bitmap is compressed at quality 50 before sending.
                    byte[] compressedData = com.blankj.utilcode.util.ImageUtils.compressByQuality(bitmap, 50);

                    new FileApi().uploadFile(compressedData, req,false,
                            httpResponse -> {
                                FileUploadRes fileUploadRes = (FileUploadRes) httpResponse;
                                // Code 0 means success; url, thumbUrl and fileName are then
                                // replaced with the server's values, so url becomes the remote
                                // address.
                                if (fileUploadRes.getCode() == 0) {
                                    item.setFileName(fileUploadRes.getData().getFileName());
                                    item.setThumbUrl(fileUploadRes.getData().getThumbUrl());
                                    item.setUrl(fileUploadRes.getData().getUrl());

                                    // Status is set after the fields because the Uploaded branch
                                    // of refreshState reads thumbUrl.
                                    item.setStatus(LocalFile.Status.Uploaded);
                                } else {
                                    item.setStatus(LocalFile.Status.Error);
                                }

                                refreshState();
                            },
                            error -> {
                                error.printStackTrace();
                                // A transport error is handled the same way as a non-zero code:
                                // status becomes Error and the view redraws.
                                item.setStatus(LocalFile.Status.Error);
                                refreshState();
                            });
                } catch (Exception e) {
                    // Any exception while reading, watermarking or starting the upload marks the
                    // item Error and shows a message asking the user to retake the photo.
                    item.setStatus(LocalFile.Status.Error);
                    refreshState();
                    LoadingUtils.showMessage("图片处理失败，请重新拍摄");
                }


                break;
        }
    }

    public final Bitmap drawWatermark(Bitmap bitmap) {
        // Draws on a mutable copy, so the source bitmap is left unchanged.
        Bitmap resultBitmap = bitmap.copy(bitmap.getConfig(), true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(resultBitmap);

        paint.setColor(Color.WHITE);
        // Text size is 60 pixels, which fits within the 100-pixel line spacing used below.
        paint.setTextSize(60);

        List<String> lines = new ArrayList<>(5);

        // The address defaults to "unknown", and both coordinates default to 0 when no location is
        // available.
        String addressText = "未知";
        double latitude = 0, longitude = 0;
        LocationManager.Location location = LocationManager.sharedInstance().getLatestLocation();
        if (location != null) {
            // A blank address keeps the default text.
            if (HttpUtils.isNoneBlank(new CharSequence[]{location.getAddress()})) {
                addressText = location.getAddress();
            }

            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        String addressString = "地址：" + addressText;
        lines.add(addressString);

        String locatingString = "定位：纬度" + latitude + "，经度" + longitude;
        lines.add(locatingString);

        // NetworkUtils.getIPAddress(true) asks for an IPv4 address; the carrier name follows in
        // brackets.
        String networkString = "网络：" + NetworkUtils.getIPAddress(true) + "（" + LocaleHelper.getCarrierName() + "）";
        lines.add(networkString);

        UserManager.User user = UserManager.sharedManager().getCurrentUser();
        // Name and code of the current user, formatted as name(code).
        String userString = new StringBuilder("用户：")
                .append(user.getName()).append("（").append(user.getCode()).append("）").toString();
        lines.add(userString);

        String timeString = "时间：" + HttpUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        lines.add(timeString);

        // lines are stacked upwards from the bottom edge
        for (int j = 0; j < lines.size(); j++) {
            String line = lines.get(j);
            // The baseline is height - (j+1)*100 + 60 at x = 20. For a bitmap 1000 pixels high,
            // the address line (j=0) sits at 960, the coordinates at 860, and so on up to the time
            // line at 560.
            canvas.drawText(line, 20, bitmap.getHeight() - (j + 1) * 100 + 60, paint);
        }

        return resultBitmap;
    }
}
