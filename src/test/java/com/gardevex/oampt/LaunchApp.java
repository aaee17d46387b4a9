/*
 * Runs the app's launch inside Robolectric through the harness, draws every window of the screen
 * it reaches into one PNG and prints that screen's component name. The JUnit test does the work;
 * main runs the same test through JUnitCore and turns the outcome into the process exit status.
 */
package com.gardevex.oampt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the app as its host runs it. The stand-in backend starts on loopback and the
 * app is pointed at it; Robolectric creates the manifest's Application, then the MAIN/LAUNCHER
 * activity, and each screen it opens in turn, until none opens another; the screen reached is
 * saved as target/screen.png. Run: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppHarness {

    /** Renders the activity's window, with the popups above it, to a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View v = activity.getWindow().getDecorView();
        // The bitmap takes the main window's size, so any part of a popup that lies past its edges
        // is cut off.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        for (View root : windows()) {
            int[] at = new int[2];
            // Each window is moved to its place on screen before it draws; save and restore keep
            // one window's offset from adding to the next.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launch_() throws Exception {
        Activity reached = launch();
        // The shot system property, when set, replaces the default output path.
        screenshot(reached, System.getProperty("shot", "target/screen.png"));
        System.out.println("reached " + reached.getComponentName().flattenToShortString());
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.out.println(r.getRunCount() + " run, " + r.getFailureCount() + " failed");
        // Exits 0 only when every test passed, so a calling script can tell success from failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
