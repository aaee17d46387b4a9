/*
 * Displays one SOP, fetched by the sopId extra, as a list of steps and items on top and a grid of
 * guide images below, with a scan button in the navigation bar. init builds and constrains both
 * panels, then sends the /sop request. Both panels stay empty until a response with code 0 passes
 * the SOP to each through setSop and sets the page title.
 */
package com.gardevex.oampt.pages.Sop;

import android.graphics.Color;

import app.http.api.HttpUtils;
import app.sop.page.SopPageListener;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Sop;
import com.gardevex.oampt.http.models.Sop.Sop.SopReq;
import com.gardevex.oampt.http.models.Sop.Sop.SopRes;
import com.gardevex.oampt.pages.Sop.components.ContentView;
import com.gardevex.oampt.pages.Sop.components.GuideImageView;

public class SopPage
		extends ThemedActivity {
	public Long sopId;
	public ContentView contentView;
	public GuideImageView guideImageView;
	
	@Override
	public void init() {
		super.init();
		
		// A missing extra gives 0, which is still sent as the requested id.
		sopId = getIntent().getLongExtra("sopId", 0);
		
		hideBackButton();
		
		// ScanButton
		TKBarButtonItem scanButton = new TKBarButtonItem(this);
		scanButton.setImage(R.drawable.nav_scan, ControlState.Normal);
		// Touch-up on the scan button is handled by a SopPageListener, which receives this page.
		scanButton.addTarget(this, new SopPageListener(this), ControlEvent.TouchUpInside);
		navigationBar.addItem(scanButton, 6,
				new DualUnitSizeFloat(75, false, 75, false));
		
		// Content
		contentView = new ContentView(this);
		guideImageView = new GuideImageView(this);
		
		contentContainer.addView(contentView);
		contentContainer.addView(guideImageView);
		TKView separator = new TKView(this);
		contentContainer.addView(separator);
		
		// Layout
		contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);
		
		constraintSet.clone(contentContainer);
		contentView.setBackgroundColor(Color.WHITE);
		constraintSet.setHeight(contentView.getId(), 0, false);
		constraintSet.setWidth(contentView.getId(), 0, false);
		constraintSet.alignTop(contentView.getId(), 0, 0, false);
		constraintSet.alignRight(contentView.getId(), 0, 0);
		constraintSet.alignLeft(contentView.getId(), 0, 0);
		
		separator.setBackgroundColor(ThemeColors.SEPARATOR);
		constraintSet.setWidth(separator.getId(), 0, false);
		constraintSet.setHeight(separator.getId(), 1, true);
		// The separator runs between the two panels: the content list starts at the top, the
		// separator sits under it, and the guide images run from the separator to the bottom.
		constraintSet.below(separator.getId(), contentView.getId(), 0);
		constraintSet.alignRight(separator.getId(), 0, 0);
		constraintSet.alignLeft(separator.getId(), 0, 0);
		
		constraintSet.setWidth(guideImageView.getId(), 0, false);
		constraintSet.setHeight(guideImageView.getId(), 0, false);
		constraintSet.below(guideImageView.getId(), separator.getId(), 0);
		constraintSet.alignRight(guideImageView.getId(), 0, 0);
		constraintSet.alignLeft(guideImageView.getId(), 0, 0);
		
		// Anchoring the grid to the bottom closes the vertical chain, whose equal weights give the
		// content list and the image grid equal shares of the height.
		constraintSet.alignBottom(guideImageView.getId(), 0, 0, false);
		
		// parent top to parent bottom, equal weights, spread chain
		constraintSet.createVerticalChain(
				0,
				3, 0, 4,
				new int[] {contentView.getId(), guideImageView.getId()},
				new float[] {1, 1},
				0);
		
		constraintSet.applyTo(contentContainer);
		
		// Loading is shown before sending and dismissed in both the response and the error
		// callbacks, so every outcome clears it.
		showLoading();
		SopReq request = new SopReq();
		request.setSopId(sopId);
		HttpUtils.newRequestBuilder()
				.send("/sop", false, request, SopRes.class, null,
						res -> {
							SopRes response = (SopRes) res;
							// The views are filled only when the response code is 0; the
							// loading indicator is dismissed for every response.
							if (response.getCode() == 0) {
								Sop sop = response.getData();
								// The title is set from the SOP name only here, so a failed load
								// leaves the bar without a title.
								navigationBar.setTitle(sop.getSopName());
								contentView.setSop(sop);
								guideImageView.setSop(sop);
							}
							dismissLoading();
						},
						err -> dismissLoading()
				);
	}
}
