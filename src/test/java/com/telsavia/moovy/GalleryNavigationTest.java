/*
 * Drives the gallery home screen under Robolectric and checks where each of its controls leads.
 * Drawer items and floating buttons must start the expected activities, and the rate entry must
 * cope when no store can take its intent. Back must show one interstitial and finish, and the
 * login dialog must stay only until a user is signed in. Each test builds a fresh GalleryActivity
 * through setup(), so it has passed onCreate, onStart and onResume, and reads what it started from
 * the shadow's queue of started intents.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.telsavia.moovy.viewModels.gallery.GalleryHomeViewModel;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.gallery.activities.LikesActivity;
import com.telsavia.moovy.views.gallery.activities.SeenActivity;
import com.telsavia.moovy.views.gallery.fragments.DialogLoginFragment;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class GalleryNavigationTest extends MoovyTestBase {

    /**
     * Pops the oldest intent the activity started and returns its target class name; if nothing
     * was started it throws NullPointerException, so each call must follow exactly one expected
     * start.
     */
    private static String next(GalleryActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDrawerAndTheButtonsOpenEachScreen() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        NavigationView navigation = activity.findViewById(R.id.nav_view);

        // Each menu action is followed at once by next(), which consumes its intent, so every
        // later assertion sees only the intent of its own action.
        navigation.getMenu().performIdentifierAction(R.id.nav_likes, 0);
        assertEquals(LikesActivity.class.getName(), next(activity));
        navigation.getMenu().performIdentifierAction(R.id.nav_seen, 0);
        assertEquals(SeenActivity.class.getName(), next(activity));
        // The two floating buttons reach the same screens as the drawer's likes and seen items.
        activity.findViewById(R.id.floatingActionButton5).performClick();
        assertEquals(LikesActivity.class.getName(), next(activity));
        activity.findViewById(R.id.floatingActionButton6).performClick();
        assertEquals(SeenActivity.class.getName(), next(activity));

        navigation.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rate entry opens a market URI carrying the app's package as id, so its data string
        // is checked instead of a component name.
        assertEquals("market://details?id=com.telsavia.moovy", market.getDataString());
        // a device with no store app
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws; the null
        // below shows the rate action handles that case without throwing and records no start.
        navigation.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Switched back off so the intents started later in this test are recorded without
        // resolution checks.
        shadowOf(activity.getApplication()).checkActivities(false);

        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        // About shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Choosing home while already on the gallery starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        navigation.getMenu().performIdentifierAction(R.id.nav_genres, 0);
        Intent genres = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), genres.getComponent().getClassName());
        // Genres open the questions flow in its optional mode, and the gallery finishes itself.
        assertEquals("optional", genres.getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInterstitialLoadedOnStartShowsWhenLeaving() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Setup logs nothing under InterstitialAd; the entry appears only when leaving.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        activity.onBackPressed();
        // Back produces exactly one interstitial entry, then finishes the activity.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // the consent stand-in knows no consent and no location: no personalized ad without consent
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.startsWith("non-personalized"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoginShowsUntilSomeoneSignsIn() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Fragment home = activity.getFragmentManager().findFragmentById(R.id.main_container);
        // Built directly, so the test calls requestLogin itself with the home fragment as target.
        GalleryHomeViewModel viewModel = new GalleryHomeViewModel(activity);

        viewModel.requestLogin(home);
        // Idling the main looper runs the fragment transaction that adds the dialog before it is
        // looked up under the tag dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogLoginFragment login = (DialogLoginFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(login);
        ((EditText) login.getView().findViewById(R.id.emailText)).setText("ann@example.org");
        ((EditText) login.getView().findViewById(R.id.passwordText)).setText("secret");
        // Sign-in goes through FirebaseAuth; after idling, the dialog is removed and the current
        // user carries the typed email.
        login.getView().findViewById(R.id.signInButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        assertEquals("ann@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // With a user signed in, a second request adds no dialog, and the first entry under the
        // reached tag holds the local part of that user's email.
        viewModel.requestLogin(home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        assertEquals("ann", ShadowLog.getLogsForTag("reached").get(0).msg);
    }
}
