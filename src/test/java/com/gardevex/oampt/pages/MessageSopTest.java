/*
 * Drives the message screen, the work instruction list and one instruction page from start to end
 * against a local backend, using touch events sent to each window's root view. Each test seeds or
 * reuses server data, signs in, opens a home menu entry, then taps, swipes and filters while
 * checking the text on screen. A screen is reached with follow and removed with closed once it
 * finishes, so later text searches see the screen beneath it. The view helpers walk the view tree
 * breadth first. When a test needs extra rows, startBackendWith must run before signIn.
 */
package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.pages.SopList.SopListPage;
import com.gardevex.oampt.pages.RepairTicket.RepairTicketPage;
import com.gardevex.oampt.pages.Sop.SopPage;
import com.gardevex.oampt.pages.Sop.components.GuideImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.List;

import org.junit.Test;

import stubs.backend.BackendServer;

/** Repair messages, the work instruction list and one work instruction. */
public class MessageSopTest extends AppHarness {

    /** The stand-in backend seeded from seed.json plus the given rows added to a table. */
    private static void startBackendWith(String table, JsonArray rows) throws Exception {
        // The path is relative to the process working directory, so seed.json is read from
        // stubs/stubs/backend under wherever the tests run; a missing file throws before any
        // server starts.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs", "stubs", "backend", "seed.json")), "UTF-8")).getAsJsonObject();
        // Appends to the table's array in place; if seed.json has no array under that name,
        // getAsJsonArray yields null and addAll throws a NullPointerException.
        seed.getAsJsonArray(table).addAll(rows);
        // Port 0 lets the server take any free port, so the real address is known only from
        // getBaseUrl; the server is kept in the shared backend field that later calls use.
        backend = BackendServer.start(0, seed);
        // Publishes the address as a system property rather than passing it to the app, which is
        // why both callers run this before signIn.
        System.setProperty("oampt.api.base", backend.getBaseUrl());
    }

    /** Drags a finger up (or down) across the view, as a user scrolls a list. */
    private static void swipe(View view, boolean up) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The finger runs down the horizontal centre between 10% and 90% of the height. For a view
        // at window y=100 with height 500, an upward swipe starts at 100+450=550 and ends at
        // 100+50=150.
        float x = at[0] + view.getWidth() / 2f, from = at[1] + view.getHeight() * (up ? 0.9f : 0.1f);
        float to = at[1] + view.getHeight() * (up ? 0.1f : 0.9f);
        // Events go to the root view in window coordinates, so normal dispatch sends them to
        // whatever view lies under the finger.
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, and their event times step forward so the gesture has a
        // duration.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart interpolate the path. With from=550 and to=150, move 5 lands
            // at 550+(150-550)*5/10=350.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // The lift comes at the end point, 200 ms after the last move.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, to, 0));
        // Gives the scroll, and any page load it set off, time to finish before the caller reads
        // text.
        idle(800);
    }

    /** Swipes the list up (or down) until the given text shows, at most ten times. */
    private static boolean scrollTo(View list, String text, boolean up) {
        // Stops as soon as the text shows; if it is more than ten swipes away, the method returns
        // false.
        for (int i = 0; i < 10 && findText(text).isEmpty(); i++) swipe(list, up);
        return !findText(text).isEmpty();
    }

    /**
     * Taps the list card that shows the given text near its lower right corner: the card's labels
     * are long-clickable and keep a touch to themselves, so a finger opens a card beside them.
     */
    private static void tapCard(String text) {
        // Takes the first match, so the text should be unique on screen; no match throws
        // IndexOutOfBoundsException.
        View card = findText(text).get(0);
        while (!(card instanceof TKControl)) card = (View) card.getParent();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The tap is 4 px in from the bottom right corner. A card at (0,300) sized 1080x200 is
        // tapped at (1076,496).
        float x = at[0] + card.getWidth() - 4, y = at[1] + card.getHeight() - 4;
        View root = card.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after going down, a short tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The text field of the form item with the given title. */
    private static EditText fieldUnder(String title) {
        // Starts from the title's parent so that sibling views beside the title are searched.
        // Breadth-first order returns the EditText nearest to that parent.
        ArrayDeque<View> queue = new ArrayDeque<>(List.of((View) findText(title).get(0).getParent()));
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no field under " + title);
    }

    /** The first shown view of the given class under root, nearest first. */
    private static <T extends View> T first(View root, Class<T> cls) {
        // Breadth-first order means a shallower match wins over a deeper one, even one that comes
        // earlier in child order.
        ArrayDeque<View> queue = new ArrayDeque<>(List.of(root));
        while (!queue.isEmpty()) {
            View v = queue.poll();
            // isShown is false for a view that is hidden itself or has a hidden ancestor, so such
            // views are skipped.
            if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on screen");
    }

    /** Once a screen has finished, takes its window away as the system does, and returns to the one below. */
    private static void closed(Activity screen) {
        // Fails at once unless the screen called finish, before its window is torn down.
        assertTrue(screen.getClass().getSimpleName() + " finished", screen.isFinishing());
        // Removes the decor view, so findText and first no longer see this screen's views and
        // reach the one below.
        screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
        idle(600);
    }

    /** Opens a home menu entry, signed in on the tab bar. */
    private static Activity openFromHome(Activity tabs, String entry) throws Exception {
        // The last menu line sits under the tab bar until the menu is scrolled.
        swipe(first(tabs.getWindow().getDecorView(), RecyclerView.class), true);
        // The entry is looked up only after the menu has scrolled up by one swipe.
        return open(tabs, entry);
    }

    /** Unread messages counted on the home badge and the tab, paged; opening one shows its ticket and reads it. */
    @Test
    public void unreadMessagesAreCountedPagedAndReadWhenOpened() throws Exception {
        // Eleven extra unread messages with ids 101 to 111, all on ticket 2, titled 提醒1 to 提醒11.
        // The badges below expect 12, one more than the added rows.
        JsonArray more = new JsonArray();
        for (int i = 1; i <= 11; i++) {
            more.add(JsonParser.parseString("{\"repairMessageId\": " + (100 + i) + ", \"repairTicketId\": 2, \"userId\": 2,"
                    + " \"title\": \"提醒" + i + "\", \"alreadyRead\": false, \"createdAt\": \"now-" + (2 + i) + "h\"}"));
        }
        // Must come before signIn so the app talks to this server.
        startBackendWith("messages", more);
        Activity tabs = signIn("2001", "123456");
        assertFalse("home badge", findText("12").isEmpty());

        Activity messages = openFromHome(tabs, "消息");
        assertFalse("tab badge", findText("12").isEmpty());
        assertFalse(findText("新报修工单").isEmpty());

        // Opening the message is what reads it; the badge checks after returning depend on that.
        tapCard("新报修工单");
        Activity ticket = follow(messages);
        assertEquals(RepairTicketPage.class, ticket.getClass());
        assertFalse(findText("空压机启动后跳闸").isEmpty());
        ticket.onBackPressed();
        closed(ticket);
        // Reading one message takes the count from 12 to 11 and moves it off the unread tab.
        assertFalse("tab badge after reading", findText("11").isEmpty());
        assertTrue("left the unread list", findText("新报修工单").isEmpty());

        // Switching tabs triggers a fetch, so each switch waits a second before the text is
        // checked.
        tap("已读");
        idle(1000);
        assertFalse("now in the read list", findText("新报修工单").isEmpty());
        tap("未读");
        idle(1000);
        // 提醒11 has the oldest createdAt of the added rows. It is found only after swipes reach the
        // end of the unread list and further rows load.
        assertTrue("second page loads", scrollTo(first(messages.getWindow().getDecorView(),
                RecyclerView.class), "提醒11", true));

        messages.onBackPressed();
        closed(messages);
        // The home badge follows the read message too, dropping to 11.
        assertFalse("home badge after reading", findText("11").isEmpty());
    }

    /** Pulling the list down fetches it again, with what the server holds now. */
    @Test
    public void pullingTheMessagesDownFetchesNewOnes() throws Exception {
        Activity messages = openFromHome(signIn("1001", "123456"), "消息");
        // The message is absent at first, so its later appearance can only come from the fetch
        // that the pull triggers.
        assertTrue(findText("工单接单").isEmpty());
        // Another user accepts the user's ticket 1, so the server adds an unread message for the user.
        String other = JsonParser.parseReader(new java.io.InputStreamReader(new java.net.URL(backend.getBaseUrl()
                + "/user/login?code=2001&password=123456").openStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        // A token for user 2001 comes from a plain HTTP login; the accept of ticket 1 is sent with
        // it from outside the app.
        java.net.HttpURLConnection accept = (java.net.HttpURLConnection) new java.net.URL(backend.getBaseUrl() + "/repair-ticket/accept?repairTicketId=1").openConnection();
        accept.setRequestProperty("token", other);
        // getResponseCode is what sends the request; a status other than 200 fails the test here.
        assertEquals(200, accept.getResponseCode());
        // A downward swipe on the list is the pull that makes the screen fetch again.
        swipe(first(messages.getWindow().getDecorView(), RecyclerView.class), false);
        idle(1000);
        assertFalse(findText("工单接单").isEmpty());
    }

    /** The instruction list pages on, filters by name and product, and opens the card tapped. */
    @Test
    public void instructionListPagesFiltersAndOpensTheTappedOne() throws Exception {
        JsonArray more = new JsonArray();
        // Ten extra instructions with ids 11 to 20, named 通用规程1 to 通用规程10, make the list longer
        // than one page.
        for (int i = 1; i <= 10; i++) {
            more.add(JsonParser.parseString("{\"sopId\": " + (10 + i) + ", \"sopName\": \"通用规程" + i + "\", \"productName\": \"通用\","
                    + " \"sopVersion\": \"V1\", \"editorName\": \"李工\", \"distributedAt\": \"now-20d\"}"));
        }
        startBackendWith("sops", more);
        Activity list = openFromHome(signIn("1001", "123456"), "作业指导书");
        assertEquals(SopListPage.class, list.getClass());
        assertFalse(findText("输送带皮带更换").isEmpty());
        View rows = first(list.getWindow().getDecorView(), RecyclerView.class);
        // Scrolling up until 通用规程10 shows proves the next page was appended; scrolling back down
        // to 通用规程8 proves the earlier rows stayed.
        assertTrue("second page loads", scrollTo(rows, "通用规程10", true));
        assertTrue("first page kept above it", scrollTo(rows, "通用规程8", false));

        tap("筛选");
        // setText writes into the field directly, with no keyboard involved, before 确定 applies the
        // filter.
        fieldUnder("指导书名称").setText("更换");
        tap("确定");
        idle(1000);
        assertTrue(findText("通用规程1").isEmpty());
        tapCard("空压机滤芯更换");
        Activity sop = follow(list);
        assertEquals(SopPage.class, sop.getClass());
        assertFalse("the card tapped opens", findText("更换滤芯并复位外壳").isEmpty());
        // Its empty sections (inspection, cautions, tools) take no room; its steps and materials do.
        assertFalse(findText("检查工序").get(0).getGlobalVisibleRect(new android.graphics.Rect()));
        assertFalse(findText("工装设备").get(0).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(findText("本工作工序").get(0).getGlobalVisibleRect(new android.graphics.Rect()));
        // The page hides its back button; the scan icon on the right goes back.
        tap(first(sop.getWindow().getDecorView(), TKBarButtonItem.class));
        closed(sop);

        tap("筛选");
        // The product filter applied next is BC-200, which keeps 输送带皮带更换 and drops 空压机滤芯更换.
        fieldUnder("适用产品").setText("BC-200");
        tap("确定");
        idle(1000);
        assertFalse(findText("输送带皮带更换").isEmpty());
        assertTrue(findText("空压机滤芯更换").isEmpty());
    }

    /** One instruction shows its steps, tools, materials and guide images; an image opens the gallery. */
    @Test
    public void instructionShowsStepsToolsMaterialsAndImages() throws Exception {
        Activity list = openFromHome(signIn("1001", "123456"), "作业指导书");
        tapCard("输送带皮带更换");
        Activity sop = follow(list);
        assertFalse(findText("输送带皮带更换").isEmpty());
        assertFalse(findText("空载试运行 5 分钟，检查跑偏").isEmpty());
        // Only checks that some view shows exactly "1", so it passes when the first step's number
        // is rendered.
        assertFalse("a step is numbered from 1", findText("1").isEmpty());
        assertFalse(findText("停机并挂牌上锁").isEmpty());
        assertFalse(findText("参考图片").isEmpty());
        View steps = first(sop.getWindow().getDecorView(), RecyclerView.class);
        // Each scrollTo continues from where the last one stopped, so these checks follow the page
        // from top to bottom.
        assertTrue(scrollTo(steps, "作业前确认电源已断开", true));
        assertTrue(scrollTo(steps, "扭力扳手", true));
        assertTrue(scrollTo(steps, "输送皮带", true));

        View image = first(sop.getWindow().getDecorView(), GuideImageView.class);
        // Taps the image inside the first shown GuideImageView, which should start the gallery
        // screen.
        tap(first(image, TKImageView.class));
        Activity gallery = follow(sop);
        assertEquals(TKPhotoGallery.class, gallery.getClass());
        // Only the end of the URL is compared, because the host part carries the server's port,
        // which changes on every run.
        assertTrue(gallery.getIntent().getStringArrayListExtra("PHOTO_URLS").get(0).endsWith("/files/seed/sop-belt.png"));
    }
}
