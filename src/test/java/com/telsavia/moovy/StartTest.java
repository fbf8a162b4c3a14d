/*
 * Tests the start screen's routing. On a first run, before any genres are stored, WelcomeActivity
 * starts QuestionsActivity with type "mandatory" and finishes itself. Once a genre list is stored,
 * it starts GalleryActivity instead.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.local.QuestionsPreferences;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.telsavia.moovy.views.welcome.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class StartTest extends MoovyTestBase {

    @Test
    public void firstRunAsksTheQuestionsThenTheGalleryOpens() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Reads the intent Robolectric recorded when the activity called startActivity during
        // setup.
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mandatory", next.getStringExtra("type"));
        assertTrue(first.get().isFinishing());

        // An empty list is enough to switch the route, so the check turns on a list being stored,
        // not on it holding any genre.
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<QuestionModel>());
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
