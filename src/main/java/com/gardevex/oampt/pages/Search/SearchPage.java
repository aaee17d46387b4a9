/*
 * Shows a search screen with a search bar and a tag list of past keywords, and closes with the
 * chosen keyword in the result. init reads its settings from the intent extras, loads the history
 * stored under the SEARCH_KEY preference key and lays out the views. The tag view then pulls
 * counts and titles from history through the delegate methods. Tapping a tag or submitting the bar
 * both end the page through finishWithDefaultResult; a submitted keyword is first moved to the
 * front of history and saved back under the same key.
 */
package com.gardevex.oampt.pages.Search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.http.api.HttpUtils;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import app.common.util.display.DensityUtils;

import com.google.gson.Gson;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.SearchBar.TKSearchBar;
import com.gardevex.oampt.components.core.TagView.TKTagView;
import com.gardevex.oampt.components.core.TagView.TKTagViewCell;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPage
		extends ThemedActivity
		implements TKTagView.TagViewDelegate, TKSearchBar.SearchDelegate {
	
	/**
	 * Most recent keyword first. init and onSearch keep it at most HISTORY_MAX_SIZE entries, and
	 * it backs every tag cell by index.
	 */
	public List<String> history = new ArrayList<>(HISTORY_MAX_SIZE);
	/**
	 * Preference key used for both reading and writing history, so pages opened with different
	 * keys keep separate lists.
	 */
	public String searchKey;
	
	static final int HISTORY_MAX_SIZE = 20;
	
	@Override
	public void init() {
		super.init();
		
		navigationBar.setTitle("搜索");
		contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);
		
		// Arguments
		Bundle args = getIntent().getExtras();
		// Without extras the method stops here, leaving only the title and background: no search
		// bar, tags or layout are created.
		if (args == null) {
			return;
		}
		
		searchKey = args.getString("SEARCH_KEY");
		String placeholder = args.getString("PLACEHOLDER");
		String keyword = args.getString("KEYWORD");
		boolean needScan = args.getBoolean("NEED_SCAN");
		
		// Create sub-views
		TKView containerView = new TKView(this);
		contentContainer.addView(containerView);
		
		TKSearchBar searchBar = new TKSearchBar(this);
		TKLabel titleLabel = new TKLabel(this);
		TKView separatorView = new TKView(this);
		ViewGroup spacerView = new TKView(this);
		TKTagView tagView = new TKTagView(this);
		
		containerView.addView(searchBar);
		containerView.addView(titleLabel);
		containerView.addView(tagView);
		containerView.addView(separatorView);
		containerView.addView(spacerView);
		
		// Load history
		String json = (String) HttpUtils.getPreference(searchKey, String.class);
		Gson gson = new Gson();
		String[] array = gson.fromJson(json, String[].class);
		if (array != null) {
			history.addAll(Arrays.asList(array));
		}
		// Caps a stored list that is longer than the limit; for example, 25 saved entries keep the
		// first 20.
		trimHistory();
		
		boolean hasHistory = (history.size() > 0);
		titleLabel.setHidden(!hasHistory);
		tagView.setHidden(!hasHistory);
		
		// Layout the view
		constraintSet.clone(contentContainer);
		containerView.setBackgroundColor(Color.WHITE);
		constraintSet.setWidth(
				containerView.getId(),
				0, false);
		constraintSet.alignTop(
				containerView.getId(),
				0, 0, false);
		constraintSet.alignLeft(
				containerView.getId(),
				0, 0);
		constraintSet.alignRight(
				containerView.getId(),
				0, 0);
		constraintSet.applyTo(contentContainer);
		
		constraintSet.clone(containerView);
		// searchBar
		{
			searchBar.setDelegate(this);
			searchBar.setText(keyword);
			searchBar.setEditInPage(false);
			searchBar.setPlaceholder(placeholder);
			// Only when NEED_SCAN is set does the bar get a scan handler. A scan result ends the
			// page at once with SCAN_RESULT instead of KEYWORD.
			if (needScan) {
				searchBar.setScanResultHandler((v, s) -> {
					Bundle result = new Bundle();
					result.putSerializable("SCAN_RESULT", s);
					finishWithDefaultResult(result);
				});
			}
			constraintSet.setWidth(
					searchBar.getId(),
					0, false);
			constraintSet.setHeight(
					searchBar.getId(),
					36, false);
			constraintSet.alignTop(
					searchBar.getId(),
					0, 15, false);
			constraintSet.alignLeft(
					searchBar.getId(),
					0, 16);
			constraintSet.alignRight(
					searchBar.getId(),
					0, 16);
		}
		
		// spacerView
		constraintSet.setWidth(
				spacerView.getId(),
				0, false);
		constraintSet.setHeight(
				spacerView.getId(),
				15, false);
		// The spacer sits directly under the search bar and the title hangs from the spacer, so
		// hiding the title and tags leaves just the bar, spacer and separator.
		constraintSet.below(
				spacerView.getId(),
				searchBar.getId(),
				0);
		constraintSet.alignLeft(
				spacerView.getId(),
				0, 0);
		constraintSet.alignRight(
				spacerView.getId(),
				0, 0);
		
		// titleLabel
		{
			titleLabel.setFont(DimensionValue.regular(16));
			titleLabel.setText("搜索历史");
			titleLabel.setTextColor(ThemeColors.BLACK);
			constraintSet.below(
					titleLabel.getId(),
					spacerView.getId(),
					2);
			constraintSet.alignLeft(
					titleLabel.getId(),
					0, 16);
		}
		
		// tagView
		{
			tagView.setDelegate(this);
			// Single selection makes a tap report one index to onSelectionChanged, which ends the
			// page with that history entry.
			tagView.setSelectMode(TKTagView.SelectMode.Single);
			tagView.setCellHeight(36);
			tagView.setHorizontalSpacing(12);
			tagView.setVerticalSpacing(12);
			tagView.setPadding(18);
			constraintSet.setWidth(
					tagView.getId(),
					0, false);
			constraintSet.below(
					tagView.getId(),
					titleLabel.getId(),
					16);
			constraintSet.alignLeft(
					tagView.getId(),
					0, 16);
			constraintSet.alignRight(
					tagView.getId(),
					0, 16);
		}
		
		// separatorView
		{
			separatorView.setBackgroundColor(ThemeColors.SEPARATOR);
			constraintSet.setWidth(
					separatorView.getId(),
					0, false);
			constraintSet.setHeight(
					separatorView.getId(),
					1, true);
			constraintSet.alignLeft(
					separatorView.getId(),
					0, 0);
			constraintSet.alignRight(
					separatorView.getId(),
					0, 0);
			// The separator is pinned to the container's bottom edge rather than to the tag view,
			// so it stays at the bottom whether or not history is shown.
			constraintSet.alignBottom(
					separatorView.getId(),
					0, 0, false);
		}
		
		constraintSet.applyTo(containerView);
	}
	
	/**
	 * Shortens history to its first HISTORY_MAX_SIZE entries; a list of exactly 20 passes the
	 * check and keeps the same 20 items.
	 */
	public final void trimHistory() {
		if (history.size() < HISTORY_MAX_SIZE) {
			return;
		}
		
		history = history.subList(0, HISTORY_MAX_SIZE);
	}
	
	@Override
	public int cellCount(TKTagView tagView) {
		return history.size();
	}
	
	@Override
	public String cellTitle(TKTagView tagView, int index) {
		// Tag titles are cut in the middle to fit 100dp, measured with a new TextPaint, while
		// selection still returns the full string from history.
		String history = this.history.get(index);
		String title = TextUtils.ellipsize(history, new TextPaint(),
				DensityUtils.dpToPx(100), TextUtils.TruncateAt.MIDDLE).toString();
		return title;
	}
	
	@Override
	public void configureCell(
			TKTagView tagView,
			TKTagViewCell cell,
			int index) {
		cell.setTitleColor(ThemeColors.BLACK);
		cell.setFont(DimensionValue.regular(14));
		cell.getLayer().setCornerRadius(18);
		cell.setNormalBackgroundColor(ThemeColors.TAG_BACKGROUND);
		cell.setBackgroundColorForState(ThemeColors.TAG_SELECTED, ControlState.Highlighted);
	}
	
	@Override
	public void onSelectionChanged(TKTagView tagView) {
		int index = tagView.getSelectedIndex();
		// A second tap on the chosen tag clears the choice (-1); the page is already closing.
		if (index < 0) return;
		String keyword = history.get(index);
		
		Bundle result = new Bundle();
		result.putString("KEYWORD", keyword);
		finishWithDefaultResult(result);
	}
	
	@Override
	public void onSearch(TKSearchBar searchBar) {
		String keyword = searchBar.getText();

		// Update history
		if (!HttpUtils.isBlank(keyword)) {
			// Removing before inserting moves a repeated keyword to the front instead of
			// duplicating it: [a, b, c] searching b gives [b, a, c]. A new keyword added to a full
			// list of 20 makes 21, and trimHistory drops the last one.
			history.remove(keyword);
			history.add(0, keyword);
			trimHistory();
			Gson gson = new Gson();
			String json = gson.toJson(history);
			HttpUtils.putPreference(searchKey, json);
		}
		
		Bundle result = new Bundle();
		// A blank keyword is neither saved nor put in the result, so the caller gets a bundle
		// without KEYWORD.
		if (!HttpUtils.isBlank(keyword)) {
			result.putString("KEYWORD", keyword);
		}
		finishWithDefaultResult(result);
	}
}
