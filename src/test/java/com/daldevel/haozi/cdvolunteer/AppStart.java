/*
 * Runs the app's real start-up path under Robolectric as a JUnit test, which a plain main method
 * can also launch. It builds the launcher activity and follows the intents it starts to the guide.
 * It then moves to the guide page with the entry button, presses that button and opens the home
 * screen. Each screen's visible texts are printed as an indented tree, and the home window is
 * drawn into a PNG file.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the portal stand-in, launches the app under Robolectric as
 * Android does (launcher, first-run guide, home), prints what the home screen shows and saves a
 * PNG of it in target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends PortalTestCase {

    /**
     * Runs the test class outside a build tool and, after printing each failure's trace, maps
     * success to exit code 0 and failure to 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        GuideActivity guide = open(nextStarted(GuideActivity.class));
        print(guide);
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        // Page index 2 is the third page; its entry button exists only after that fragment's view
        // has been inflated, hence the wait.
        waitFor(() -> guide.findViewById(R.id.guide_entry_button) != null);
        guide.findViewById(R.id.guide_entry_button).performClick();
        Activity home = open(nextStarted(NewMainActivity.class));
        // A fixed two-second pause lets asynchronous work on the home screen settle before
        // printing and drawing.
        long shown = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > shown);
        print(home);
        View root = home.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; the target directory must already
        // exist, or the FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
