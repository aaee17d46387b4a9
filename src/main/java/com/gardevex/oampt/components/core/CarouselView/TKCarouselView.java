/*
 * Hosts a Banner from the youth banner library that fills this view and turns pages on a timer,
 * with a circle indicator and item padding. The constructor adds the banner and calls
 * configureBanner, which setPadding calls again. Each call installs a new empty CarouselAdapter
 * and reapplies the banner settings, while the PaddingDecoration is created once and afterwards
 * only has its bounds updated. This view is registered as the banner's click listener.
 */
package com.gardevex.oampt.components.core.CarouselView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.ImageRowHolder;
import app.ui.layout.Margins;

import app.common.util.display.DensityUtils;
import com.blankj.utilcode.util.ReflectUtils;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.components.core.View.TKView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

/**
 * CarouselView
 */
public class TKCarouselView extends TKView implements com.youth.banner.listener.OnBannerListener<Object> {

    /**
     * Each item gets half of every side through PaddingDecoration; setPadding is the path that
     * updates the decoration.
     */
    public Margins padding = new Margins(0, 0, 0, 0);

    /**
     * Data source
     */
    public DataSource dataSource;

    /**
     * Delegate
     */
    public Delegate delegate;

    /**
     * Carousel adapter
     */
    public CarouselAdapter adapter;

    public Banner banner;

    /**
     * Created on the first configureBanner call and reused after that.
     */
    private PaddingDecoration paddingDecoration;

    /**
     * Constructor
     *
     * @param context Context
     */
    public TKCarouselView(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public TKCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public TKCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner();
    }

    /**
     * Get padding
     *
     * @return Margins
     */
    public Margins getPadding() {
        return padding;
    }

    /**
     * Init banner
     */
    public void initBanner() {
        banner = new Banner(getContext());
        // An id is needed because constraintSet addresses views by id.
        banner.setId(View.generateViewId());
        addView(banner);
        constraintSet.clone(this);
        constraintSet.matchParent(banner.getId(), 0);
        constraintSet.applyTo(this);
        configureBanner();
    }

    /**
     * Configure banner
     */
    public void configureBanner() {
        // A new, empty adapter replaces any previous one on each call, so reconfiguring drops the
        // banner's items.
        adapter = new CarouselAdapter();
        banner.setLoopTime(3000L);
        // Infinite looping is switched on through reflection on the banner
        ReflectUtils.reflect(banner).field("mIsInfiniteLoop", true);
        banner.setOrientation(Banner.HORIZONTAL);
        // Both reflective steps depend on names inside the Banner class; if those names are not
        // found, the call fails at run time rather than at compile time.
        ReflectUtils.reflect(banner).method("setInfiniteLoop");
        banner.setAdapter(adapter);
        if (paddingDecoration == null) {
            // Halving means two neighbouring items together leave the full value between them:
            // Margins(20, 0, 20, 0) gives offsets of 10 on each side and a gap of 20. Odd values
            // round down, so 5 becomes 2.
            paddingDecoration = new PaddingDecoration(padding.getLeft() / 2, padding.getTop() / 2, padding.getRight() / 2, padding.getBottom() / 2);
            banner.addItemDecoration(paddingDecoration);
        } else {
            // Updating the existing Rect in place avoids adding a second decoration, whose offsets
            // would add to the first's.
            paddingDecoration.bounds.set(padding.getLeft() / 2, padding.getTop() / 2, padding.getRight() / 2, padding.getBottom() / 2);
        }
        banner.setIndicator(new CircleIndicator(getContext()), true);
        banner.setIndicatorSpace(DensityUtils.dpToPx(4.0F));
        // Normal and selected dots share one width, so they differ only by colour.
        banner.setIndicatorNormalWidth(DensityUtils.dpToPx(4.0F));
        banner.setIndicatorSelectedWidth(DensityUtils.dpToPx(4.0F));
        banner.setIndicatorNormalColor(LocaleHelper.withAlpha(Color.WHITE, .5f));
        banner.setIndicatorSelectedColor(Color.WHITE);
        banner.setIndicatorGravity(1);
        // This later call replaces the 3000 ms set above, so pages change every 4000 ms.
        banner.setLoopTime(4000L);
        // This view receives banner clicks through OnBannerClick.
        banner.setOnBannerListener(this);
    }

    /**
     * Set padding
     *
     * @param padding Margins
     */
    public void setPadding(Margins padding) {
        this.padding = padding;
        configureBanner();
    }

    /**
     * Set delegate
     *
     * @param delegate Delegate
     */
    public void setDelegate(Delegate delegate) {
    }

    /**
     * Get delegate
     *
     * @return Delegate
     */
    public Delegate getDelegate() {
        return null;
    }

    /**
     * Get data source
     *
     * @return DataSource
     */
    public DataSource getDataSource() {
        return null;
    }

    /**
     * Set data source
     *
     * @param dataSource DataSource
     */
    public void setDataSource(DataSource dataSource) {
    }

    @Override
    public void OnBannerClick(Object data, int position) {
    }

    /**
     * Carousel adapter
     */
    public class CarouselAdapter extends com.youth.banner.adapter.BannerAdapter<Object, ImageRowHolder> {

        public CarouselAdapter() {
            // Starts with no items.
            super(new ArrayList<>(0));
        }

        public ImageRowHolder createItemView(ViewGroup parent) {
            ImageRowHolder holder = new ImageRowHolder(parent.getContext());
            // Each page's root fills the banner in both directions.
            holder.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return holder;
        }

        public void bindItem(ImageRowHolder holder, int row) {
        }

        @Override
        public ImageRowHolder onCreateHolder(ViewGroup parent, int viewType) {
            return createItemView(parent);
        }

        @Override
        public void onBindView(ImageRowHolder holder, Object data, int position, int size) {
            ImageRowHolder imageRowHolder = (ImageRowHolder) holder;
            // Every item must be an Integer or this cast throws ClassCastException; the binding
            // itself goes through bindItem with the page position.
            Integer drawableId = (Integer) data;
            bindItem(imageRowHolder, position);
        }
    }

    public class PaddingDecoration extends RecyclerView.ItemDecoration {
        public final Rect bounds = new Rect();

        public PaddingDecoration(int left, int top, int right, int bottom) {
            bounds.set(left, top, right, bottom);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the same offsets, replacing whatever the superclass set.
            outRect.set(bounds);
        }
    }

    /**
     * DataSource
     */
    public interface DataSource {

    }

    /**
     * Delegate
     */
    public interface Delegate {

    }
}
