package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.local.GalleryPreferences;
import com.telsavia.moovy.repository.local.QuestionsPreferences;
import com.telsavia.moovy.repository.local.TutorialPreferences;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.gallery.activities.LikesActivity;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.telsavia.moovy.views.welcome.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exercises the gallery home screen against the movie responses the tests run with. The tests
 * cover which movie is suggested first, what liking and unliking store, and how the home keeps its
 * trailer and cast while the likes screen opens another movie in a dialog. They also cover the
 * tutorial's three steps and the rating prompt. Each test stores preferences first, builds the
 * activities with Robolectric and waits on views until background loads arrive.
 */
public class GalleryHomeTest extends MoovyTestBase {

    /**
     * Stores genre 35 as the only favourite genre, so the gallery has one genre to ask movies for
     * and shows one tab.
     */
    private GalleryActivity openGallery() {
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    /**
     * The title fills only after the movie request returns, so this polls until the view has text.
     */
    private static String nextTitle(GalleryActivity activity) throws InterruptedException {
        TextView title = activity.findViewById(R.id.textView2);
        waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    /**
     * The trailer player sits in a child fragment of the fragment in main_container, so the lookup
     * goes through that fragment's child fragment manager.
     */
    private static YouTubePlayer player(GalleryActivity activity) {
        return ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().findFragmentById(R.id.youtube_fragment123)).getPlayer();
    }

    @Test
    public void theMostPopularComedyNotYetActedOnIsSuggested() throws Exception {
        // With nothing stored, movie 675 is suggested first (see the next test); recording it as
        // unliked makes the gallery pass over it, so Northern Circuit comes next.
        GalleryPreferences.addUnlike(context, movie("{\"id\":675}"));
        GalleryActivity activity = openGallery();

        assertEquals("Northern Circuit (2017)", nextTitle(activity));
        assertEquals("6.4/10", ((TextView) activity.findViewById(R.id.textView7)).getText().toString());
        assertEquals("STORYLINE", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView3)).getText().toString().startsWith("A story of Theo Larsen"));
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardView).getVisibility());
        RecyclerView cast = activity.findViewById(R.id.recyclerView2);
        // The cast, the trailer and both images load separately after the title, so all four are
        // awaited together.
        waitFor(() -> cast.getAdapter().getItemCount() == 3
                && activity.findViewById(R.id.youtube_fragment123).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.imageView6)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable() != null);
        assertEquals("trailer668", player(activity).getVideoId());

        // the first card shows the picture served for Theo Larsen
        ImageView picture = cast.getChildAt(0).findViewById(R.id.imageView4);
        waitFor(() -> ((TextView) cast.getChildAt(0).findViewById(R.id.item_card_textview)).length() > 0);
        // Loads the same profile picture straight from its URL so that its pixel can be compared
        // with the card's.
        Bitmap served = BitmapFactory.decodeStream(new URL("http://image.tmdb.org/t/p/w185/profile_1017.png").openStream());
        // the card holds Picasso's resized copy; the legacy graphics keep the picture it came from
        Bitmap shown = shadowOf(((RoundedBitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromBitmap();
        assertEquals(served.getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void likeAndUnlikeStoreTheMovieAndEveryTenthTapAsksForActors() throws Exception {
        GalleryActivity activity = openGallery();

        assertEquals("Last Voyage (2018)", nextTitle(activity));
        RecyclerView cast = activity.findViewById(R.id.recyclerView2);
        waitFor(() -> cast.getAdapter().getItemCount() == 3);
        // floatingActionButton likes the movie: 675 is stored, its first cast member Theo Larsen
        // becomes a favourite actor, and the other two (1006 and 1014) become potential
        // favourites.
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(Arrays.asList(675), movieIds(GalleryPreferences.getLikes(context)));
        assertEquals("Theo Larsen", QuestionsPreferences.getFavouriteActors(context).get(0).getName());
        assertEquals(Arrays.asList(1006, 1014), questionIds(QuestionsPreferences.getPotentialFavouriteActors(context)));

        // three more likes bring the rest of their casts in as potential actors, then unlikes
        for (int tap = 2; tap <= 10; tap++) {
            String title = nextTitle(activity);
            assertFalse(title.startsWith("Last Voyage"));
            // Taps 2 to 4 like and wait for each new cast first; taps 5 to 10 unlike, so the
            // unlike count runs from 1 at tap 5 to 6 at tap 10.
            if (tap <= 4) {
                waitFor(() -> cast.getAdapter().getItemCount() == 3);
                activity.findViewById(R.id.floatingActionButton).performClick();
                continue;
            }
            activity.findViewById(R.id.floatingActionButton3).performClick();
            assertEquals(tap - 4, GalleryPreferences.getUnlikes(context).size());
            if (tap < 10) {
                // getNextStartedActivity removes what it returns, so null means nothing was
                // started since the last check.
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("optional", questions.getStringExtra("type"));
    }

    @Test
    public void theHomeMovieKeepsItsTrailerAndCastWhileTheLikesShowAnother() throws Exception {
        // Movie 507 is liked beforehand, so the likes list has exactly one row, a movie other than
        // the home's suggestion.
        GalleryPreferences.addLike(context, movie("{\"id\":507,\"title\":\"Iron Meridian\"}"));
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        Intent start = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<GalleryActivity> home = Robolectric.buildActivity(GalleryActivity.class, start).setup();
        GalleryActivity activity = home.get();
        RecyclerView cast = activity.findViewById(R.id.recyclerView2);
        assertEquals("Last Voyage (2018)", nextTitle(activity));
        waitFor(() -> cast.getAdapter().getItemCount() == 3 && player(activity).getVideoId() != null);

        // floatingActionButton5 starts the likes screen; pausing and stopping the home makes its
        // fragments unsubscribe, as when the user leaves it.
        activity.findViewById(R.id.floatingActionButton5).performClick();
        home.pause().stop();
        Activity likes = Robolectric.buildActivity(LikesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = likes.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        // The row's floatingActionButton4 opens the movie dialog under the tag "dialog", and the
        // dialog loads its own cast and trailer.
        list.getChildAt(0).findViewById(R.id.floatingActionButton4).performClick();
        waitFor(() -> likes.getFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = likes.getFragmentManager().findFragmentByTag("dialog").getView();
        waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.recyclerView2)).getAdapter().getItemCount() == 3
                && dialog.findViewById(R.id.playImageView).getVisibility() == View.VISIBLE);

        // Restarting runs onStart again, where the fragments reconnect; idle() then runs the
        // results posted to the main thread.
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The home still holds 675's trailer, and liking adds only 1017 from 675's cast, so the
        // dialog's loads did not replace the home's.
        assertEquals("trailer675", player(activity).getVideoId());
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(Arrays.asList(1017), questionIds(QuestionsPreferences.getFavouriteActors(context)));
    }

    @Test
    public void theTutorialWalksThroughItsThreeTargets() throws Exception {
        GalleryActivity activity = openGallery();
        nextTitle(activity);
        waitFor(() -> tapTarget(activity) != null);
        // Each tap stores its step, tutorial_gallery0 to tutorial_gallery2, and after the third no
        // target is left and the trailer plays.
        for (int step = 0; step < 3; step++) {
            assertFalse(TutorialPreferences.hasTutorial(context, "tutorial_gallery", "tutorial_gallery" + step));
            tapTheTarget(activity);
            assertTrue(TutorialPreferences.hasTutorial(context, "tutorial_gallery", "tutorial_gallery" + step));
        }
        assertNull(tapTarget(activity));
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void theRatingPromptShowsOnTheThirdLaunch() throws Exception {
        // Each openGallery counts as a new launch: the prompt must be absent after two launches
        // and showing after the third.
        openGallery();
        openGallery();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        openGallery();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals("Rate Moovy", shadowOf(prompt).getTitle().toString());
    }
}
