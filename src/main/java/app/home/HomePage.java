/*
 * Shows the home tab as a one-section grid of menu entries, four per line, and opens each entry's
 * page with its extras when tapped. onCreate fills menuItems and registers with EventBus;
 * setupLayout then builds the collection view, which reads menuItems and unreadCount through the
 * DataSource methods. Each entry's code also serves as its cell type, so only the message entry
 * gets a MessageMenuCell with a badge. unreadCount is fetched on every onStart and after each push
 * event, and lowered by one for each read event; every change reloads the grid.
 */
package app.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import app.collection.ThemedLabelHolder;
import app.http.api.message.MessageApi;
import app.model.entity.CacheEntryA;
import app.model.entity.CacheEntryB;
import app.model.enums.RepairOrderStatus;
import app.tableview.TableIndexPath;
import app.ui.imagelabel.IconTitleView;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.layout.Margins;
import app.ui.screen.ThemedActivity;
import app.ui.screen.ThemedFragment;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.CollectionView.TKCollectionView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountReq;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountRes;
import com.gardevex.oampt.managers.Location.LocationManager;
import com.gardevex.oampt.pages.MessageList.MessageListPage;
import com.gardevex.oampt.pages.SopList.SopListPage;
import com.gardevex.oampt.pages.PatrolFuture.PatrolFuturePage;
import com.gardevex.oampt.pages.PatrolPast.PatrolPastPage;
import com.gardevex.oampt.pages.RepairReport.RepairReportPage;
import com.gardevex.oampt.pages.RepairTicket.RepairTicketPage;
import com.gardevex.oampt.pages.RepairTicketList.RepairTicketListPage;
import com.gardevex.oampt.pages.SpotFuture.SpotFuturePage;
import com.gardevex.oampt.pages.SpotPast.SpotPastPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: a grid of menu entries, each opening its page with the extras that page reads. The
 * message entry carries the unread count, fetched on start and kept current by the push and
 * message-read events.
 */
public class HomePage extends ThemedFragment implements TKCollectionView.DataSource, TKCollectionView.Delegate {
    // MenuItem2.code of a plain entry and of the message entry (the one with the badge)
    public static final int CODE_PAGE = 0;
    /**
     * Also returned as the cell type, so it selects MessageMenuCell in cellForItem.
     */
    public static final int CODE_MESSAGE = 1;

    // Entries per line and the height of one entry in dp
    public static final int NUMBER_PER_LINE = 4;
    public static final int ITEM_HEIGHT = 100;

    /**
     * Null until setupLayout runs, which is why updateUnreadCount checks it.
     */
    public TKCollectionView collectionView;
    /**
     * The insertion order is the grid order, left to right and then down.
     */
    public List<IconTitleView.MenuItem2> menuItems = new ArrayList<>();
    /**
     * Stored even before the grid exists; bindCell reads it whenever the message cell is bound.
     */
    public int unreadCount;

    /**
     * Menu cell with a red unread badge on the icon's top right corner, hidden while the count is 0.
     */
    public static class MessageMenuCell extends IconTitleView {
        public TKLabel badgeLabel;

        public MessageMenuCell(Context context) {
            super(context);
            badgeLabel = new TKLabel(this.context);
            rootView.addView(badgeLabel);

            constraints.clone(rootView);
            badgeLabel.setFont(DimensionValue.regular(11));
            badgeLabel.setTextColor(Color.WHITE);
            badgeLabel.setBackgroundColor(ThemeColors.RED);
            // Radius 9 is half of the 18 height, so a one-digit badge is round.
            badgeLabel.getLayer().setCornerRadius(9);
            badgeLabel.setContentInsets(new Margins(0, 5, 0, 5));
            badgeLabel.setHidden(true);
            // Wrap-content width with an 18 minimum: one digit stays an 18 by 18 circle, and more
            // digits widen it into a pill.
            constraints.constrainWidthDp(badgeLabel.getId(), ConstraintSet.WRAP_CONTENT, true);
            constraints.constrainHeightDp(badgeLabel.getId(), 18, false);
            constraints.constrainMinWidth(badgeLabel.getId(), 18);
            // Centered on the icon's top right corner
            constraints.connectLeftToRight(badgeLabel.getId(), icon.getId(), 0);
            constraints.connectRight(badgeLabel.getId(), icon.getId(), 0);
            constraints.connectTop(badgeLabel.getId(), icon.getId(), 0, false);
            constraints.connectBottomToTop(badgeLabel.getId(), icon.getId(), 0);
            constraints.applyTo(rootView);
        }

        public void setUnreadCount(int unreadCount) {
            // The text is set even when the badge is hidden, so a later nonzero count only needs
            // to show it.
            badgeLabel.setText(unreadCount + "");
            // A negative count hides the badge just like 0.
            badgeLabel.setHidden(unreadCount <= 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addMenuItem("巡检计划", PatrolFuturePage.class, null, CODE_PAGE);
        addMenuItem("巡检记录", PatrolPastPage.class, null, CODE_PAGE);
        addMenuItem("点检计划", SpotFuturePage.class, null, CODE_PAGE);
        addMenuItem("点检记录", SpotPastPage.class, null, CODE_PAGE);
        addMenuItem("报修", RepairReportPage.class, null, CODE_PAGE);
        // Without REPAIR_TICKET_ID the ticket page creates a fast ticket.
        addMenuItem("快速工单", RepairTicketPage.class, null, CODE_PAGE);
        // The ticket list titles itself with the status passed as STATUS.
        RepairOrderStatus[] statuses = new RepairOrderStatus[]{RepairOrderStatus.WAITING_DISPATCH,
                RepairOrderStatus.WAITING_REPAIR, RepairOrderStatus.REPAIRING, RepairOrderStatus.WAITING_REVIEW};
        // Each status gets its own Bundle; sharing a single one would make all four entries carry
        // the last status.
        for (RepairOrderStatus status : statuses) {
            Bundle extras = new Bundle();
            extras.putSerializable("STATUS", status);
            addMenuItem(status.getName(), RepairTicketListPage.class, extras, CODE_PAGE);
        }
        // The same list page as the four status entries, but with no STATUS extra.
        addMenuItem("工单记录", RepairTicketListPage.class, null, CODE_PAGE);
        // The only entry with CODE_MESSAGE, so there is at most one badge cell.
        addMenuItem("消息", MessageListPage.class, null, CODE_MESSAGE);
        addMenuItem("作业指导书", SopListPage.class, null, CODE_PAGE);

        // Registered for the fragment's whole life, so counts change while other pages are on top.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a fragment that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * extras may be null; didSelectItem passes it unchanged to launchWithExtras.
     */
    public void addMenuItem(String label, Class<? extends ThemedActivity> pageClass, Bundle extras, int code) {
        IconTitleView.MenuItem2 item = new IconTitleView.MenuItem2();
        item.label = label;
        item.pageClass = pageClass;
        item.extras = extras;
        item.code = code;
        menuItems.add(item);
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        navigationBar.setTitle("首页");
        contentView.setBackgroundColor(Color.WHITE);

        // Created after onCreate has filled menuItems, so the first load already has every entry.
        collectionView = new TKCollectionView(getContext());
        collectionView.setDelegate(this);
        collectionView.setDataSource(this);
        contentView.addView(collectionView);

        // Cloned after addView so that the set includes collectionView.
        constraintSet.clone(contentView);
        {
            // A size of 0 with all four edges attached to the parent (id 0) makes the grid fill
            // contentView.
            constraintSet.constrainWidthDp(collectionView.getId(), 0, false);
            constraintSet.constrainHeightDp(collectionView.getId(), 0, false);
            constraintSet.connectLeft(collectionView.getId(), 0, 0);
            constraintSet.connectRight(collectionView.getId(), 0, 0);
            constraintSet.connectTop(collectionView.getId(), 0, 0, false);
            constraintSet.connectBottom(collectionView.getId(), 0, 0, false);
        }
        constraintSet.applyTo(contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Photo watermarks read the latest location, so locating starts with the signed-in screens.
        LocationManager.sharedInstance().start();
        // Fetched on every start, so coming back to this tab refreshes the badge.
        loadUnreadCount();
    }

    public void loadUnreadCount() {
        MessageUnreadCountReq req = new MessageUnreadCountReq();
        // The failure listener is null, so a failed request leaves the previous count in place.
        new MessageApi().getUnreadCount(req, false, t -> {
            MessageUnreadCountRes res = (MessageUnreadCountRes) t;
            // Only code 0 updates the badge; any other code is ignored.
            if (res.getCode() == 0) {
                updateUnreadCount(res.getData().getUnreadRepairNumber());
            }
        }, null);
    }

    public void updateUnreadCount(int unreadCount) {
        // reloadData rebinds every cell, which is how the message cell gets the new count.
        this.unreadCount = unreadCount;
        if (collectionView != null) {
            collectionView.reloadData();
        }
    }

    // A push message arrived, so the server count may have grown.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didReceivePushMessage(CacheEntryB event) {
        loadUnreadCount();
    }

    // MessageListPage read one unread message.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didMessageRepairRead(CacheEntryA event) {
        // Lowered locally without asking the server; for example, 3 becomes 2, and a count already
        // at 0 becomes -1, which keeps the badge hidden.
        updateUnreadCount(unreadCount - 1);
    }

    @Override
    public int numberOfSections(TKCollectionView collectionView) {
        return 1;
    }

    @Override
    public int numberOfItemsInSection(TKCollectionView collectionView, int section) {
        return menuItems.size();
    }

    @Override
    public int cellTypeForItem(TKCollectionView collectionView, TableIndexPath indexPath) {
        // The code of the entry at this row is returned, and the collection view passes it to
        // cellForItem as cellType.
        return menuItems.get(indexPath.row).code;
    }

    @NonNull
    @Override
    public IconTitleView cellForItem(TKCollectionView collectionView, int cellType) {
        if (cellType == CODE_MESSAGE) {
            return new MessageMenuCell(getContext());
        }
        return new IconTitleView(getContext());
    }

    @Override
    public void bindCell(TKCollectionView collectionView, ThemedLabelHolder cell, TableIndexPath indexPath) {
        IconTitleView.MenuItem2 item = menuItems.get(indexPath.row);
        // Every cell comes from cellForItem, so it is at least an IconTitleView.
        IconTitleView view = (IconTitleView) cell;
        view.title.setText(item.label);
        // The cast holds because cellForItem creates a MessageMenuCell for every CODE_MESSAGE
        // item.
        if (item.code == CODE_MESSAGE) {
            ((MessageMenuCell) view).setUnreadCount(unreadCount);
        }
    }

    @Override
    public DualUnitSizeFloat sizeForItem(TKCollectionView collectionView, TableIndexPath indexPath) {
        // The width is in px (true flag), an equal share of the line; the height is in dp.
        float width = collectionView.getWidth() / NUMBER_PER_LINE;
        return new DualUnitSizeFloat(width, true, ITEM_HEIGHT, false);
    }

    @Override
    public void didSelectItem(TKCollectionView collectionView, ThemedLabelHolder cell, TableIndexPath indexPath) {
        IconTitleView.MenuItem2 item = menuItems.get(indexPath.row);
        // launchWithExtras receives the entry's own Bundle, which is null for most entries.
        launchWithExtras(item.pageClass, item.extras);
    }

    @Override
    public View sectionHeaderView(TKCollectionView collectionView, int section) {
        // The grid has no section headers or footers, so these return null and zero heights.
        return null;
    }

    @Override
    public View sectionFooterView() {
        return null;
    }

    @Override
    public int heightForSectionHeader(TKCollectionView collectionView, int section) {
        return 0;
    }

    @Override
    public int heightForSectionFooter() {
        return 0;
    }
}
