// The start (see README): plays the Android host's part under Robolectric. It starts the TMDb
// stand-in, launches the launcher activity, follows it to the screen it opens and prints that
// screen's name and the texts it shows.
package com.telsavia.moovy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavia.moovy.tmdb.TmdbStandIn;
import com.telsavia.moovy.views.welcome.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs under Robolectric so the activities below get an Android environment on the JVM; main
 * starts it through JUnit because only a runner can set that environment up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Runs the single test method; each failure is printed as a stack trace, and the exit
        // status is 0 only when the test passed.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TmdbStandIn.start();
        // setup() takes the launcher through create, start and resume; the activity it starts is
        // only recorded by Robolectric, not launched.
        Activity launcher = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The recorded intent names the screen the launcher chose; if nothing was started it is
        // null and the next statement throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Builds that screen from the class name in the intent and hands it the same intent, so
        // any extras the launcher added reach it.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // About two seconds in all: each round runs main-thread work due in the next 20 ms, then
        // sleeps 20 ms of real time so background loads can finish and post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and prints each non-empty text; a view that is not VISIBLE
     * is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
