/*
 * Drives the app's launch inside Robolectric. Starting from the package's launcher intent, each
 * activity is built through its lifecycle, the main looper is run, and any activity it started
 * next is launched in turn until none is left. The last activity still open becomes the front one,
 * and an optional deep link built from system properties is handed to it if it is the map
 * activity. report then prints the front activity, the top of the page stack and the visible view
 * tree, and draws the window into a PNG file.
 */
package com.valdevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.webivew.page.WebViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import unnamed.PageContext;
import unnamed.PageStack;

/**
 * The app's start under Robolectric (README): launches the launcher activity, follows the
 * activities it starts, optionally delivers a deep link (-Dstart.uri, -Dstart.extra.NAME=VALUE)
 * to the map screen, then prints the page in front and the visible views and writes a PNG of the
 * window (-Dstart.png). Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the package declares no launcher activity this is null, the loop never runs and the
        // check below throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> front = null;
        while (intent != null) {
            System.out.println("start: " + intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = launch(intent);
            idle();
            // An activity that finishes itself is passed over, so front ends as the last launched
            // activity that stayed open; later ones replace earlier ones.
            if (!controller.get().isFinishing()) {
                front = controller;
            }
            // Takes the next intent the activity started; null when it started none, which ends
            // the chain.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        if (front == null) {
            throw new IllegalStateException("no activity stayed open");
        }
        Intent link = deepLink();
        // A link is only delivered when the front activity is the map screen; otherwise it is
        // ignored and only the report follows.
        if (link != null && front.get() instanceof NewMapActivity) {
            System.out.println("deep link: " + link.toUri(0));
            // setClass overrides any component named in the URI, so the intent targets the map
            // activity.
            link.setClass(app, NewMapActivity.class);
            // newIntent hands the link to the existing instance instead of launching another
            // activity, and the looper is then run so its handling finishes before the report.
            front.newIntent(link);
            idle();
        }
        report(front.get());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, an activity that finishes in onCreate is destroyed without being shown.
        if (controller.get().isFinishing()) {
            return controller.destroy();
        }
        // Follows the device order after onCreate; visible attaches the window, so the decor view
        // has the size that report later measures and draws.
        return controller.start().postCreate(null).resume().visible();
    }

    private static Intent deepLink() throws Exception {
        String uri = System.getProperty("start.uri", "");
        // The empty default means no URI; extras alone still produce a link, on a blank intent.
        Intent intent = uri.isEmpty() ? null : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        for (Map.Entry<Object, Object> entry : System.getProperties().entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith("start.extra.")) {
                if (intent == null) {
                    intent = new Intent();
                }
                // For example -Dstart.extra.mode=nav adds the extra mode with the value nav; every
                // extra is put as a String.
                intent.putExtra(key.substring("start.extra.".length()), entry.getValue().toString());
            }
        }
        return intent;
    }

    private static void idle() {
        // Runs the paused main looper through two seconds of fake time, executing posted tasks and
        // delayed ones that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("activity: " + activity.getClass().getName());
        PageContext top = PageStack.getTopPage();
        // Adds the script path for an Ajx3 page or the URL for a web page; any other page type, or
        // no page, adds nothing.
        String where = top instanceof Ajx3Page ? " " + ((Ajx3Page) top).getAjxView().getAjxContext().getJsPath()
                : top instanceof WebViewPage ? " " + ((WebViewPage) top).getUrl() : "";
        System.out.println("top page: " + (top == null ? "none" : top.getClass().getName() + where)
                + " (" + PageStack.getPages().size() + " on the stack)");
        System.out.println("visible views:");
        View root = activity.getWindow().getDecorView();
        printVisible(root, "  ");

        // Measures at the window's current size with EXACTLY, so the drawn bitmap matches the
        // dimensions already laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        String png = System.getProperty("start.png", "target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printVisible(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that have no resource entry; such views are
                // printed without a name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first walk; each level adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisible(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
