package com.telsavia.moovy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;

import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.tmdb.TmdbStandIn;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the TMDb stand-in and gives every test the singletons of a newly started app: the
 * repository (its subject is shared by all view models ever made) and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MoovyTestBase {

    protected Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        TmdbStandIn.start();
    }

    @Before
    public void resetSingletons() throws Exception {
        Field instance = RepositoryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field appRate = AppRate.class.getDeclaredField("singleton");
        appRate.setAccessible(true);
        appRate.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    protected static MovieModel movie(String json) {
        return new Gson().fromJson(json, MovieModel.class);
    }

    /**
     * A genre or an actor, with the picture an actor card needs.
     */
    protected static QuestionModel question(int id) {
        QuestionModel model = new QuestionModel();
        model.setId(id);
        model.setImageUrl("http://image.tmdb.org/t/p/w185/profile_" + id + ".png");
        return model;
    }

    protected static List<Integer> questionIds(List<QuestionModel> models) {
        List<Integer> ids = new ArrayList<>();
        for (QuestionModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    protected static List<Integer> movieIds(List<MovieModel> movies) {
        List<Integer> ids = new ArrayList<>();
        for (MovieModel movie : movies) {
            ids.add(movie.getId());
        }
        return ids;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. The clock moves on
     * with it, for the delayed messages of background loopers such as Picasso's.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 10 s");
        }
    }

    /**
     * The newest tap target on the activity's window, or null.
     */
    protected static TapTargetView tapTarget(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (child instanceof TapTargetView) {
                return (TapTargetView) child;
            }
        }
        return null;
    }

    /**
     * Taps the centre of the newest tap target, as a finger would.
     */
    protected static void tapTheTarget(Activity activity) throws Exception {
        TapTargetView view = tapTarget(activity);
        Field bounds = TapTargetView.class.getDeclaredField("targetBounds");
        bounds.setAccessible(true);
        Rect target = (Rect) bounds.get(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, target.exactCenterX(), target.exactCenterY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, target.exactCenterX(), target.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
