/*
 * Walks the questions flow that picks favourite genres and then actors, in its mandatory and
 * optional modes. Each test opens QuestionsActivity with the mode in the type extra and waits for
 * data from the TMDb server the base class starts. It then taps items and the next arrow and reads
 * what QuestionsPreferences saved and which activity was started. The genre test also goes through
 * the tap-target tutorial, and the actor tests store favourite genres first because the actors
 * offered are drawn from movies of those genres.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.local.QuestionsPreferences;
import com.telsavia.moovy.repository.local.TutorialPreferences;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;
import com.telsavia.moovy.views.questions.fragments.ActorsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionsTest extends MoovyTestBase {

    /**
     * Builds the activity through setup() with the given mode; each call gives a new activity
     * reading the same stored preferences.
     */
    private QuestionsActivity open(String type) {
        Intent intent = new Intent(context, QuestionsActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
    }

    @Test
    public void genresAreCheckedSavedAndLeadToTheActors() throws Exception {
        QuestionsActivity activity = open("mandatory");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View next = activity.findViewById(R.id.nextImage);
        waitFor(() -> list.getChildCount() > 2);
        // The adapter holds 19 genres in a two-column grid, even though only the rows on screen
        // are children.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.getChildAt(0).performClick();
        // Checking a genre shows the next arrow; clicking the same genre again unchecks it and
        // hides the arrow.
        assertEquals(View.VISIBLE, next.getVisibility());
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, next.getVisibility());
        // The first and third children end checked and are saved later as ids 28 and 16, in that
        // order.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();

        // the tutorial stays until its target is tapped
        assertNotNull(tapTarget(activity));
        tapTheTarget(activity);
        // Tapping the target records the genres tutorial as seen and removes the target view.
        assertTrue(TutorialPreferences.hasTutorial(context, "tutorial_genres", "tutorial_genres"));
        assertNull(tapTarget(activity));

        next.performClick();
        // Next saves the checked genres, and the actors fragment then takes the genres fragment's
        // place in the same container.
        assertEquals(Arrays.asList(28, 16), questionIds(QuestionsPreferences.getFavouriteGenres(context)));
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.activity_questions) instanceof ActorsFragment);
        // A second mandatory activity shows no tutorial once it is recorded as seen.
        assertNull(tapTarget(open("mandatory")));
    }

    @Test
    public void optionalGenresComeCheckedAndBackOpensTheGallery() throws Exception {
        // Genre 35 is stored as a favourite before opening, so the optional list must start with
        // it checked.
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        QuestionsActivity activity = open("optional");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        for (QuestionModel genre : ((QuestionsAdapter) list.getAdapter()).entities) {
            // Only the stored genre comes checked; every other genre is unchecked.
            assertEquals(genre.getId() == 35, genre.isChecked());
        }
        // In optional mode this back control is visible and back returns to the gallery; in
        // mandatory mode it is gone and back only finishes, starting nothing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView3).getVisibility());
        activity.onBackPressed();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        QuestionsActivity mandatory = open("mandatory");
        assertEquals(View.GONE, mandatory.findViewById(R.id.imageView3).getVisibility());
        mandatory.onBackPressed();
        assertTrue(mandatory.isFinishing());
        assertNull(shadowOf(mandatory).getNextStartedActivity());
    }

    @Test
    public void mandatoryActorsComeFromTheFavouriteGenresMovies() throws Exception {
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        QuestionsActivity activity = open("mandatory");
        // Called directly to skip the genres step and go to the actors for the stored genre 35.
        activity.genresFragmentFinished();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.activity_questions) instanceof ActorsFragment);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the first cast member of each comedy: six movies, five actors
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The mandatory actors screen hides button6.
        assertEquals(View.GONE, activity.findViewById(R.id.button6).getVisibility());

        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The list is at its top, so the first child tapped is adapter entry 0; next saves its id
        // as the only favourite actor and opens the gallery.
        QuestionModel chosen = ((QuestionsAdapter) list.getAdapter()).entities.get(0);
        activity.findViewById(R.id.nextImage).performClick();
        assertEquals(Arrays.asList(chosen.getId()), questionIds(QuestionsPreferences.getFavouriteActors(context)));
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionalActorsComeFromThePotentialOnes() throws Exception {
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35))));
        // a like on the home screen: its first actor (1017) becomes a favourite, the rest potential
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Waits until the home screen's cast list holds three actors before the floating button
        // acts on the shown movie.
        waitFor(() -> ((RecyclerView) gallery.findViewById(R.id.recyclerView2)).getAdapter().getItemCount() == 3);
        gallery.findViewById(R.id.floatingActionButton).performClick();
        QuestionsActivity activity = open("optional");
        activity.genresFragmentFinished();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.activity_questions) instanceof ActorsFragment);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only the two potential actors are offered, and in optional mode button6 is visible.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button6).getVisibility());

        list.getChildAt(0).performClick();
        int chosen = ((QuestionsAdapter) list.getAdapter()).entities.get(0).getId();
        activity.findViewById(R.id.nextImage).performClick();
        // The new choice is appended after 1017, and whichever of 1006 and 1014 was not chosen
        // stays potential.
        assertEquals(Arrays.asList(1017, chosen), questionIds(QuestionsPreferences.getFavouriteActors(context)));
        assertEquals(Arrays.asList(chosen == 1006 ? 1014 : 1006),
                questionIds(QuestionsPreferences.getPotentialFavouriteActors(context)));
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
