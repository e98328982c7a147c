/*
 * Boots the app under Robolectric against a local backend and records what its first screen shows.
 * startBackend runs once before start, so the address property exists before Robolectric creates
 * the application for the test. start launches the launcher activity and waits for it to settle.
 * It then, on the main thread, draws every window root into one bitmap saved as PNG and walks each
 * view tree for text. An exception thrown during that main-thread work is carried back in an array
 * and rethrown on the test thread.
 */
package com.ralneza.guradparent;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralneza.backend.BackendStandIn;
import com.ralneza.guradparent.os.CleanApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start: does the host's part and no more. It starts the backend stand-in on this machine,
 * points the app at it (guard.backend), lets Robolectric create the application and the launcher
 * activity the manifest names, resumes it, writes the screen to a PNG (-Dstart.png, default
 * target/start.png) and prints the visible texts. The main looper runs on its own thread, as on a
 * device, so the application's crash loop runs too; the application is named here only so that
 * Robolectric takes the manifest's one and not the tests' TestCleanApplication. Not part of the
 * test run; run it with mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(application = CleanApplication.class)
public class AppStart {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendStandIn backend = BackendStandIn.start(0);
        // The address is passed as a system property because the application is only created after
        // this static setup, and it reads the address from there.
        System.setProperty("guard.backend", backend.getAddress());
    }

    @Test
    public void start() throws Exception {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        Context app = host.getTargetContext().getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context, not from an activity.
        Activity activity = host.startActivitySync(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waits until the main looper has run the resume and first layout, so the windows have
        // sizes before they are measured and drawn.
        host.waitForIdleSync();

        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        StringBuilder texts = new StringBuilder();
        // A one-element array lets the lambda, which may capture only effectively final locals,
        // hand an exception back to this thread.
        Exception[] failure = new Exception[1];
        // Views are drawn and read on the main thread, which runs separately here, so the work is
        // posted there and this thread blocks until it ends.
        host.runOnMainSync(() -> {
            try {
                writeScreen(png, texts);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Rethrowing here fails the test with the real cause rather than leaving a missing or
        // empty picture.
        if (failure[0] != null) {
            throw failure[0];
        }
        System.out.println("Started " + app.getClass().getName() + " and " + activity.getClass().getName()
                + ", backend stand-in at " + System.getProperty("guard.backend"));
        System.out.println("Screen written to " + png);
        System.out.print("Visible texts:\n" + texts);
    }

    /**
     * Draws the open windows, oldest first, into one picture and collects their visible texts.
     */
    private static void writeScreen(File png, StringBuilder texts) throws Exception {
        List<View> windows = windowRoots();
        // The first root is the activity's window, and its size fixes the bitmap, so any part of a
        // later window beyond that size is clipped.
        View main = windows.get(0);
        Bitmap screen = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != main && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim-behind window darkens everything drawn before it. For example, a dimAmount
                // of 0.6 gives an alpha of (int)(0.6 * 255) = 153. The first window is skipped
                // because nothing lies under it.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            // Windows other than the first are centred, as dialogs are.
            int save = canvas.save();
            // Worked example: a 900x600 window over a 1080x1920 main window is offset by (90,
            // 660). The main window itself gets (0, 0).
            canvas.translate((main.getWidth() - window.getWidth()) / 2f, (main.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Undoes the translate so that the next window starts again from the origin.
            canvas.restoreToCount(save);
            collectTexts(window, texts);
        }
        // Creates the parent folder so the default target/ path works even when it does not exist
        // yet; the path is absolute, so getParentFile is never null.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The views of the open windows, oldest first, as the window manager holds them.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        // mViews is the private list of root views that WindowManagerGlobal keeps in the order
        // they were added.
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The returned list is the framework's own object, which is why it is read only inside the
        // main-thread block.
        return (List<View>) views.get(instance);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // pages kept beside the shown one by a pager are laid out but outside the screen
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. Each remaining text goes on its own line, indented by two
        // spaces, in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
