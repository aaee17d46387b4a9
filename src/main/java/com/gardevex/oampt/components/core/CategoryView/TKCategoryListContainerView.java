/*
 * A ViewPager whose pages come from a Delegate: the inner adapter asks it for the page count and
 * for each page view, adds that view to the pager, and removes it when the pager discards the
 * page. Adapter refreshes are held back until the view is attached to a window, and
 * single-argument page changes use the smoothScroll flag.
 */
package com.gardevex.oampt.components.core.CategoryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 分类所关联的列表容器。
 */
public class TKCategoryListContainerView extends ViewPager {

    /**
     * Used by setCurrentItem(int) to choose animated or instant paging; it is off by default.
     */
    public boolean smoothScroll = false;

    public boolean attached;

    public TKCategoryListContainerView(Context context) {
        this(context, null);
    }

    public TKCategoryListContainerView.Delegate delegate;

    public TKCategoryListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter field initializer has already run once super() returns, so a non-null
        // adapter is installed here.
        this.setAdapter(adapter);
        // Gives a pager built in code a generated id when none was set.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
    }

    public void refreshAdapter(){
        // Before attachment the refresh is dropped; onAttachedToWindow sets attached and
        // refreshes, so a delegate set early is still picked up.
        if (!attached){
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public ContainerAdapter adapter = new ContainerAdapter();

    public TKCategoryListContainerView.Delegate getDelegate() {
        return delegate;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        refreshAdapter();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     *
     * @param delegate the Delegate to set
     */
    public void setDelegate(TKCategoryListContainerView.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public class ContainerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no delegate the pager shows zero pages.
            return delegate != null ? delegate.getCount(TKCategoryListContainerView.this) : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so the key returned by instantiateItem is compared
            // by identity.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = delegate.getView(TKCategoryListContainerView.this, position);
            container.addView(view);
            return view;
        }
    }

    /**
     * 代理
     */
    public interface Delegate {
        /**
         * 获取选项总数
         *
         * @return the count of tabs
         */
        int getCount(TKCategoryListContainerView listContainer);

        /**
         * 获取视图。
         *
         * @param index the select tab index
         * @return the view you need
         */
        View getView(TKCategoryListContainerView listContainer, int index);
    }
}
