/*
 * Boots the app under Robolectric from a plain main method and prints the view tree of its
 * launcher activity. main starts StubServer, then runs the nested Boot test through JUnitCore, and
 * Robolectric creates the Application before start() runs. start() turns the package's launch
 * intent into a class name and builds that activity up to resumed with the same intent. It then
 * advances the main looper so that delayed first loads land, and walks the decor view recursively
 * through print. Failure traces go to standard output, and the exit status reports success.
 */
package com.bralefen.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: Robolectric creates the Application named in
 * the manifest (OneApp), then this brings the manifest's launcher activity to resumed and prints
 * the views it shows. The stand-in server starts first. README.md gives the command.
 */
public class StartApp {

    public static void main(String[] args) {
        // The server is started before JUnitCore runs Boot, so it is already up when the
        // Application and the activity are created.
        StubServer.start();
        Result result = new JUnitCore().run(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 only when every test passed and 1 otherwise; System.exit also ends any
        // non-daemon threads the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application started: " + app.getClass().getName());
            // The launch intent comes from the manifest's launcher entry for this package, and the
            // same intent is handed to the activity below.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String launcher = launch.getComponent().getClassName();
            Class<?> activityClass;
            // A launcher class that can't be loaded is not a failure: the test returns after the
            // Application has booted, so the run still exits with 0.
            try {
                activityClass = Class.forName(launcher);
            } catch (ClassNotFoundException e) {
                System.out.println("The launcher activity " + launcher
                        + " is not in the build yet: the Application was booted alone.");
                return;
            }
            // setup() drives create, start, post-create, resume and visible, so the views exist
            // before the clock is advanced.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) activityClass, launch)
                    .setup().get();
            // Three seconds of the app's clock, so that first loads (the home feed's comes a
            // second after its page is made) arrive before the views are printed.
            for (int i = 0; i < 30; i++) {
                // The real 50 ms sleep between steps of the looper clock lets other threads post
                // their results before the next step runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("Resumed " + launcher + "; visible views:");
            print(activity.getWindow().getDecorView(), 0);
        }

        /**
         * Prints one line per visible view, indented two spaces per level, then recurses into
         * children. A view that isn't VISIBLE is skipped along with its whole subtree. For
         * example, a TextView with id title two levels down prints as four spaces, its class name,
         * " #title" and its quoted text.
         */
        private static void print(View view, int depth) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getName());
            if (view.getId() != View.NO_ID) {
                try {
                    // The id is shown by its resource entry name where the resources know it; ids
                    // that aren't resources throw NotFoundException, so the number is printed
                    // instead.
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException e) {
                    line.append(" #").append(view.getId());
                }
            }
            // Only non-empty text is printed, so an empty TextView shows just its class and id.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1);
                }
            }
        }
    }
}
