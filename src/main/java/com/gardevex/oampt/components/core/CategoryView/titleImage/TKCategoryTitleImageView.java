/*
 * Holds titles, image ids and title styles for a row of image-and-title category cells.
 * onBeforeRebuild makes one empty SimpleItem per title. onBindCell fills the item at each index
 * from the three parallel lists and the style fields, and createCell makes the
 * TKCategoryTitleImageCell that draws it. Setters only store values, which reach the cells on the
 * next bind.
 */
package com.gardevex.oampt.components.core.CategoryView.titleImage;

import android.content.Context;
import android.util.AttributeSet;

import app.model.ItemBase;
import app.model.simple.SimpleItem;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;

import java.util.ArrayList;
import java.util.List;

public class TKCategoryTitleImageView extends TKCategoryView {
    /**
     * Sets the number of cells and must be set before a rebuild, since onBeforeRebuild reads its
     * size.
     */
    public List<String> titles;
    /**
     * images and selectedImages are read at the same index as titles, so each needs at least as
     * many entries.
     */
    public List<Integer> images;
    public List<Integer> selectedImages;
    /**
     * Passed to every cell, where setMarginDp uses it as the label's start margin.
     */
    public int imageTitleSpacing;
    public DimensionValue titleFont;
    public DimensionValue selectedTitleFont;
    /**
     * No color default is set, so both start at 0, and the cell treats a selected color of 0 as
     * unset.
     */
    public int titleColor;
    public int selectedTitleColor;

    public TKCategoryTitleImageView(Context context) {
        this(context, null, 0);
    }

    public TKCategoryTitleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryTitleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both fonts default to regular 15; selectedTitleFont may be set to null, in which case
        // the cell uses titleFont.
        this.titleFont = DimensionValue.regular(15.0F);
        this.selectedTitleFont = DimensionValue.regular(15.0F);
    }

    @Override
    public void onBindCell(ItemBase cell, int index) {
        SimpleItem item = (SimpleItem) cell;
        // Each bind copies all values again, so every field and list entry is read as it stands at
        // bind time.
        item.text = titles.get(index);
        item.titleColor = titleColor;
        item.selectedTitleColor = selectedTitleColor;
        item.titleFont = titleFont;
        item.selectedTitleFont = selectedTitleFont;
        // TKCategoryTitleImageCell reads these image ids. A selected image of 0 falls back to the
        // normal image.
        item.image = images.get(index);
        item.selectedImage = selectedImages.get(index);
        item.imageTitleSpacing = imageTitleSpacing;
    }

    @Override
    public void onBeforeRebuild() {
        // The count comes from titles alone; the image lists are first read in onBindCell.
        List<ItemBase> tmp = new ArrayList<>();
        for (int i = 0; i < titles.size(); ++i) {
            tmp.add(new SimpleItem());
        }
        dataSource = tmp;
    }

    @Override
    public TKCategoryCell createCell() {
        return new TKCategoryTitleImageCell(getContext());
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public List<Integer> getImages() {
        return images;
    }

    /**
     * Entries are passed to TKImageView.setImage as int ids.
     */
    public void setImages(List<Integer> images) {
        this.images = images;
    }

    public List<Integer> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(List<Integer> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public int getImageTitleSpacing() {
        return imageTitleSpacing;
    }

    public void setImageTitleSpacing(int imageTitleSpacing) {
        this.imageTitleSpacing = imageTitleSpacing;
    }

    public DimensionValue getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(DimensionValue titleFont) {
        this.titleFont = titleFont;
    }

    public DimensionValue getSelectedTitleFont() {
        return selectedTitleFont;
    }

    public void setSelectedTitleFont(DimensionValue selectedTitleFont) {
        this.selectedTitleFont = selectedTitleFont;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public int getSelectedTitleColor() {
        return selectedTitleColor;
    }
}
