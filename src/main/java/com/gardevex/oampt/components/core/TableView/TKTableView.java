/*
 * Lays out a sectioned table as one flat RecyclerView list, inside a SmartRefreshLayout that adds
 * pull-to-refresh and load-more. TableAdapter flattens the DataSource into positions in this
 * order: a table header at 0, then per section a header, its rows and a footer, and a table footer
 * last. Delegate supplies heights, section views and taps, and RefreshDelegate is called for
 * refresh and load-more. getItemCount builds the section position maps and the cached count that
 * getItemViewType, onBindViewHolder and indexPathForRow read, so reloadData must clear the cache
 * whenever counts change. SeparatorDecoration reserves space below items, draws one-pixel
 * separators and clips to the rounded outline built in onSizeChanged.
 */
package com.gardevex.oampt.components.core.TableView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.display.DensityUtils;
import app.background.BackgroundDrawer;
import app.ui.layout.Margins;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.tableview.TableViewDelegateHelper;
import app.tableview.TableViewHeaderFooterHolder;
import app.http.api.HttpUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class TKTableView extends TKView {
    // setter/getter property
    public TableStyle style = TableStyle.Plain;
    /**
     * Supplies sections, rows and cells. While null the adapter reports zero items and reloadData
     * does nothing, so assigning this field directly skips the reload that setDataSource performs.
     */
    public DataSource dataSource;
    /**
     * Read on bind for heights, section views and taps. The separator decoration calls
     * heightForRow on it for every cell without checking for null.
     */
    public Delegate delegate;
    /**
     * With None the decoration reserves no bottom space and draws no lines.
     */
    public SeparatorStyle separatorStyle = SeparatorStyle.SingleLine;

    public int separatorColor;
    /**
     * Used in pixels by the decoration. Top plus bottom plus one gives each item's reserved bottom
     * space, and left and right shorten each line.
     */
    public @NonNull Margins separatorInset = new Margins(0, 0, 0, 0);

    public View tableHeaderView;
    public View tableFooterView;

    /**
     * Only when true does getItemCount show or hide emptyView. Otherwise emptyView keeps the GONE
     * state set in the constructor.
     */
    public boolean needEmptyData;
    public String emptyDataTitle;
    public int emptyDataImage;
    public int emptyDataVerticalOffset;

    /**
     * Holds the background colour and corner radii that getBackgroundColor, setBackgroundColor and
     * onSizeChanged read.
     */
    public BackgroundDrawer layer3 = new BackgroundDrawer(this);

    /**
     * Applied by ScrollableLayoutManager only at the end of a layout pass, so a new value takes
     * effect after the next layout.
     */
    public boolean scrollEnabled = true;
    public boolean headerRefreshEnabled;
    public boolean footerRefreshEnabled;
    public boolean refreshing; // 用于避免footer回调重复触发
    public String noMoreDataTitle;
    /**
     * Receives onRefresh from the pull-down listener and onLoadMore from both the refresh layout
     * and the early trigger in onBindViewHolder.
     */
    public RefreshDelegate refreshDelegate;

    /**
     * 设置上拉加载的状态，仅在允许上拉加载时生效
     *
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        // Ignored unless load-more was enabled through setNeedFooterRefresh.
        if (!footerRefreshEnabled) return;

        this.refreshing = refreshing;
        // True marks the footer as having no more data, and the flag also suppresses the early
        // load-more call in onBindViewHolder. False just ends the current load.
        if (refreshing) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            if (HttpUtils.isEmpty(noMoreDataTitle)) showNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int getBackgroundColor() {
        return layer3.backgroundColor;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public int getEmptyDataImage() {
        return emptyDataImage;
    }

    public String getEmptyDataTitle() {
        return emptyDataTitle;
    }

    public int getEmptyDataVerticalOffset() {
        return emptyDataVerticalOffset;
    }

    @Override
    public BackgroundDrawer getLayer() {
        return layer3;
    }

    public String getNoMoreDataTitle() {
        return noMoreDataTitle;
    }

    public RefreshDelegate getRefreshDelegate() {
        return refreshDelegate;
    }

    /**
     * Created lazily, so setNoMoreDataTitle or showNoMoreData can build the footer before
     * load-more is enabled.
     */
    public TKRefreshFooter getRefreshFooter() {
        if (refreshFooter == null) refreshFooter = new TKRefreshFooter(getContext());
        return refreshFooter;
    }

    public TKRefreshHeader getRefreshHeader() {
        if (refreshHeader == null) refreshHeader = new TKRefreshHeader(getContext());
        return refreshHeader;
    }

    /**
     * 获取分隔线的颜色
     *
     * @return
     */
    public int getSeparatorColor() {
        return separatorColor;
    }

    public @NonNull Margins getSeparatorInset() {
        return separatorInset;
    }

    /**
     * 获取分隔线的样式
     *
     * @return
     */
    public SeparatorStyle getSeparatorStyle() {
        return separatorStyle;
    }

    public TableStyle getStyle() {
        return style;
    }

    /**
     * 返回所有可见的{@code TableViewCell}实例
     *
     * @return
     */
    public List<TableViewCell> getVisibleCells() {
        // Walks only attached children, so the result holds on-screen cells and skips header and
        // footer holders.
        int count = recyclerView.getChildCount();
        List<TableViewCell> results = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof TableViewCell) results.add((TableViewCell) holder);
        }
        return results;
    }

    /**
     * 重置下拉刷新的状态
     */
    public void resetRefreshState() {
        // Only acts when pull-down refresh is enabled. It clears the loading flag and scrolls to
        // the top before refreshing.
        if (!headerRefreshEnabled) return;

        refreshing = false;
        recyclerView.scrollToPosition(0);
        // 1 ms, not 0: the refresh kernel takes a 0 ms open animation as cancelled and never refreshes.
        if (refreshLayout.getState() == RefreshState.None) {
            // The refresh layout is idle, so a refresh is started directly with no delay and no
            // drag offset.
            refreshLayout.autoRefresh(0, 1, 0.0F, false);
        } else {
            // A refresh is still in progress, so it is finished at once with zero rebound. The new
            // refresh is deferred until the layout returns to idle.
            refreshLayout.setReboundDuration(0);
            refreshLayout.finishRefresh(0);
            // This one-shot listener replaces any multi listener on the layout. It removes itself
            // on the RefreshFinish to None transition, restores a 250 ms rebound and starts the
            // new refresh.
            refreshLayout.setOnMultiListener(new SimpleMultiListener() {
                @Override
                public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                    if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
                        layout.setOnMultiListener(null);
                        layout.setReboundDuration(250);
                        layout.autoRefresh(0, 1, 0.0F, false);
                    }
                }
            });
        }
    }

    /**
     * 完成下拉刷新
     */
    public void endHeaderRefresh() {
        if (!headerRefreshEnabled) return;

        refreshLayout.finishRefresh();
    }

    /**
     * 隐藏上拉加载的footer
     */
    public void showNoMoreData() {
        // Hides the footer and collapses its height to zero. The pull-down listener restores it
        // (visible, 44) when load-more is enabled.
        getRefreshFooter().setVisibility(View.INVISIBLE);
        refreshLayout.setFooterHeight(0.0F);
    }

    /**
     * 请求重新加载{@code recyclerView}中的数据
     */
    public void reloadData() {
        // The item count is cached, so -1 forces getItemCount to query the data source again and
        // rebuild the section maps before the full rebind.
        if (dataSource != null) {
            adapter.cachedItemCount = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hosts recyclerView as its content and owns the header and footer views that are added by the
     * setNeed…Refresh methods.
     */
    public SmartRefreshLayout refreshLayout;
    public TKRefreshHeader refreshHeader;
    public TKRefreshFooter refreshFooter;
    public TKEmptyView emptyView;
    public RecyclerView recyclerView;
    public TableAdapter adapter;
    public SeparatorDecoration decoration;
    /**
     * Rounded outline built in onSizeChanged. SeparatorDecoration clips the list canvas to it and
     * to clipRect before drawing.
     */
    public Path clipPath;
    public RectF clipRect;

    public TKTableView(Context context) {
        this(context, null);
    }

    public TKTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ConstraintSet addresses children by id, so this view and refreshLayout are given
        // generated ids when none is set.
        if (getId() == View.NO_ID) {
            setId(ConstraintLayout.generateViewId());
        }
        // Added before refreshLayout, so it sits beneath it in drawing order and fills the parent.
        // getItemCount toggles it when needEmptyData is set.
        emptyView = new TKEmptyView(getContext());
        emptyView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        addView(emptyView);

        refreshLayout = new SmartRefreshLayout(getContext());
        refreshLayout.setId(ConstraintLayout.generateViewId());
        // Both gestures start disabled; setNeedHeaderRefresh and setNeedFooterRefresh turn them on
        // and attach their views.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        addView(refreshLayout);

        // Clones the constraints after both children are added, resets each one against the
        // parent, then applies them.
        constraintSet.clone(this);
        constraintSet.resetConstraints(emptyView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.resetConstraints(refreshLayout.getId(), ConstraintSet.PARENT_ID);
        constraintSet.applyTo(this);

        recyclerView = new RecyclerView(getContext());
        adapter = new TableAdapter();
        decoration = new SeparatorDecoration();
        recyclerView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        // The custom manager lets scrollEnabled lock scrolling without blocking layout.
        recyclerView.setLayoutManager(new ScrollableLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        // The list is not added to this view directly; it lives only inside the refresh layout.
        refreshLayout.setRefreshContent(recyclerView);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layer3.suppressNextUpdate();
        // A zero width or height leaves the previous clip untouched, and before the first real
        // size there is no clip at all.
        if (w != 0 && h != 0) {
            clipRect = new RectF(0, 0, w, h);
            clipPath = new Path();
            clipPath.reset();

            float[] cornerRadii = getLayer().cornerRadii;
            float cornerRadius = getLayer().cornerRadius;
            // Eight values are two radii (x, y) for each of the four corners, in the order
            // Path.addRoundRect expects.
            float[] outerRadii = new float[8];
            for (int i = 0; i < outerRadii.length; i++) {
                // Each entry uses cornerRadii when it is long enough and otherwise falls back to
                // cornerRadius, converted from dp. A 4-entry array with radius 8 fills slots 0–3
                // from the array and slots 4–7 from 8 dp.
                if (cornerRadii != null && cornerRadii.length > i)
                    outerRadii[i] = DensityUtils.dpToPx(cornerRadii[i]);
                else
                    outerRadii[i] = DensityUtils.dpToPx(cornerRadius);
            }
            clipPath.addRoundRect(clipRect, outerRadii, Path.Direction.CCW);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Clears any gradient so the plain colour is drawn. getBackgroundColor reads the colour
        // back from the layer, not from the View.
        layer3.backgroundColor = backgroundColor;
        layer3.gradientColors = null;
        layer3.applyBackground(0);
    }

    /**
     * 设置{@code recyclerView}的数据源
     *
     * @param dataSource
     */
    public void setDataSource(DataSource dataSource) {
        // Reloads immediately; assigning the field directly would leave the stale cached count in
        // place.
        this.dataSource = dataSource;
        reloadData();
    }

    /**
     * 设置{@code recyclerView}的样式代理
     *
     * @param delegate
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
        reloadData();
    }

    /**
     * These setters forward to emptyView, so writing the public fields directly changes nothing on
     * screen.
     */
    public void setEmptyDataImage(int emptyDataImage) {
        this.emptyDataImage = emptyDataImage;
        emptyView.setImage(emptyDataImage);
    }

    public void setEmptyDataTitle(String emptyDataTitle) {
        this.emptyDataTitle = emptyDataTitle;
        emptyView.setTitle(emptyDataTitle);
    }

    public void setEmptyDataVerticalOffset(int emptyDataVerticalOffset) {
        this.emptyDataVerticalOffset = emptyDataVerticalOffset;
        emptyView.setVerticalOffset(emptyDataVerticalOffset);
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes effect only on the next item count computation, such as a reloadData.
     */
    public void setNeedEmptyData(boolean needEmptyData) {
        this.needEmptyData = needEmptyData;
    }

    /**
     * 设置是否允许上拉加载
     *
     * @param refreshTail
     */
    public void setNeedFooterRefresh(boolean refreshTail) {
        footerRefreshEnabled = refreshTail;
        // Auto load-more is tied to the same flag, so loading can also start when scrolling
        // reaches the end.
        refreshLayout.setEnableLoadMore(refreshTail);
        refreshLayout.setEnableAutoLoadMore(refreshTail);
        if (refreshTail) {
            // The footer is set up with a 44 px height and a drag rate of 1 only on enabling.
            // Disabling just detaches the listener.
            refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            refreshLayout.setRefreshFooter(getRefreshFooter());
            refreshLayout.setFooterHeight(44.0F);
            refreshLayout.setFooterMaxDragRate(1.0F);
            // The refresh layout's load-more event is forwarded only when a refresh delegate is
            // set.
            refreshLayout.setOnLoadMoreListener(layout -> {
                if (refreshDelegate != null) refreshDelegate.onLoadMore(this);
            });
        } else {
            refreshLayout.setOnLoadMoreListener(null);
        }
    }

    /**
     * 设置是否允许下拉刷新
     *
     * @param refreshHeader
     */
    public void setNeedHeaderRefresh(boolean refreshHeader) {
        // Enabling installs the header at height 54 and a listener; disabling removes only the
        // listener.
        headerRefreshEnabled = refreshHeader;
        refreshLayout.setEnableRefresh(refreshHeader);
        if (refreshHeader) {
            refreshLayout.setHeaderHeight(54.0F);
            refreshLayout.setRefreshHeader(getRefreshHeader());
            refreshLayout.setOnRefreshListener(layout -> {
                // Clears the no-more-data state first, so load-more works again after a pull-down
                // refresh.
                layout.resetNoMoreData();
                // Undoes showNoMoreData by restoring footer visibility and its 44 height.
                if (footerRefreshEnabled) {
                    getRefreshFooter().setVisibility(View.VISIBLE);
                    refreshLayout.setFooterHeight(44.0F);
                }
                if (refreshDelegate != null) {
                    refreshDelegate.onRefresh(this);
                }
            });
        } else {
            refreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Creates the footer if needed so the title is ready before load-more is enabled.
     */
    public void setNoMoreDataTitle(String noMoreDataTitle) {
        this.noMoreDataTitle = noMoreDataTitle;
        getRefreshFooter().setNoMoreDataTitle(noMoreDataTitle);
    }

    /**
     * 设置{@code recyclerView}上下拉刷新的回调代理
     *
     * @param refreshListener
     */
    public void setRefreshDelegate(RefreshDelegate refreshListener) {
        refreshDelegate = refreshListener;
    }

    /**
     * 设置{@code recyclerView}是否可滚动
     *
     * @param scrollEnabled
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        // Only stores the flag; ScrollableLayoutManager reads it after the next layout.
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * 设置分隔线的颜色
     *
     * @param separatorColor
     */
    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        // The paint is updated directly because the decoration draws with it rather than reading
        // separatorColor.
        decoration.separatorPaint.setColor(separatorColor);
        reloadData();
    }

    /**
     * 设置分隔线的缩进值
     */
    public void setSeparatorInset(@NonNull Margins separatorInset) {
        // Reloading rebinds the items, so the decoration recomputes offsets with the new inset.
        this.separatorInset = separatorInset;
        reloadData();
    }

    /**
     * 设置分隔线的样式，即没有分隔线还是单行
     *
     * @param separatorStyle
     */
    public void setSeparatorStyle(SeparatorStyle separatorStyle) {
        this.separatorStyle = separatorStyle;
        reloadData();
    }

    /**
     * 设置{@code recyclerView}的样式
     *
     * @param style
     */
    public void setStyle(TableStyle style) {
        this.style = style;
        reloadData();
    }

    /**
     * 设置{@code recyclerView}的尾部view
     *
     * @param tableFooterView
     */
    public void setTableFooterView(View tableFooterView) {
        this.tableFooterView = tableFooterView;
        reloadData();
    }

    /**
     * 设置{@code recyclerView}的头部view
     *
     * @param tableHeaderView
     */
    public void setTableHeaderView(View tableHeaderView) {
        this.tableHeaderView = tableHeaderView;
        reloadData();
    }

    /**
     * The scroll checks are answered from scrollable, which is forced true for each layout pass
     * and then set to the outer scrollEnabled.
     */
    public class ScrollableLayoutManager extends LinearLayoutManager {
        public boolean scrollable = true;

        public ScrollableLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollable;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollable;
        }

        /**
         * Layout runs as scrollable whatever scrollEnabled says.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            scrollable = true;
            super.onLayoutChildren(recycler, state);
        }

        /**
         * Only after layout completes does the user's choice apply, so disabled scrolling does not
         * disturb the layout itself.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            scrollable = scrollEnabled;
        }
    }

    /**
     * Adds bottom offsets to items and draws the separators into those gaps. onDraw also clips the
     * list canvas to the rounded outline.
     */
    public class SeparatorDecoration extends RecyclerView.ItemDecoration {
        public Paint separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint backgroundPaint;

        public SeparatorDecoration() {
            separatorPaint.setStyle(Paint.Style.FILL);
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Returns a bottom-only offset; headers, footers and zero-height cells get zero.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (separatorStyle == SeparatorStyle.None) return;

            // One pixel for the line plus the vertical inset. With top 4 and bottom 4 each item
            // reserves 9 px.
            int offset = 1 + separatorInset.getTop() + separatorInset.getBottom();
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Table header, table footer and section headers get no gap. A section footer gets
            // none in Grouped style when its section is empty.
            if (holder instanceof TableViewHeaderFooterHolder) {
                TableViewHeaderFooterHolder headerFooterHolder = (TableViewHeaderFooterHolder) holder;
                switch (headerFooterHolder.type) {
                    case TableHeader:
                    case SectionHeader:
                        // - header view的分隔线高度为0
                        offset = 0;
                        break;
                    case SectionFooter:
                        if (style == TableStyle.Grouped && dataSource != null &&
                            dataSource.numberOfRowsInSection(TKTableView.this, headerFooterHolder.index) == 0) {
                            // - section footer view在grouped样式下、section没有数据时，分隔线高度为0
                            offset = 0;
                        }
                        break;
                    case TableFooter:
                        // - table footer view的分隔线高度为0
                        offset = 0;
                        break;
                }
            } else if (holder instanceof TableViewCell) {
                // A cell whose delegate height is 0 is collapsed, so it reserves no separator
                // space either.
                TableViewCell cell = (TableViewCell) holder;
                int height = delegate.heightForRow(TKTableView.this, cell.getItem());
                if (height == 0)
                    // - cell的高度为0时，分隔线也为0
                    offset = 0;
            }
            outRect.set(0, 0, 0, offset);
        }

        /**
         * Draws under the items. Clipping is set first so it applies even when separators are off.
         */
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            {
                if (clipRect != null && clipPath != null) {
                    c.clipRect(clipRect);
                    c.clipPath(clipPath);
                }
            }
            // Every child view is cast to TKView below, so the item views of cells and holders
            // must be TKView instances.
            if (separatorStyle == SeparatorStyle.None) return;

            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                int left = parent.getPaddingLeft() + separatorInset.getLeft();
                int right = parent.getWidth() - parent.getPaddingRight() - separatorInset.getRight();
                TKView child = (TKView) parent.getChildAt(i);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                // Full-width lines mark the end of a group. In Grouped style they go under the
                // last row of a section and under a non-empty section's footer.
                boolean fillRect = false;
                if (holder instanceof TableViewCell) {
                    TableViewCell cell = (TableViewCell) holder;
                    TableIndexPath indexPath = cell.getItem();
                    // The last row is the one where row + 1 equals the section's row count. With
                    // three rows that is row 2.
                    if (style == TableStyle.Grouped &&
                        dataSource != null &&
                        // - grouped样式下判断是否section的最后一个cell
                        dataSource.numberOfRowsInSection(TKTableView.this, indexPath.section) == indexPath.row + 1) {
                        fillRect = true;
                    }
                    int height = delegate.heightForRow(TKTableView.this, indexPath);
                    // Zero-height cells draw nothing, matching their zero offset in
                    // getItemOffsets.
                    if (height == 0) continue;
                } else if (holder instanceof TableViewHeaderFooterHolder) {
                    TableViewHeaderFooterHolder headerFooterHolder = (TableViewHeaderFooterHolder) holder;
                    switch (headerFooterHolder.type) {
                        case TableHeader:
                        case SectionHeader:
                            continue;
                        case SectionFooter:
                            // Only Grouped footers of sections that have rows draw a line, and it
                            // is full-width. Every other header or footer is skipped.
                            if (style == TableStyle.Grouped &&
                                dataSource != null &&
                                // - grouped样式下
                                dataSource.numberOfRowsInSection(TKTableView.this, headerFooterHolder.index) != 0) {
                                fillRect = true;
                                break;
                            }
                            continue;
                        case TableFooter:
                            continue;
                    }
                }
                // Full-width lines still stop at the right padding, while the left edge goes to
                // zero.
                if (fillRect) {
                    // - 填满整个宽度
                    left = 0;
                    right = parent.getWidth() - parent.getPaddingRight();
                }
                // The line starts at the child's bottom plus its bottom margin plus the top inset,
                // and is one pixel tall.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + separatorInset.getTop();
                int bottom = top + 1;
                c.drawRect(left, top, right, bottom, separatorPaint);

                // Paints the left inset strip in the child's background colour, so the gap left of
                // an indented line matches the cell.
                backgroundPaint.setColor(child.getBackgroundColor());
                c.drawRect(0, top, left, bottom, backgroundPaint);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }

    /**
     * {@code TKTableView}专用的{@code RecyclerView.Adapter}适配器
     */
    public class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Maps a flat position to the section index of the header or footer there. Both maps are
         * rebuilt in getItemCount.
         */
        public SparseIntArray sectionHeaderRows;
        public SparseIntArray sectionFooterRows;
        /**
         * -1 means stale. Every other method reads the maps and this value, so getItemCount must
         * run after each reset.
         */
        public int cachedItemCount = -1;

        @Override
        public int getItemCount() {
            if (dataSource == null) return 0;
            if (cachedItemCount > -1) return cachedItemCount;

            // Example: two sections with 3 and 0 rows. Headers go at 1 and 6, footers at 5 and 7,
            // the table footer at 8, and the count is 9.
            int sectionCount = dataSource.numberOfSections(TKTableView.this);
            sectionHeaderRows = new SparseIntArray(sectionCount);
            sectionFooterRows = new SparseIntArray(sectionCount);
            // Position 0 is always the table header, even when tableHeaderView is null.
            int count = 1; // - table header view
            for (int section = 0; section < sectionCount; section++) {
                sectionHeaderRows.put(count, section);
                int rowCount = dataSource.numberOfRowsInSection(TKTableView.this, section);
                count += (1 + rowCount + 1); // - section header view and rows and section footer view
                sectionFooterRows.put(count - 1, section);
            }
            count += 1; // - table footer view
            // 2 + 2 × sections is the count with no rows at all. In the example that is 6, not 9,
            // so the empty view is hidden.
            if (needEmptyData) emptyView.setVisibility((count == 2 + sectionCount * 2) ? View.VISIBLE : View.GONE);
            cachedItemCount = count;
            return cachedItemCount;
        }

        /**
         * Table header 100000, table footer 100001, section headers 200000 + section and footers
         * 300000 + section. Cell types must be below 100000 to reach createCell.
         */
        @Override
        public int getItemViewType(int position) {
            boolean isTableHeaderRow = (position == 0);
            if (isTableHeaderRow) return 100000;
            if (isTableFooterRow(position)) return 100001;
            // Each section header and footer gets its own view type, so a holder built for one
            // section is not reused for another.
            if (isHeaderRow(position)) return 200000 + sectionHeaderRows.get(position);
            if (isFooterRow(position)) return 300000 + sectionFooterRows.get(position);
            TableIndexPath indexPath = indexPathForRow(position);
            return dataSource.cellTypeForRow(TKTableView.this, indexPath);
        }

        /**
         * get with a -1 default tells missing positions apart, since section 0 is stored as value
         * 0.
         */
        public final boolean isHeaderRow(int position) {
            int sectionHeaderIndex = sectionHeaderRows.get(position, -1);
            return sectionHeaderIndex != -1;
        }

        public final boolean isFooterRow(int position) {
            int sectionFooterIndex = sectionFooterRows.get(position, -1);
            return sectionFooterIndex != -1;
        }

        /**
         * The table footer is the position right after the last section footer. With no sections
         * it is position 1, directly after the table header.
         */
        public final boolean isTableFooterRow(int position) {
            if (sectionFooterRows.size() == 0) return (position == 1);
            int tableFooterPosition = 1 + sectionFooterRows.keyAt(sectionFooterRows.size() - 1);
            return (position == tableFooterPosition);
        }

        /**
         * Table header and footer are bound once at creation and skipped here. Headers and footers
         * get a delegate height, and cells are configured.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding the sixth-from-last position (3 of 9 in the example) triggers an early
            // load-more, unless load-more is off, no delegate is set or refreshing is true.
            if (position == (cachedItemCount - 1 - 5) && footerRefreshEnabled && refreshDelegate != null && !refreshing) {
                // - 提前5个当加载到最后一条数据时，回调refreshListener进行上拉加载
                refreshDelegate.onLoadMore(TKTableView.this);
            }
            boolean isTableHeaderRow = (position == 0);
            if (isTableHeaderRow || isTableFooterRow(position)) return;

            // Without a delegate, header and footer heights are left as created.
            if (isHeaderRow(position) || isFooterRow(position)) {
                int height = 0;
                if (delegate != null) {
                    if (isHeaderRow(position)) {
                        int sectionHeaderIndex = sectionHeaderRows.get(position);
                        height = delegate.heightForSectionHeader(TKTableView.this, sectionHeaderIndex);
                    } else if (isFooterRow(position)) {
                        int sectionFooterIndex = sectionFooterRows.get(position);
                        height = delegate.heightForSectionFooter(TKTableView.this, sectionFooterIndex);
                    }
                    // Header and footer positions always receive TableViewHeaderFooterHolder,
                    // because their view types are at or above 100000.
                    setViewHeight(((TableViewHeaderFooterHolder) holder).view, height);
                }
            } else {
                TableViewCell cell = (TableViewCell) holder;
                TableIndexPath indexPath = indexPathForRow(position);
                // The index path is stored before configureCell, so the cell already knows its
                // position there.
                cell.setItem(indexPath);
                dataSource.configureCell(TKTableView.this, cell, indexPath);
                {
                    if (delegate != null) {
                        int height = delegate.heightForRow(TKTableView.this, indexPath);
                        setViewHeight(cell.getControl(), height);
                        // Re-set on every bind, so the tap reports the index path the holder is
                        // currently bound to.
                        cell.getControl().setOnClickListener(v -> delegate.didSelectRow(TKTableView.this, cell, indexPath));
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types below 100000 belong to the data source, which must return a cell for each type
            // it reports from cellTypeForRow.
            if (viewType < 100000) {
                return dataSource.createCell(TKTableView.this, viewType);
            }
            int sectionIndex;
            View newView = null;
            TableViewHeaderFooterHolder holder = new TableViewHeaderFooterHolder(parent.getContext());
            if (viewType == 100000) {
                newView = tableHeaderView;
                holder.type = TableViewHeaderFooterHolder.HeaderFooterType.TableHeader;
            } else if (viewType == 100001) {
                newView = tableFooterView;
                holder.type = TableViewHeaderFooterHolder.HeaderFooterType.TableFooter;
            } else if (viewType >= 300000) {
                sectionIndex = viewType - 300000;
                if (delegate != null) newView = delegate.sectionFooterView(TKTableView.this, sectionIndex);
                holder.type = TableViewHeaderFooterHolder.HeaderFooterType.SectionFooter;
                holder.index = sectionIndex;
            } else {
                sectionIndex = viewType - 200000;
                // - section header
                if (delegate != null) newView = delegate.sectionHeaderView(TKTableView.this, sectionIndex);
                holder.type = TableViewHeaderFooterHolder.HeaderFooterType.SectionHeader;
                holder.index = sectionIndex;
            }
            // A missing view leaves an empty holder. A view without layout params gets full width
            // and wrap-content height.
            if (newView != null) {
                if (newView.getLayoutParams() == null)
                    newView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                // A view that already has a parent is not moved, so the new holder stays empty.
                if (newView.getParent() == null) holder.view.addView(newView);
            }
            return holder;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof TableViewCell) {
                ((TableViewCell) holder).onSelected();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof TableViewCell) {
                ((TableViewCell) holder).onDeselected();
            }
        }

        /**
         * 0 collapses the view, a positive value is taken as dp and converted to pixels, and any
         * negative value means wrap content.
         */
        public final void setViewHeight(View view, int intrinsicHeight) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (intrinsicHeight == 0) {
                layoutParams.height = 0;
            } else {
                // For example, 44 becomes 44 dp in pixels and -1 becomes WRAP_CONTENT.
                layoutParams.height = (intrinsicHeight > -1) ? DensityUtils.dpToPx(intrinsicHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            view.setLayoutParams(layoutParams);
        }

        /**
         * Finds the section whose header and footer positions strictly bracket the position.
         * Position 3 in the example lies between 1 and 5, giving section 0, row 1.
         */
        @NonNull
        public final TableIndexPath indexPathForRow(int position) {
            // Section i is read from the i-th keys of both maps. This relies on both maps having
            // one entry per section in ascending order.
            if (sectionFooterRows.size() == sectionHeaderRows.size()) {
                for (int i = 0; i < sectionHeaderRows.size(); i++) {
                    // - find section index at the position
                    int headerPosition = sectionHeaderRows.keyAt(i);
                    int footerPosition = sectionFooterRows.keyAt(i);
                    if (position > headerPosition && position < footerPosition) {
                        return new TableIndexPath(i, position - headerPosition - 1);
                    }
                }
            }
            // Headers, footers, the table rows and out-of-range positions cannot be converted.
            throw new IllegalArgumentException("Invalid position (" + position + ") to be converted");
        }
    }

    /**
     * 表格的数据源协议
     */
    public interface DataSource {
        /**
         * {@code TKTableView}请求数据源以加载每一个section显示的{@link TableViewCell}实例
         *
         * @param tableView
         * @param viewType
         * @return
         */
        @NonNull
        TableViewCell createCell(TKTableView tableView, int viewType);

        /**
         * {@code TKTableView}请求数据源{@code indexPath}指定行的{@link TableViewCell}实例的类型
         *
         * @param tableView
         * @param indexPath
         * @return
         */
        int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath);

        /**
         * {@code TKTableView}请求数据源对__可重用__的{@link TableViewCell}实例进行刷新显示内容
         *
         * @param tableView
         * @param cell
         * @param indexPath
         */
        void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath);

        /**
         * {@code TKTableView}请求数据源加载其section的个数
         *
         * @param tableView
         * @return
         */
        int numberOfSections(TKTableView tableView);

        /**
         * {@code TKTableView}请求数据源加载指定section的数据项个数
         *
         * @param tableView
         * @param section
         * @return
         */
        int numberOfRowsInSection(TKTableView tableView, int section);
    }

    /**
     * 表格的样式代理协议
     */
    public interface Delegate {
        /**
         * 返回cell的高度
         *
         * @param tableView
         * @param indexPath
         * @return
         */
        default int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
            // Each default forwards to TableViewDataSourceHelper with this delegate, so an
            // implementation can override only the methods it needs.
            return TableViewDataSourceHelper.heightForRow(this, tableView, indexPath);
        }

        /**
         * 返回section header的高度
         *
         * @param tableView
         * @param section
         * @return
         */
        default int heightForSectionHeader(TKTableView tableView, int section) {
            return TableViewDataSourceHelper.heightForSectionHeader(this, tableView, section);
        }

        /**
         * 返回section footer的高度
         *
         * @param tableView
         * @param section
         * @return
         */
        default int heightForSectionFooter(TKTableView tableView, int section) {
            return TableViewDataSourceHelper.heightForSectionFooter(this, tableView, section);
        }

        /**
         * 返回section header view实例
         *
         * @param tableView
         * @param section
         * @return
         */
        default View sectionHeaderView(TKTableView tableView, int section) {
            return TableViewDataSourceHelper.sectionHeaderView(this, tableView, section);
        }

        /**
         * 返回section footer view实例
         *
         * @param tableView
         * @param section
         * @return
         */
        default View sectionFooterView(TKTableView tableView, int section) {
            return TableViewDataSourceHelper.sectionFooterView(this, tableView, section);
        }

        /**
         * 响应cell被点击
         *
         * @param tableView
         * @param tableCell
         * @param indexPath
         */
        default void didSelectRow(TKTableView tableView, TableViewCell tableCell, TableIndexPath indexPath) {
            TableViewDataSourceHelper.didSelectRow(this, tableView, tableCell, indexPath);
        }
    }

    /**
     * 表格上下拉刷新的协议
     */
    public interface RefreshDelegate {
        /**
         * 响应下拉刷新
         *
         * @param tableView
         */
        default void onRefresh(TKTableView tableView) {
            // Both defaults forward to TableViewDelegateHelper with this delegate and the table
            // view.
            TableViewDelegateHelper.willDisplayFooter(this, tableView);
        }

        /**
         * 响应上拉加载
         *
         * @param tableView
         */
        default void onLoadMore(TKTableView tableView) {
            TableViewDelegateHelper.willDisplayHeader(this, tableView);
        }
    }

    /**
     * Also checked by the decoration in onDraw, where None skips all line drawing after clipping.
     */
    public enum SeparatorStyle {
        /**
         * 没有分隔线
         */
        None,
        /**
         * 单行，默认样式
         */
        SingleLine
    }

    /**
     * Grouped makes the last row of a section and a non-empty section footer draw full-width
     * separators. Grouped also drops the gap under empty sections' footers.
     */
    public enum TableStyle {
        Plain,
        Grouped
    }
}
