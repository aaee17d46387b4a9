/*
 * Two-tab screen: a content view fills the space above a tab bar 50 high, and one fragment per tab
 * is added hidden into that content view. Tab changes from the bar arrive in onTabChanged, which
 * hides the fragment at currentIndex and shows the one at the new index, so the fragments list
 * order must match the tab order. The back key uses a two-press exit: the first press shows a
 * message, and a second press within two seconds finishes the activity.
 */
package com.gardevex.oampt.components.core.Navigation;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.home.HomePage;
import app.ui.mine.MinePage;
import app.ui.screen.ThemedActivity;
import app.ui.screen.ThemedFragment;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class TKTabBarActivity extends ThemedActivity implements TKTabBar.TabBarDelegate {
    public TKView contentView;
    /**
     * Entry i must be the page for tab i; the list is filled in initialize.
     */
    public List<ThemedFragment> fragments = new ArrayList<>();
    /**
     * Index of the page now shown; it starts at 0 to match the first tab.
     */
    public int currentIndex = 0;
    // 记录上次返回的时间戳（双击退出）
    public long lastBackPressTime = 0;

    @Override
    public void onTabChanged(TKTabBar tabBar, int index) {
        // Example: going from tab 0 to tab 1 hides HomePage and shows MinePage. When index equals
        // currentIndex, the same page is hidden and then shown in one transaction and ends up
        // visible, which is how page 0 first appears.
        getSupportFragmentManager().beginTransaction()
                .hide(fragments.get(currentIndex))
                .show(fragments.get(index))
                .commit();
        currentIndex = index;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        init();
        hideNavigationBar(true);

        contentView = new TKView(this);
        // contentView is attached before the commit below so the pages find their container view
        // when the transaction runs.
        contentContainer.addView(contentView);

        fragments.add(new HomePage());
        fragments.add(new MinePage());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            // Restored pages name the old container's generated id, which contentView doesn't
            // have, so they are removed and fresh ones are added below.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ThemedFragment) {
                    transaction.remove(fragment);
                }
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            // 将所有的Fragment都添加到FragmentManager管理器中
            ThemedFragment fragment = fragments.get(i);
            // Every page starts hidden, and onTabChanged reveals one.
            transaction.add(contentView.getId(), fragment)
                    .hide(fragment);
        }
        transaction.commit();

        TKTabBar tabBar = new TKTabBar(this);
        // The delegate is set before the items so that selecting the first tab during
        // setTabBarItems reaches onTabChanged and shows page 0.
        tabBar.setDelegate(this);
        TKTabBarItem item1 = new TKTabBarItem(this);
        item1.setTitle("首页");
        applyThemeStyleToView(item1, "components.core.navigation.tabBarActivity.tabBarItem1");
        TKTabBarItem item2 = new TKTabBarItem(this);
        item2.setTitle("我的");
        applyThemeStyleToView(item2, "components.core.navigation.tabBarActivity.tabBarItem2");
        tabBar.setTabBarItems(new TKTabBarItem[]{item1, item2});
        contentContainer.addView(tabBar);
        applyThemeStyleToView(tabBar, "components.core.navigation.tabBarActivity.tabBar");

        // The clone comes after both views are in contentContainer, so one set constrains them
        // both.
        constraintSet.clone(contentContainer);

        constraintSet.setWidth(tabBar.getId(), 0, false);
        // The tab bar is pinned to the bottom, 50 high, spanning the full width.
        constraintSet.setHeight(tabBar.getId(), 50, false);
        constraintSet.connectStartToParent(tabBar.getId(), 0, 0);
        constraintSet.connectEndToParent(tabBar.getId(), 0, 0);
        constraintSet.connectBottomToParent(tabBar.getId(), 0, 0, false);

        constraintSet.setWidth(contentView.getId(), 0, false);
        constraintSet.setHeight(contentView.getId(), 0, false);
        constraintSet.connectStartToParent(contentView.getId(), 0, 0);
        constraintSet.connectEndToParent(contentView.getId(), 0, 0);
        constraintSet.connectTopToParent(contentView.getId(), 0, 0, false);
        // contentView ends at the tab bar's top, so no page sits under the bar.
        constraintSet.connectBottomToTop(contentView.getId(), tabBar.getId(), 0);

        constraintSet.applyTo(contentContainer);
    }

    public void handleBackPress() {
        // 判断时间间隔
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            this.lastBackPressTime = System.currentTimeMillis();
            LoadingUtils.showMessage("再按一次退出");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断 返回键的 keyCode
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBackPress();
            // Returning true consumes the back key so the first press doesn't close the screen;
            // every other key returns false.
            return true;
        }
        return false;
    }
}
