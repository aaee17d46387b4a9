/*
 * Shows sectioned data in a wrapping flexbox RecyclerView inside a pull-to-refresh layout, with an
 * empty-state view underneath. The adapter flattens the data source's sections into one list of
 * positions: the collection header at 0, then for each section a header row, its items and a
 * footer row, then the collection footer. getItemCount builds and caches the maps from position to
 * section, and the position lookups read them. reloadData clears that cache before notifying, so
 * it has to run whenever the data, delegate, header, footer or spacing changes. Section heights,
 * spacings and paddings are in dp and are converted to pixels when applied.
 */
package com.gardevex.oampt.components.core.CollectionView;

import android.graphics.Color;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.collection.ThemedLabelHolder;
import app.collection.SectionHolder;
import app.ui.layout.DualUnitSizeFloat;
import app.tableview.TableIndexPath;
import app.background.BackgroundDrawer;
import app.common.util.display.DensityUtils;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gardevex.oampt.components.core.TableView.TKEmptyView;
import com.gardevex.oampt.components.core.TableView.TKRefreshHeader;
import com.gardevex.oampt.components.core.View.TKView;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TKCollectionView extends TKView {

    // view types above the cell types handed out by the data source
    private static final int JQ_HEADER = 100000;
    private static final int JQ_FOOTER = 100001;
    // Section header and footer types add the section index to these bases, so section 2 gets
    // 200002 for its header and 300002 for its footer. The header's section is recovered by
    // subtracting the base. Cell types from the data source must stay below JQ_HEADER, because
    // onCreateViewHolder treats any smaller type as a cell.
    private static final int JQ_SEC_HEADER = 200000;
    private static final int JQ_SEC_FOOTER = 300000;

    // The value cellTypeForItem returns is passed back unchanged as cellType to cellForItem.
    // bindCell runs on every bind, after the holder's own bind(indexPath).
    public interface DataSource {
        int numberOfSections(TKCollectionView tableView);
        int numberOfItemsInSection(TKCollectionView tableView, int section);
        void bindCell(TKCollectionView tableView, ThemedLabelHolder cell, TableIndexPath indexPath);
        int cellTypeForItem(TKCollectionView tableView, TableIndexPath indexPath);
        @NonNull
        ThemedLabelHolder cellForItem(TKCollectionView tableView, int cellType);
    }

    public interface RefreshDelegate {

    }

    // Section heights are in dp: 0 collapses the row, a positive value is converted to pixels and
    // a negative one wraps content. sizeForItem is read in pixels, where a width or height of zero
    // or less wraps content. These methods are only called when a delegate is set, and the section
    // footer methods receive no section index.
    public interface Delegate {
        View sectionHeaderView(TKCollectionView tableView, int section);

        View sectionFooterView();

        int heightForSectionHeader(TKCollectionView tableView, int section);

        int heightForSectionFooter();

        DualUnitSizeFloat sizeForItem(TKCollectionView tableView, TableIndexPath indexPath);

        void didSelectItem(TKCollectionView tableView, ThemedLabelHolder cell, TableIndexPath indexPath);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    // Reloads right away, so the next getItemCount rebuilds the section maps from the new source.
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        reloadData();
    }

    public RefreshDelegate getRefreshDelegate() {
        return null;
    }

    public void setRefreshDelegate(RefreshDelegate refreshDelegate) {
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
        reloadData();
    }

    public int getEmptyDataImage() {
        return emptyDataImage;
    }

    // emptyView is created in the constructor, so this works at any time after construction.
    public void setEmptyDataImage(int emptyDataImage) {
        this.emptyDataImage = emptyDataImage;
        this.emptyView.setImage(emptyDataImage);
    }

    public int getInternalPaddingLeft() {
        return internalPaddingLeft;
    }

    public int getInternalPaddingRight() {
        return internalPaddingRight;
    }

    public int getInternalPaddingTop() {
        return internalPaddingTop;
    }

    public int getInternalPaddingBottom() {
        return internalPaddingBottom;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        // Each item gets half of itemSpacing as its left and right offset, so subtracting that
        // half here keeps the outer items at the internal padding. For example,
        // internalPaddingLeft 16 and itemSpacing 10 give dpToPx(11) of padding plus a 5 dp offset,
        // which is 16 dp. The bottom padding likewise absorbs the last row's lineSpacing offset.
        recyclerView.setPadding(DensityUtils.dpToPx(this.internalPaddingLeft - this.itemSpacing / 2), DensityUtils.dpToPx(this.internalPaddingTop),
                DensityUtils.dpToPx(this.internalPaddingRight - this.itemSpacing / 2), DensityUtils.dpToPx(this.internalPaddingBottom - this.lineSpacing));
        reloadData();
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    // Padding is only recomputed in setItemSpacing, so lineSpacing should be set before
    // itemSpacing if the bottom padding is to match.
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        reloadData();
    }

    public void setNeedEmptyData(boolean needEmptyData) {
        this.needEmptyData = needEmptyData;
    }

    // Turns on both manual and automatic load-more, with a zero-height footer, when enabled. When
    // disabled, the listener is cleared.
    public void setNeedFooterRefresh(boolean needFooterRefresh) {
        this.needFooterRefresh = needFooterRefresh;
        this.refreshLayout.setEnableLoadMore(needFooterRefresh);
        this.refreshLayout.setEnableAutoLoadMore(needFooterRefresh);
        if (needFooterRefresh) {
            this.refreshLayout.setFooterHeight(0.0F);
            this.refreshLayout.setFooterMaxDragRate(1.0F);
            this.refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {

            });
        } else {
            this.refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) null);
        }
    }

    // The refresh listener clears the layout's no-more-data state, so load-more can trigger again
    // after a pull to refresh.
    public void setNeedHeaderRefresh(boolean needHeaderRefresh) {
        this.refreshLayout.setEnableRefresh(needHeaderRefresh);
        if (needHeaderRefresh) {
            this.refreshLayout.setHeaderHeight(54.0F);
            this.refreshLayout.setRefreshHeader((RefreshHeader) new TKRefreshHeader(getContext()));
            this.refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> refreshLayout.resetNoMoreData());
        } else {
            this.refreshLayout.setOnRefreshListener((OnRefreshListener) null);
        }
    }

    public DataSource dataSource;
    public RefreshDelegate refreshDelegate;
    public Delegate delegate;
    public RecyclerView recyclerView;
    public TKEmptyView emptyView;
    public SmartRefreshLayout refreshLayout;
    public CollectionAdapter adapter;
    public int emptyDataImage;
    // Both values are in dp and are read by SpacingDecoration on every layout pass.
    public int itemSpacing, lineSpacing;
    public boolean needFooterRefresh, needEmptyData;
    public View footerView;
    public View headerView;
    // Paddings are in dp and reach the RecyclerView only through setItemSpacing.
    public int internalPaddingLeft = 0, internalPaddingRight = 0, internalPaddingTop = 0, internalPaddingBottom = 0;
    // Used in place of TKView's layer for getLayer and setBackgroundColor.
    public BackgroundDrawer layer2 = new BackgroundDrawer(this);

    @Override
    public BackgroundDrawer getLayer() {
        return layer2;
    }

    public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public CollectionAdapter() {
            super();
        }

        /**
         * sectionStarts maps a section header's position to its section index, and sectionEnds
         * does the same for a section footer's position. Both are rebuilt by getItemCount whenever
         * itemCount is -1, so every position lookup below depends on getItemCount having run since
         * the last reload.
         */
        public SparseIntArray sectionStarts;
        public SparseIntArray sectionEnds;
        /**
         * -1 marks the cached count and maps as stale, and reloadData sets it back to -1.
         */
        public int itemCount = -1;

        @Override
        public int getItemCount() {
            if (dataSource == null) return 0;
            if (itemCount > -1) return itemCount; // cache this to save expensive calculation
            int secCount = dataSource.numberOfSections(TKCollectionView.this);
            sectionStarts = new SparseIntArray(secCount);
            sectionEnds = new SparseIntArray(secCount);
            // Trace with sections of 3 and 0 items: section 0 starts at 1 and ends at 5, section 1
            // starts at 6 and ends at 7, and the collection footer lands at 8, giving a count of
            // 9.
            int pos = 1; // jump header
            for (int i = 0; i < secCount; i++) {
                sectionStarts.put(pos, i);
                pos += (dataSource.numberOfItemsInSection(TKCollectionView.this, i) + 2);
                sectionEnds.put(pos - 1, i);
            }
            pos = pos + 1; // add footer count
            if (TKCollectionView.this.needEmptyData) {
                // Each section adds at least two rows, plus one row each for the header and
                // footer. pos therefore equals secCount * 2 + 2 only when every section is empty,
                // including the case of no sections, where the count is 2.
                TKCollectionView.this.emptyView.setVisibility(pos == secCount * 2 + 2 ? VISIBLE : GONE);
            }
            itemCount = pos;
            return itemCount;
        }

        public final boolean isSectionHeaderPosition(int position) {
            return sectionStarts.get(position, -1) != -1;
        }

        public final boolean isSectionFooterPosition(int position) {
            return sectionEnds.get(position, -1) != -1;
        }

        public final boolean isFooterPosition(int position) {
            // With no sections the footer sits at position 1, right after the header.
            int lastSectionEnd = sectionEnds.size() > 0 ? sectionEnds.keyAt(sectionEnds.size() - 1) : 0;
            return position == lastSectionEnd + 1;
        }

        public final TableIndexPath getIndexPath(int adaptedPosition) {
            // SparseIntArray keeps its keys in ascending order, and positions grow with the
            // section index, so keyAt(i) in both maps belongs to section i.
            if (sectionEnds.size() == sectionStarts.size()) {
                for (int i = 0; i < sectionStarts.size(); i++) {
                    int secStart = sectionStarts.keyAt(i);
                    int secEnd = sectionEnds.keyAt(i);
                    if (adaptedPosition > secStart && adaptedPosition < secEnd) { // in range
                        // For example, position 3 in a section spanning 1 to 5 gives section 0,
                        // item 1.
                        return new TableIndexPath(i, adaptedPosition - secStart - 1);
                    }
                }
            }
            // Reached for the header, the footer and the section rows, none of which map to an
            // item.
            throw new IllegalArgumentException("Invalid position (" + adaptedPosition + ") to be converted");
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is tested before the section rows. With no sections, position 1 is
            // therefore the footer and not a section row.
            boolean isHeader = position == 0;
            if (isHeader) {
                return JQ_HEADER;
            } else if (isFooterPosition(position)) {
                return JQ_FOOTER;
            } else if (isSectionHeaderPosition(position)) {
                return JQ_SEC_HEADER + sectionStarts.get(position);
            } else if (isSectionFooterPosition(position)) {
                return JQ_SEC_FOOTER + sectionEnds.get(position);
            } else {
                TableIndexPath indexPath = getIndexPath(position);
                return dataSource.cellTypeForItem(TKCollectionView.this, indexPath);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type below the header constant came from cellTypeForItem, so the data source
            // creates the holder.
            if (viewType < JQ_HEADER) {
                return dataSource.cellForItem(TKCollectionView.this, viewType);
            } else { // if this is a section ui
                SectionHolder holder = new SectionHolder(parent.getContext());
                View ui = null;
                boolean isFlexish = false;
                SectionHolder.SectionType type;
                if (viewType == JQ_HEADER) {
                    ui = headerView;
                    type = SectionHolder.SectionType.CollectionHeader;
                } else if (viewType == JQ_FOOTER) {
                    ui = footerView;
                    type = SectionHolder.SectionType.CollectionFooter;
                } else if (viewType >= JQ_SEC_FOOTER) {
                    isFlexish = true;
                    if (delegate != null)
                        ui = delegate.sectionFooterView();
                    type = SectionHolder.SectionType.SectionFooter;
                } else {
                    isFlexish = true;
                    int section = viewType - JQ_SEC_HEADER;
                    if (delegate != null)
                        ui = delegate.sectionHeaderView(TKCollectionView.this, section);
                    type = SectionHolder.SectionType.SectionHeader;
                }
                if (ui != null) {
                    // A view without layout params gets full width and wrapped height before it is
                    // added.
                    if (ui.getLayoutParams() == null) {
                        ui.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // A view that already has a parent, such as a shared header reused by a second
                    // holder, is not added, and that holder stays empty.
                    if (ui.getParent() == null) {
                        // Section views fill their holder's height, which onBindViewHolder then
                        // sets from the delegate.
                        if (isFlexish) {
                            ViewGroup.LayoutParams params = ui.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            ui.setLayoutParams(params);
                        }
                        holder.rootView.addView(ui);
                    }
                }
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == itemCount - 6 && needFooterRefresh) {
                if (refreshDelegate != null) {

                }
            }
            // section space computing
            boolean isHeader = position == 0;
            // The collection header and footer keep whatever onCreateViewHolder placed in them and
            // are never rebound.
            boolean isFooter = isFooterPosition(position);
            if (isHeader || isFooter) {
                return;
            } else if (isSectionHeaderPosition(position) || isSectionFooterPosition(position)) {
                if (delegate != null) {
                    int sectionHeight = 0;
                    if (isSectionHeaderPosition(position)) {
                        sectionHeight = delegate.heightForSectionHeader(TKCollectionView.this, sectionStarts.get(position));
                    } else {
                        int section = sectionEnds.get(position);
                        sectionHeight = delegate.heightForSectionFooter();
                    }
                    View rootUI = ((SectionHolder) holder).rootView;
                    ViewGroup.LayoutParams params = rootUI.getLayoutParams();
                    // A height of 0 hides the row, 44 becomes dpToPx(44), and -1 wraps content.
                    if (sectionHeight == 0) {
                        params.height = 0;
                    } else if (sectionHeight > -1) {
                        params.height = DensityUtils.dpToPx(sectionHeight);
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    rootUI.setLayoutParams(params);
                }
                return;
            }
            // normal cell
            ThemedLabelHolder jq = (ThemedLabelHolder) holder;
            TableIndexPath indexPath = getIndexPath(position);
            // The holder is bound to its index path before the data source fills it.
            jq.bind(indexPath);
            dataSource.bindCell(TKCollectionView.this, jq, indexPath);
            if (delegate != null) {
                DualUnitSizeFloat wSize = delegate.sizeForItem(TKCollectionView.this, indexPath);
                View rui = jq.rootView;
                ViewGroup.LayoutParams p = rui.getLayoutParams();
                // Width and height fall back to WRAP_CONTENT separately, so a size of 0 by 120
                // wraps the width and fixes the height at 120 px.
                p.width = wSize.widthPx <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : wSize.widthPx;
                p.height = wSize.heightPx <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : wSize.heightPx;
                rui.setLayoutParams(p);
                // The listener is replaced on every bind, so a click always reports the index path
                // from the latest bind.
                jq.rootView.setOnClickListener(view -> delegate.didSelectItem(TKCollectionView.this, jq, indexPath));
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // reset on attach and release on detach are paired for every cell holder. Section
            // holders get neither.
            if (holder instanceof ThemedLabelHolder) {
                ((ThemedLabelHolder) holder).reset();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof ThemedLabelHolder) {
                ((ThemedLabelHolder) holder).release();
            }
        }
    }

    public TKCollectionView(Context context) {
        this(context, null);
    }

    public TKCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view needs an id for its constraint set to be cloned and applied to it.
        if (getId() == View.NO_ID) {
            setId(generateViewId());
        }
        this.emptyView = new TKEmptyView(getContext());
        this.emptyView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        this.emptyView.setVisibility(GONE);
        this.addView(this.emptyView);
        this.refreshLayout = new SmartRefreshLayout(getContext());
        this.refreshLayout.setId(generateViewId());
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(false);
        // The refresh layout is added after the empty view, so it draws on top.
        this.addView(this.refreshLayout);
        this.constraintSet.clone(this);
        this.constraintSet.resetConstraints(this.emptyView.getId(), 0);
        this.constraintSet.resetConstraints(this.refreshLayout.getId(), 0);
        this.constraintSet.applyTo(this);
        adapter = new CollectionAdapter();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setClipToPadding(false);
        FlexboxLayoutManager layoutManager = new FlexLayoutManager(getContext());
        // The values are row direction, flex-start justification and wrapping, so items flow left
        // to right and break onto new lines when a row fills.
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        layoutManager.setFlexWrap(1);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The transparent background lets the empty view behind the refresh layout show through.
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.addItemDecoration(new SpacingDecoration());
        refreshLayout.setRefreshContent(recyclerView);
    }

    public void setCollectionHeaderView(View headerView) {
        this.headerView = headerView;
        reloadData();
    }

    public void setCollectionFooterView(View footerView) {
        this.footerView = footerView;
        reloadData();
    }

    // Does nothing until a data source is set. Resetting itemCount first makes the adapter rebuild
    // its maps and recheck the empty state when it is asked for the count.
    public void reloadData() {
        if (this.dataSource != null) {
            this.adapter.itemCount = -1; // restore state
            this.adapter.notifyDataSetChanged();
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Section rows get no offsets, so headers and footers span the full width without
            // spacing gaps.
            if (holder instanceof SectionHolder) return; // not item
            int bottomSpace = DensityUtils.dpToPx(lineSpacing);
            int rightSpace = DensityUtils.dpToPx(itemSpacing);
            outRect.bottom = bottomSpace;
            // With itemSpacing 10, each item gets 5 dp on both sides, so neighbours are 10 dp
            // apart. lineSpacing goes entirely below each item.
            outRect.left = outRect.right = rightSpace / 2;
        }
    }

    public class FlexLayoutManager extends FlexboxLayoutManager {
        public FlexLayoutManager(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            // RecyclerView.LayoutParams is checked first because it is also a MarginLayoutParams,
            // and its own constructor carries more of its fields over.
            if (lp instanceof RecyclerView.LayoutParams) {
                return new LayoutParams((RecyclerView.LayoutParams) lp);
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
            } else {
                return new LayoutParams(lp);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layer2.suppressNextUpdate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        final BackgroundDrawer drawer = this.layer2;
        // The color is routed through the background drawer instead of the view's own background.
        // Clearing gradientColors makes a solid color replace any earlier gradient.
        drawer.backgroundColor = backgroundColor;
        drawer.gradientColors = null;
        drawer.applyBackground(0);
    }
}
