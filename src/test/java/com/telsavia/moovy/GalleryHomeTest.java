package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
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
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryHomeTest extends MoovyTestBase {

    private GalleryActivity openGallery() {
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    private static String nextTitle(GalleryActivity activity) throws InterruptedException {
        TextView title = activity.findViewById(R.id.textView2);
        waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    private static YouTubePlayer player(GalleryActivity activity) {
        return ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().findFragmentById(R.id.youtube_fragment123)).getPlayer();
    }

    @Test
    public void theMostPopularComedyNotYetActedOnIsSuggested() throws Exception {
        GalleryPreferences.addUnlike(context, movie("{\"id\":675}"));
        GalleryActivity activity = openGallery();

        assertEquals("Northern Circuit (2017)", nextTitle(activity));
        assertEquals("6.4/10", ((TextView) activity.findViewById(R.id.textView7)).getText().toString());
        assertEquals("STORYLINE", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView3)).getText().toString().startsWith("A story of Theo Larsen"));
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        RecyclerView cast = activity.findViewById(R.id.recyclerView2);
        waitFor(() -> cast.getAdapter().getItemCount() == 3
                && activity.findViewById(R.id.youtube_fragment123).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.imageView6)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable() != null);
        assertEquals("trailer668", player(activity).getVideoId());
    }

    @Test
    public void likeAndUnlikeStoreTheMovieAndEveryTenthTapAsksForActors() throws Exception {
        List<QuestionModel> potential = new ArrayList<>();
        for (int id = 1010; id < 1016; id++) {
            potential.add(question(id));
        }
        QuestionsPreferences.setPotentialFavouriteActors(context, potential);
        GalleryActivity activity = openGallery();

        assertEquals("Last Voyage (2018)", nextTitle(activity));
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView2)).getAdapter().getItemCount() == 3);
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(Arrays.asList(675), movieIds(GalleryPreferences.getLikes(context)));
        assertEquals("Theo Larsen", QuestionsPreferences.getFavouriteActors(context).get(0).getName());

        for (int tap = 2; tap <= 10; tap++) {
            String title = nextTitle(activity);
            assertFalse(title.startsWith("Last Voyage"));
            activity.findViewById(R.id.floatingActionButton3).performClick();
            assertEquals(tap - 1, GalleryPreferences.getUnlikes(context).size());
            if (tap < 10) {
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("optional", questions.getStringExtra("type"));
    }

    @Test
    public void theTutorialWalksThroughItsThreeTargets() throws Exception {
        GalleryActivity activity = openGallery();
        nextTitle(activity);
        waitFor(() -> tapTarget(activity) != null);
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
