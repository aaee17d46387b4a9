/*
 * Drives the app end to end under Robolectric: each test starts from the launcher or signs in,
 * taps through real screens, and then checks the UI, the current user and the backend server's
 * state. The backend is reached by reflection into its api object and that object's db store.
 * Edits and reads of the server's config and user rows are made while holding the api object's
 * monitor. The helpers at the end do several jobs: restart the app by clearing the static account
 * manager, publish app versions, search windows for text, and drain the queue of activities the
 * app asked to start.
 */
package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.http.api.HttpUtils;
import app.model.entity.CacheEntryB;
import app.ui.mine.MinePage;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.core.Navigation.TKNavigationBar;
import com.gardevex.oampt.components.core.Navigation.TKTabBar;
import com.gardevex.oampt.components.core.Navigation.TKTabBarActivity;
import com.gardevex.oampt.managers.Theme.ThemeManager;
import com.gardevex.oampt.managers.User.UserManager;
import com.gardevex.oampt.pages.Login.LoginPage;
import com.gardevex.oampt.pages.RepairTicketList.RepairTicketListPage;
import com.gardevex.oampt.pages.Web.WebPage;
import com.google.gson.JsonObject;
import com.umeng.analytics.vshelper.PageNameMonitor;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

/** The start and the account steps, from the launcher against the stand-in backend. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, so a tap on a link lands on it
public class StartTest extends AppHarness {
    /**
     * Policy address that both the splash link and the mine page's privacy row are expected to
     * load.
     */
    private static final String PRIVACY = "https://app.example/privacy";

    /**
     * Follows a full first start: consent, the login button's gating, a refused password that
     * leaves no user, and an accepted one that reaches the tab bar, then a restart that shows the
     * user was kept.
     */
    @Test
    public void firstStartAsksConsentThenSignsInToTheTabBar() throws Exception {
        Activity splash = launch();
        assertTrue(findText("隐私条款").size() > 0);
        assertDrawnWhole("同意并继续");
        assertDrawnWhole("退出");
        LoginPage login = (LoginPage) open(splash, "同意并继续");
        // On consent the splash must finish, so back from the login page cannot return to it.
        assertTrue(splash.isFinishing());
        login.codeField.setText("1001");
        // With only the code filled the button stays disabled; it enables once both fields hold
        // text.
        assertFalse(login.loginButton.getEnabled());
        login.passwordField.setText("654321");
        assertTrue(login.loginButton.getEnabled());
        tap("登录");
        // Lets the login round trip complete before the toast is read.
        idle(500);
        assertEquals("用户编号或密码错误", lastToast());
        assertNull(UserManager.sharedManager().getCurrentUser());
        login.passwordField.setText("123456");
        assertEquals(TKTabBarActivity.class, open(login, "登录").getClass());
        assertEquals("张工", UserManager.sharedManager().getCurrentUser().getName());
        // A later start skips the consent and the login.
        assertEquals(TKTabBarActivity.class, restart().getClass());
        // The code read back after the restart shows the user came from storage, not from the old
        // in-memory state.
        assertEquals("1001", UserManager.sharedManager().getCurrentUser().getCode());
    }

    /** The button needs both fields; without the server the user stays on the login page. */
    @Test
    public void signInNeedsBothFieldsAndStaysWhenTheServerIsGone() throws Exception {
        LoginPage login = (LoginPage) open(launch(), "同意并继续");
        login.passwordField.setText("123456");
        login.codeField.setText("1001");
        // Clearing the code after both fields were set checks that the button disables again, not
        // only that it starts disabled.
        login.codeField.setText("");
        assertFalse(login.loginButton.getEnabled());
        login.codeField.setText("1001");
        // With the server stopped the login request cannot succeed, and the two seconds of idling
        // give the client time to report the failure.
        backend.stop();
        tap("登录");
        idle(2000);
        assertEquals("请求失败，请稍后重试", lastToast());
        assertNull(UserManager.sharedManager().getCurrentUser());
        // nextStarted drains pending starts, so an empty list means the failed sign-in opened no
        // screen.
        assertTrue(nextStarted().isEmpty());
    }

    /** The theme stored by an earlier run is the one the screens are drawn in. */
    @Test
    public void storedThemeIsTheOneTheScreensUse() throws Exception {
        // Written before sign-in so the stored theme is in place when the screens start; commit
        // writes synchronously, unlike apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("oampt_shared_preferences", Context.MODE_PRIVATE)
                .edit().putString("theme", "dark").commit();
        TKTabBarActivity tabs = (TKTabBarActivity) signIn("1001", "123456");
        assertEquals("dark", ThemeManager.sharedManager().getCurrentTheme());
        TKNavigationBar bar = tabs.fragments.get(0).navigationBar;
        // Expected dark-theme colours of the first tab's navigation bar background and of its
        // title.
        assertEquals(android.graphics.Color.parseColor("#1f1f22"), bar.getBackgroundColor());
        assertEquals(android.graphics.Color.parseColor("#f2f2f5"), bar.titleLabel.getCurrentTextColor());
    }

    /**
     * The policy link inside the consent text opens the web page at the policy address, and the
     * exit button then finishes the splash.
     */
    @Test
    public void privacyLinkOpensThePolicyAndExitCloses() throws Exception {
        Activity splash = launch();
        // A tap inside the text, not on the whole view, so the link span under the bracketed name
        // receives it; the native graphics mode gives the real glyph positions.
        tapInText("《隐私条款》");
        WebPage web = (WebPage) follow(splash);
        assertEquals(PRIVACY, web.externalLink);
        assertEquals(PRIVACY, shadowOf(web.webView).getLastLoadedUrl());
        tap("退出");
        idle(500);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabBarSwitchesTabsAndBackTwiceExits() throws Exception {
        // Right after sign-in the first tab is shown and the second hidden.
        TKTabBarActivity tabs = (TKTabBarActivity) signIn("1001", "123456");
        assertFalse(tabs.fragments.get(0).isHidden());
        assertTrue(tabs.fragments.get(1).isHidden());
        assertDrawnWhole("我的");
        tap("我的");
        assertTrue(tabs.fragments.get(0).isHidden());
        assertFalse(tabs.fragments.get(1).isHidden());
        // The tab bar's own selection index must follow the tap, not only the fragments'
        // visibility.
        assertEquals(1, find(tabs.getWindow().getDecorView(), TKTabBar.class).getSelectedTabIndex());
        // Coming back to the app, the shown page tells the analytics SDK it starts again (the
        // SDK's page record is cleared first: the page's end leaves none to read).
        ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "performPause");
        PageNameMonitor.getInstance().customPageEnd(null);
        resume(tabs);
        assertEquals(MinePage.class.getName(), PageNameMonitor.getInstance().getCurrenPageName());
        // The first back only shows the hint toast. After 2.1 seconds of idling the next back
        // again only hints, because the window has lapsed. A back right after that one finishes
        // the activity.
        pressBack(tabs);
        assertEquals("再按一次退出", lastToast());
        assertFalse(tabs.isFinishing());
        idle(2100);
        pressBack(tabs);
        assertFalse(tabs.isFinishing());
        pressBack(tabs);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void tabBarShowsItsPagesAgainWhenRecreated() throws Exception {
        TKTabBarActivity tabs = (TKTabBarActivity) signIn("1001", "123456");
        // The screen turns: the system recreates the tab bar from its saved state.
        ActivityController<?> system = ReflectionHelpers.getField(shadowOf(tabs), "controller");
        tabs.recreate();
        idle(500);
        tabs = (TKTabBarActivity) system.get();
        View home = tabs.fragments.get(0).getView();
        // Each fragment's view must be attached under the new activity's content view and shown,
        // not left on the destroyed instance.
        assertTrue(home != null && home.getParent() == tabs.contentView && home.isShown());
        tap("我的");
        View mine = tabs.fragments.get(1).getView();
        assertTrue(mine != null && mine.getParent() == tabs.contentView && mine.isShown());
    }

    @Test
    public void minePageShowsTheUserAndOpensTheirTickets() throws Exception {
        // Signs in as user 1001, whose tickets and counts the assertions below check.
        TKTabBarActivity tabs = (TKTabBarActivity) signIn("1001", "123456");
        tap("我的");
        MinePage mine = (MinePage) tabs.fragments.get(1);
        String token = UserManager.sharedManager().getCurrentUser().getToken();
        assertFalse(findText("张工").isEmpty());
        assertFalse(findText("生产部").isEmpty());
        // Each count label is compared with what the server itself answers for the same token; the
        // report count is then also pinned to 3 for user 1001.
        assertEquals(call(token, "/repair-ticket/report/count").getAsJsonObject("data").get("reportNumber").getAsString(),
                mine.reportCountLabel.getText().toString());
        assertEquals("3", mine.reportCountLabel.getText().toString());
        assertEquals(call(token, "/repair-ticket/repair/count").getAsJsonObject("data").get("repairNumber").getAsString(),
                mine.repairCountLabel.getText().toString());
        Activity reported = open(tabs, "我的报修");
        assertEquals(RepairTicketListPage.class, reported.getClass());
        assertTrue(reported.getIntent().getBooleanExtra("REPORT_BY_CURRENT_USER", false));
        // The repair count label is itself tappable and opens the list limited to tickets repaired
        // by the current user.
        tap(mine.repairCountLabel);
        Activity repaired = follow(tabs);
        assertTrue(repaired.getIntent().getBooleanExtra("REPAIR_BY_CURRENT_USER", false));
        // The privacy row opens the policy page.
        tap("隐私协议");
        WebPage web = (WebPage) follow(tabs);
        assertEquals(PRIVACY, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void updateCheckSaysCurrentVersionIsLatest() throws Exception {
        signIn("1001", "123456");
        tap("我的");
        tap("检查更新");
        idle(500);
        assertFalse(findText("当前已是最新版本，不需要更新").isEmpty());
        // A manual check with no newer version shows only a plain message, never the update prompt
        // dialog.
        assertTrue(findText("版本更新提示").isEmpty());
    }

    @Test
    public void newerVersionIsOfferedOnceThenDownloadedAndInstalled() throws Exception {
        signIn("1001", "123456");
        // Published after signing in, so only the restart below sees the newer version.
        publishVersion("9.9.9", false);
        // On the next start every answer carries the optional update in its commonHeader; it is offered once.
        Activity tabs = restart();
        // Exactly one prompt appears, even though several answers on the start carry the update.
        assertEquals(1, findText("版本更新提示").size());
        tap("取消");
        tap("我的");
        tap("检查更新");
        idle(500);
        // After the start prompt is cancelled, a manual check shows its own message rather than
        // the prompt dialog again.
        assertTrue(findText("版本更新提示").isEmpty());
        assertFalse(findText("检测到有新的版本可用，如需更新请点击“确认”下载").isEmpty());
        tap("确认");
        idle(1500);
        // Confirming downloads the package into the cache directory and asks to install it through
        // the app's FileProvider.
        Intent install = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.gardevex.oampt.fileprovider", install.getData().getAuthority());
        java.io.File apk = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), install.getData().getLastPathSegment());
        // An APK is a zip archive, so its first byte is 'P'.
        assertEquals('P', Files.readAllBytes(apk.toPath())[0]);
        // A download that fails (the package is gone from the server) closes the progress dialog too.
        synchronized (field(backend, "api")) {
            ((JsonObject) field(store(), "config")).addProperty("padAppDownloadUrl", "/files/app/gone.apk");
        }
        // The second check now points at a file the server doesn't have; after the failure the
        // progress dialog must no longer be showing.
        tap("检查更新");
        idle(500);
        tap("确认");
        idle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateKeepsItsPromptAndOpensTheLink() throws Exception {
        signIn("1001", "123456");
        publishVersion("9.9.9", true);
        Activity tabs = restart();
        assertFalse(findText("版本更新提示").isEmpty());
        // A forced prompt offers no cancel button.
        assertTrue(findText("取消").isEmpty());
        tap("确认");
        idle(500);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The download link is the file path joined to the server root, which is the base URL
        // without the API prefix.
        assertEquals(backend.getBaseUrl().replace(BackendServer.API, "") + "/files/app/oampt.apk", open.getDataString());
        // The prompt is still there after confirming, so a forced update cannot be dismissed.
        assertFalse(findText("版本更新提示").isEmpty());
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        signIn("1001", "123456");
        String token = UserManager.sharedManager().getCurrentUser().getToken();
        tap("我的");
        // The sign-out row may lie outside the visible part of the list, so it is scrolled into
        // view before the tap.
        tap(reveal("退出登录"));
        assertFalse(findText("确认退出当前账号吗？").isEmpty());
        tap("确认");
        idle(500);
        assertEquals("退出登录成功", lastToast());
        assertNull(UserManager.sharedManager().getCurrentUser());
        // The old token no longer works on the server: the same request now answers with code
        // 20000.
        assertEquals(20000, call(token, "/repair-ticket/report/count").get("code").getAsInt());
        assertEquals(LoginPage.class.getName(), nextStarted().get(0).getComponent().getClassName());
    }

    @Test
    public void expiredSessionClearsTheUserAndOpensLoginOnce() throws Exception {
        signIn("1001", "123456");
        // The server ends the session (as on sign-in elsewhere); the next start sends three requests with it.
        call(UserManager.sharedManager().getCurrentUser().getToken(), "/user/logout");
        Application app = RuntimeEnvironment.getApplication();
        // Started by hand rather than through launch, so the splash and the tab bar are started
        // one by one and the extra starts can be counted.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(1200);
        Activity tabs = start(nextStarted().get(0));
        assertEquals(TKTabBarActivity.class, tabs.getClass());
        idle(1500);
        List<Intent> opened = nextStarted();
        // One login start only, though several answers reported the ended session.
        assertEquals(1, opened.size());
        assertEquals(LoginPage.class.getName(), opened.get(0).getComponent().getClassName());
        assertNull(UserManager.sharedManager().getCurrentUser());
        // The stored user entry is removed too, so the next start cannot sign in from it.
        assertFalse(app.getSharedPreferences("oampt_shared_preferences", Context.MODE_PRIVATE).contains("user"));
        assertEquals("您还未登录或登录状态已过期，请重新登录后再进行操作", lastToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushTokenIsUploadedOnceSignedInAndMessagesPostTheirEvent() throws Exception {
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // A device token that arrives before sign-in is cached in HttpUtils; the sign-in then
        // uploads it to user 1's row.
        push.getRegisterCallback().onSuccess("token-before-login");
        assertEquals("token-before-login", HttpUtils.cachedToken);
        signIn("1001", "123456");
        assertEquals("token-before-login", backendUser(1).get("deviceToken").getAsString());
        // A token that arrives while signed in is uploaded straight away; the idle waits for that
        // request.
        push.getRegisterCallback().onSuccess("token-signed-in");
        idle(500);
        assertEquals("token-signed-in", backendUser(1).get("deviceToken").getAsString());

        // The unread badge is found as the text "1", so none may show before the message.
        assertTrue("no unread message yet", findText("1").isEmpty());
        // Another user accepts the user's ticket: the server adds a message and pushes it.
        String other = call(null, "/user/login?code=2001&password=123456").getAsJsonObject("data").get("token").getAsString();
        assertEquals(0, call(other, "/repair-ticket/accept?repairTicketId=1").get("code").getAsInt());
        // Registered only now, so the counter sees only the event that this message posts.
        PushCounter counter = new PushCounter();
        EventBus.getDefault().register(counter);
        // The message is handed straight to the push SDK's handler, as a delivery would be.
        push.getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(),
                new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                        + "\"body\":{\"title\":\"工单\",\"text\":\"新的维修工单\",\"ticker\":\"工单\"}}")));
        idle(100);
        assertEquals(1, counter.received);
        assertFalse("home badge", findText("1").isEmpty());
    }

    @Test
    public void languageComesFromTheLocaleProvider() throws Exception {
        Activity first = launch();
        // With no stored choice the first launch runs in English.
        assertEquals(Locale.US.getLanguage(), first.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Storing language_select 2 makes the next launch use Japanese.
        RuntimeEnvironment.getApplication().getSharedPreferences("language_setting", Context.MODE_PRIVATE)
                .edit().putInt("language_select", 2).commit();
        assertEquals(Locale.JAPANESE.getLanguage(), launch().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Counts the events a push message posts. */
    public static class PushCounter {
        /**
         * Incremented by onPush for each CacheEntryB posted while this counter is registered.
         */
        public int received;

        @Subscribe
        public void onPush(CacheEntryB event) {
            received++;
        }
    }

    /** Starts the app again as a new process would: the signed-in user is read back from storage. */
    private static Activity restart() throws Exception {
        // Clearing this static makes the next start build the account state again, as a new
        // process would.
        UserManager.accountManager = null;
        return launch();
    }

    /** The server publishes a new app version, optional or forced. */
    private static void publishVersion(String version, boolean force) throws Exception {
        // Holds the api object's monitor while editing the config, the same lock this class takes
        // around every read and write of the backend's rows.
        synchronized (field(backend, "api")) {
            JsonObject config = (JsonObject) field(store(), "config");
            config.addProperty("padAppVersion", version);
            config.addProperty("forceUpdate", force);
        }
    }

    /** The backend's stored row of a user. */
    private static JsonObject backendUser(long id) throws Exception {
        // row is looked up by reflection with a String table name and a Long id; the long argument
        // below is boxed to match.
        Method row = store().getClass().getDeclaredMethod("row", String.class, Long.class);
        row.setAccessible(true);
        synchronized (field(backend, "api")) {
            return (JsonObject) row.invoke(store(), "users", id);
        }
    }

    /** The stand-in backend's state (its Store). */
    private static Object store() throws Exception {
        // Reads backend.api, then that object's db, each by reflection.
        return field(field(backend, "api"), "db");
    }

    /**
     * Looks the field up only on the owner's runtime class, so a field inherited from a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The shown text is drawn whole on screen (not clipped by a collapsed parent). */
    private static void assertDrawnWhole(String text) {
        // The +1 allows for rounding between the measured text width and the whole-pixel visible
        // rect: a text measuring 99.4 px passes in a 99 px rect, since 100 ≥ 99.4. The height must
        // also reach a full line.
        TextView view = findText(text).get(0);
        android.graphics.Rect visible = new android.graphics.Rect();
        assertTrue(text, view.getGlobalVisibleRect(visible) && visible.width() + 1 >= view.getPaint().measureText(text)
                && visible.height() >= view.getLineHeight());
    }

    /** Scrolls the list that holds the shown text until the text is fully in view, as a finger would. */
    private static TextView reveal(String text) {
        TextView view = findText(text).get(0);
        // immediate=true scrolls without animation; the idle lets the scroll and the layout settle
        // before the view is returned for tapping.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(300);
        return view;
    }

    /** The screens the app asked to open since the last look. */
    private static List<Intent> nextStarted() {
        List<Intent> started = new ArrayList<>();
        // Drains the application's queue of started intents, so each call returns only the starts
        // since the previous call.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        return started;
    }

    private static void pressBack(Activity activity) {
        // Activity acts on back at the key-up that follows a tracked key-down, so both events are
        // dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Taps inside the shown text that contains the given part, on the part's first character. */
    private static void tapInText(String part) {
        // Goes through the windows from the last in the list back to the first and taps in the
        // first one that shows the text.
        for (int w = windows().size() - 1; w >= 0; w--) {
            TextView view = findTextContaining(windows().get(w), part);
            if (view == null) continue;
            // The offset is one past the start of the part, so its horizontal position is the
            // right edge of the part's first character, and the +2 in x lands just past that edge.
            int offset = view.getText().toString().indexOf(part) + 1;
            Layout layout = view.getLayout();
            int line = layout.getLineForOffset(offset);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
            // y is the middle of the line that holds the offset, in window coordinates like x.
            float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            // The touch goes to the root view, so the normal dispatch routes it to the text view
            // and its spans.
            touch(view.getRootView(), x, y);
            return;
        }
        // Reached only when no window has a shown text view containing the part.
        throw new AssertionError("no text on screen contains " + part);
    }

    private static TextView findTextContaining(View v, String part) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are
        // skipped. The search goes depth first in child order and returns the first match.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView found = findTextContaining(((android.view.ViewGroup) v).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
