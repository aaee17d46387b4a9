/*
 * Shows an SOP's guide images as a grid of square thumbnails with one section, two per row, under
 * a fixed header, and opens a full gallery on tap. setSop stores the SOP and reloads the grid,
 * which then asks numberOfItemsInSection, sizeForItem and bindCell for each item. The count is
 * zero until an SOP with guide images is set. Tapping an item passes every image's full URL and
 * the tapped index to TKPhotoGallery.
 */
package com.gardevex.oampt.pages.Sop.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.common.util.display.DensityUtils;
import app.collection.CollectionUtils;
import app.collection.ThemedLabelHolder;
import app.http.api.HttpUtils;
import app.sop.page.item.SopItemImageView;
import app.tableview.TableIndexPath;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.CollectionView.TKCollectionView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.Sop;

import java.util.ArrayList;
import com.gardevex.oampt.R;

public class GuideImageView
		extends TKView
		implements TKCollectionView.DataSource, TKCollectionView.Delegate {
	public TKCollectionView collectionView;
	public Sop sop;
	
	public GuideImageView(Context context) {
		this(context, null);
	}
	
	public GuideImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GuideImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setupCollectionView();
	}
	
	public Sop getSop() {
		return sop;
	}
	
	public void setupCollectionView() {
		// CollectionView
		{
			collectionView = new TKCollectionView(getContext());
			addView(collectionView);
			constraintSet.clone(this);
			collectionView.setItemSpacing(10);
			collectionView.setLineSpacing(10);
			collectionView.setDelegate(this);
			collectionView.setDataSource(this);
			constraintSet.setWidth(collectionView.getId(), 0, false);
			constraintSet.setHeight(collectionView.getId(), 0, false);
			// The grid fills this view, inset 12 on the left and the right.
			constraintSet.alignLeft(collectionView.getId(), 0, 12);
			constraintSet.alignRight(collectionView.getId(), 0, 12);
			constraintSet.alignTop(collectionView.getId(), 0, 0, false);
			constraintSet.alignBottom(collectionView.getId(), 0, 0, false);
			constraintSet.applyTo(this);
		}
	}
	
	@Override
	public int heightForSectionFooter() {
		return CollectionUtils.getColumnCount(this);
	}
	
	public void setSop(Sop sop) {
		this.sop = sop;
		// Reloads even for a null SOP, which the item count turns into an empty grid.
		collectionView.reloadData();
	}
	
	@Override
	public int numberOfSections(TKCollectionView collectionView) {
		return 1;
	}
	
	/**
	 * Every item uses the same image cell type, so cellForItem ignores the type.
	 */
	@Override
	public int cellTypeForItem(TKCollectionView collectionView, TableIndexPath indexPath) {
		return 0;
	}
	
	@NonNull
	@Override
	public ThemedLabelHolder cellForItem(TKCollectionView collectionView, int cellType) {
		return new SopItemImageView(getContext());
	}
	
	@Override
	public void bindCell(
			TKCollectionView collectionView,
			ThemedLabelHolder cellHolder,
			TableIndexPath indexPath) {
		SopItemImageView view = (SopItemImageView) cellHolder;
		LocalFile guideImage = sop.getGuideImages().get(indexPath.row);
		// Cells load the thumbnail URL and show a placeholder drawable until it arrives.
		view.image.loadRemote(guideImage.getThumbUrl(), R.drawable.image_placeholder);
	}
	
	@Override
	public DualUnitSizeFloat sizeForItem(
			TKCollectionView collectionView,
			TableIndexPath indexPath) {
		// Sizes square items so that two fit per row. It takes the view width in dp, subtracts
		// one, both internal paddings and the single gap between columns, then halves the result
		// with integer division. For example, a width of 355dp, spacing of 10 and no padding give
		// 355 - 1 - 0 - 0 - 10 = 344, so each item is 172 by 172; a total of 345 would also give
		// 172.
		int numberOfPerLine = 2;
		int lineSpacing = (numberOfPerLine - 1) * collectionView.getItemSpacing();
		int totalWidth = DensityUtils.pxToDp(collectionView.getWidth()) - 1
				- collectionView.getInternalPaddingLeft()
				- collectionView.getInternalPaddingRight() - lineSpacing;
		float width = totalWidth / numberOfPerLine;
		return new DualUnitSizeFloat(width, false, width, false);
	}
	
	@Override
	public int heightForSectionHeader(TKCollectionView collectionView, int section) {
		return 48;
	}
	
	@Override
	public View sectionHeaderView(TKCollectionView collectionView, int section) {
		TKView headerView = new TKView(getContext());
		headerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TKLabel titleLabel = new TKLabel(getContext());
		headerView.addView(titleLabel);
		constraintSet.clone(headerView);
		
		titleLabel.setText("参考图片");
		
		titleLabel.setFont(DimensionValue.bold(16));
		titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		titleLabel.setTextColor(ThemeColors.BLACK);
		// The header title sits 5 from the left and is centered vertically in the 48-high header
		// set by heightForSectionHeader.
		constraintSet.alignLeft(titleLabel.getId(), 0, 5);
		constraintSet.centerVertically(titleLabel.getId(), 0);
		constraintSet.applyTo(headerView);
		
		return headerView;
	}
	
	@Override
	public int numberOfItemsInSection(TKCollectionView collectionView, int section) {
		// A null guide image list shows no items, as does the grid laid out before the SOP arrives.
		return sop == null || sop.getGuideImages() == null ? 0 : sop.getGuideImages().size();
	}
	
	@Override
	public View sectionFooterView() {
		return CollectionUtils.createFooter(this);
	}
	
	@Override
	public void didSelectItem(
			TKCollectionView collectionView,
			ThemedLabelHolder cellHolder,
			TableIndexPath indexPath) {
		// The gallery receives the full URLs, not the thumbnails shown in the grid. They are in
		// grid order, so CURRENT_INDEX points at the tapped image.
		ArrayList<String> photoUrls = new ArrayList<>(sop.getGuideImages().size());
		for (LocalFile file : sop.getGuideImages()) {
			photoUrls.add(file.getUrl());
		}
		
		Intent intent = new Intent(getContext(), TKPhotoGallery.class);
		intent.putStringArrayListExtra("PHOTO_URLS", photoUrls);
		intent.putExtra("CURRENT_INDEX", indexPath.row);
		// The gallery is started from HttpUtils.currentActivity rather than from this view's
		// context.
		HttpUtils.currentActivity.startActivity(intent);
	}
}
