/*
 * Shows an image grid as a form field that accepts local files and reports the file names of the
 * images already uploaded. The grid's limit and delegate are set on attach, where the grid is
 * stretched across the item below the title. When the grid asks for an add, the item notifies its
 * delegate and revalidates silently.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;

import com.gardevex.oampt.components.biz.ImageGridView.ImageGridView;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.util.ArrayList;
import java.util.List;


public class ImageFormItem extends FormItem<List<LocalFile>, List<String>>
        implements ImageGridView.ImageDelegate {
    
    public int limit;

    public ImageGridView imageGrid = new ImageGridView(getContext());

    public ImageFormItem(Context context){
        super(context);
        addView(imageGrid);
    }


    public int getLimit() {
        return limit;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        constraintSet.clone(this);
        imageGrid.setLimit(limit);
        imageGrid.setImageDelegate(this);
        constraintSet.setWidth(imageGrid.getId(), 0, false);
        // With the default spacing of 10 this leaves no gap under the title.
        constraintSet.placeBelow(imageGrid.getId(), titleLabel.getId(), titleValueSpacing - 10);
        constraintSet.alignLeft(imageGrid.getId(), 0, 0);
        constraintSet.alignRight(imageGrid.getId(), 0, 0);
        constraintSet.applyTo(this);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public List<String> getValue(){
        // This never returns null: with no uploaded images the result is an empty list, and
        // otherwise the names follow grid order.
        List<LocalFile> images = imageGrid.getImages();

        List<String> urls = new ArrayList<>(images.size());

        for(LocalFile image: images){
            if(image.getStatus() != LocalFile.Status.Uploaded){
                continue;
            }
            urls.add(image.getFileName());
        }

        return urls;
    }

    @Override
    public void setValue(List<LocalFile> value) {
        super.setValue(value);
        imageGrid.setImages(value);
    }

    @Override
    public void onAddRequested(ImageGridView imageGridView) {
        if(delegate != null) {
            delegate.onChanged(this);
        }
        validate(true);
    }
}
