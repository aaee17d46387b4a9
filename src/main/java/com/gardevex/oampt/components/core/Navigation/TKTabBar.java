/*
 * Bottom tab strip: a Material TabLayout fills the space above a separator that runs along the
 * bottom edge. Tab content comes from TKTabBarItem views set as custom tab views. Each selection,
 * whether by tap or by setSelectedTabIndex, records the index and reports it to the delegate.
 * Callers should set the delegate before the items if they need the first tab's selection
 * reported.
 */
package com.gardevex.oampt.components.core.Navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.gardevex.oampt.components.core.View.TKView;

public class TKTabBar extends TKView implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public TKView separator;
    public TabBarDelegate delegate;
    public int selectedTabIndex;
    public int separatorColor;

    public TKTabBar(Context context) {
        this(context, null);
    }

    public TKTabBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An id is ensured so that a parent constraint set can position the bar by getId(), as
        // TKTabBarActivity does.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        tabLayout = new TabLayout(getContext());
        separator = new TKView(getContext());
        addView(tabLayout);
        addView(separator);
        tabLayout.setId(View.generateViewId());

        constraintSet.clone(this);
        applyThemeStyleToView(separator, "components.core.navigation.tabBarActivity.separatorView");
        constraintSet.setWidth(separator.getId(), 0, false);
        constraintSet.setHeight(separator.getId(), 1, true);
        constraintSet.connectStartToParent(separator.getId(), 0, 0);
        constraintSet.connectEndToParent(separator.getId(), 0, 0);
        constraintSet.connectBottomToParent(separator.getId(), 0, 0, false);

        // With no ripple and a zero-height indicator, the selected look comes only from the custom
        // item views.
        tabLayout.setTabRippleColor(null);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addOnTabSelectedListener(this);

        constraintSet.setWidth(tabLayout.getId(), 0, false);
        // Height 0 with the top tied to the parent and the bottom to the separator's top lets the
        // tabs fill everything above the separator.
        constraintSet.setHeight(tabLayout.getId(), 0, false);
        constraintSet.connectStartToParent(tabLayout.getId(), 0, 0);
        constraintSet.connectEndToParent(tabLayout.getId(), 0, 0);
        constraintSet.connectTopToParent(tabLayout.getId(), 0, 0, false);
        constraintSet.connectBottomToTop(tabLayout.getId(), separator.getId(), 0);
        constraintSet.applyTo(this);
    }

    public TabBarDelegate getDelegate() {
        return delegate;
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    /**
     * Tapping the tab that is already selected does nothing, and the delegate is not told.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // TabLayout also fires this when the first tab is added to an empty layout, so
        // setTabBarItems reports index 0 to a delegate that is already set.
        selectedTabIndex = tab.getPosition();
        // With no delegate set, switching tabs changes only the tab strip and the stored index.
        if (delegate != null) {
            delegate.onTabChanged(this, tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public void setDelegate(TabBarDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSelectedTabIndex(final int selectedTabIndex) {
        // The index is stored even when no tab exists there. An out-of-range index leaves the
        // current tab selected. User taps update this field too.
        this.selectedTabIndex = selectedTabIndex;
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
        if (tab != null) {
            tab.select();
        }
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        separator.setBackgroundColor(separatorColor);
    }

    public void setTabBarItems(TKTabBarItem[] items) {
        // Old tabs are removed first, so a second call replaces the whole set.
        tabLayout.removeAllTabs();
        for (TKTabBarItem i : items) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Array order becomes tab position, which is the index onTabSelected reports.
            tab.setCustomView(i);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Receives the new position each time a different tab becomes selected.
     */
    public interface TabBarDelegate {
        void onTabChanged(TKTabBar tabBar, int index);
    }
}
