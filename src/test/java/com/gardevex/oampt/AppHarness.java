package com.gardevex.oampt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.BackendServer;

/**
 * What the app's tests share: a fresh stand-in backend per test, the app's static singletons reset
 * between tests (Robolectric keeps one set of loaded classes for all tests), the launcher start,
 * and a finger that finds views by their text and taps them the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static BackendServer backend;

    /** Static state that would leak from one test's Application into the next. */
    private static final String[] STATICS = {
            "app.http.api.HttpUtils", "app.common.LanguageSettings", "app.common.UpdateChecker",
            "app.ui.keyboard.KeyboardHelper", "app.widget.toast.LoadingUtils", "app.base.util.res.LocaleHelper",
            "com.gardevex.oampt.managers.Auth.AuthManager", "com.gardevex.oampt.managers.Theme.ThemeManager",
            "com.gardevex.oampt.managers.User.UserManager", "com.gardevex.oampt.managers.Location.LocationManager"};

    @Rule
    public ExternalResource resetStatics = new ExternalResource() {
        @Override
        protected void before() {
            // utilcode keeps the first test's Application otherwise.
            com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
            // The push SDK binds a service of its own at a time of its choosing; Robolectric would
            // connect it with a null component name, which the SDK logs before its own try.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(RuntimeEnvironment.getApplication(), "unbound"), null);
            // Android does not call onServiceDisconnected on an unbind (Robolectric does by default); the
            // SDK unbinds again there, so the looper would never empty.
            shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        }

        @Override
        protected void after() {
            try {
                for (String name : STATICS) {
                    for (Field f : Class.forName(name).getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()) continue;
                        f.setAccessible(true);
                        if (f.getType() == boolean.class) f.setBoolean(null, false);
                        else if (f.getType() == AtomicBoolean.class) ((AtomicBoolean) f.get(null)).set(false);
                        else if (!f.getType().isPrimitive()) f.set(null, null);
                    }
                }
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            if (backend != null) backend.stop();
            backend = null;
        }
    };

    /** Starts a fresh stand-in backend and points the app's API base at it. */
    public static BackendServer startBackend() throws Exception {
        if (backend != null) backend.stop();
        backend = BackendServer.start(0);
        System.setProperty("oampt.api.base", backend.getBaseUrl());
        return backend;
    }

    /** Lets the main looper run for the given time, so delayed work and network answers arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the activity an intent names and returns it once it is resumed. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) throw new AssertionError("not an app screen: " + intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the screens that the current one opens, and returns the last one. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            idle(600);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next == null) return activity;
            activity = start(next);
        }
        return activity;
    }

    /** Launches the app from the manifest's launcher activity and returns the screen it settles on. */
    public static Activity launch() throws Exception {
        if (backend == null) startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for (camera, location, microphone, storage).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(launch));
    }

    /**
     * Starts the app, accepts the privacy terms and signs in through the login page with a seeded
     * user; returns the tab bar activity it reaches.
     */
    public static Activity signIn(String code, String password) throws Exception {
        Activity screen = launch();
        tap("同意并继续");
        screen = follow(screen);
        ((com.gardevex.oampt.pages.Login.LoginPage) screen).codeField.setText(code);
        ((com.gardevex.oampt.pages.Login.LoginPage) screen).passwordField.setText(password);
        tap("登录");
        return follow(screen);
    }

    /** Taps the entry with the given text on the current screen and returns the screen it opens. */
    public static Activity open(Activity from, String text) throws Exception {
        tap(text);
        return follow(from);
    }

    /** The root views of every window on screen (activities, popups, dialogs), bottom to top. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>();
            for (View v : (List<View>) views.get(global)) {
                Context c = v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (v.isAttachedToWindow() && !(c instanceof Activity && ((Activity) c).isFinishing())) roots.add(v);
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Every shown TextView (labels, button titles, fields) whose text is the given one, topmost window first. */
    public static List<TextView> findText(String text) {
        List<TextView> found = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), text, found);
        return found;
    }

    private static void collect(View v, String text, List<TextView> found) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) found.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    /** Taps the topmost shown view with the given text, as a finger does, and lets the app run. */
    public static void tap(String text) {
        List<TextView> found = findText(text);
        if (found.isEmpty()) throw new AssertionError("nothing on screen reads " + text);
        tap(found.get(0));
    }

    /** Presses and releases at the view's centre, through the window, so the control under it gets the touch. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(view.getRootView(), x, y);
    }

    /** A finger's tap at a point of a window. */
    public static void touch(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(300);
    }

    /** Scrolls the view into sight, then taps it. */
    public static void tapShown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(300);
        tap(view);
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Resumes a paused screen as the system does when it comes back to the front (its fragments resume too). */
    public static void resume(Activity page) {
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
    }

    /** The text of the last toast: the first label of the app's own toast view, or the plain toast's text. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<View> views = new ArrayList<>();
        views.add(toast.getView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
        }
        return null;
    }

    /** Calls the stand-in backend directly (GET), as another client holding the token would. */
    public static JsonObject call(String token, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + pathAndQuery).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The camera the page started takes a picture, writes it where the page asked and returns. */
    public static void takePhoto(Activity page) {
        returnPhoto(page);
        idle(2000);
    }

    /** As takePhoto, but without waiting: the page's upload of the photo is still running. */
    public static void returnPhoto(Activity page) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera is not one of the app's screens: it leaves the list of screens to follow.
        assertEquals(started.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        writeJpeg(fileOf(page, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640, 480);
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /** The file behind one of the app's FileProvider URIs (all under its external-files root). */
    public static File fileOf(Activity page, Uri uri) {
        String path = uri.getPath();
        return new File(page.getExternalFilesDir(null), path.substring(path.indexOf('/', 1)));
    }

    /** A camera picture: a dark blue JPEG of the given size. */
    public static void writeJpeg(File file, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(20, 40, 90));
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A camera frame showing a QR code with the given text. */
    public static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }
}
