/*
 * Exercises the likes and seen lists, the movie dialog they open and the full-screen trailer
 * player. Movies are stored through GalleryPreferences before an activity is built, and the list
 * is read back through rows(), which polls until every row is bound and titled. Genre tabs are
 * picked by the genre id kept in each tab's tag. Row buttons move a movie between the liked,
 * unliked and seen lists, and the tests then check the stored lists. The dialog tests wait for
 * cast and trailer data before checking visibility and the intent the play icon starts.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.repository.local.GalleryPreferences;
import com.telsavia.moovy.views.gallery.activities.LikesActivity;
import com.telsavia.moovy.views.gallery.activities.SeenActivity;
import com.telsavia.moovy.views.gallery.activities.VideoFullScreenActivity;
import com.telsavia.moovy.views.gallery.fragments.DialogGalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListsTest extends MoovyTestBase {

    /**
     * Three movies parsed from TMDb-style JSON; their genre ids decide which filters each passes:
     * 35 matches this one and Last Voyage, 28 only Glass Harbor.
     */
    private static final MovieModel GLASS_FRONTIER = movie("{\"id\":521,\"title\":\"Glass Frontier\",\"genre_ids\":[35,18,10402],"
            + "\"poster_path\":\"/poster_521.png\",\"backdrop_path\":\"/backdrop_521.png\",\"vote_average\":6.3,"
            + "\"release_date\":\"2020-11-18\",\"overview\":\"A story.\"}");
    private static final MovieModel LAST_VOYAGE = movie("{\"id\":675,\"title\":\"Last Voyage\",\"genre_ids\":[14,35],"
            + "\"poster_path\":\"/poster_675.png\",\"vote_average\":5.7,\"release_date\":\"2018-07-15\"}");
    private static final MovieModel GLASS_HARBOR = movie("{\"id\":500,\"title\":\"Glass Harbor\",\"genre_ids\":[28,80,9648],"
            + "\"poster_path\":\"/poster_500.png\",\"vote_average\":6.3,\"release_date\":\"1988-01-03\"}");

    /**
     * Waits for every row's poster, then returns the row titles.
     */
    private static List<String> rows(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // The titles are rebuilt on every poll, so the list returned is the one from the last
        // pass, when the condition held.
        waitFor(() -> {
            titles.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textView2)).getText().toString());
            }
            // An empty title marks a row not yet bound; requiring every adapter item to be a
            // laid-out child means a list longer than the visible area would never satisfy this
            // and would time out.
            return list.getChildCount() == list.getAdapter().getItemCount() && !titles.contains("");
        });
        return titles;
    }

    /**
     * Selects every tab whose tag equals the boxed genre id; the tests pass 0 to return to the
     * unfiltered list. Tags must be Integers for equals to match, and a tab with a null tag
     * throws.
     */
    private static void filter(Activity activity, int genreId) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag().equals(genreId)) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /**
     * Clicks a button in the given row, then lets rows() wait for the list to settle before
     * returning.
     */
    private static void click(Activity activity, int row, int button) throws InterruptedException {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(button).performClick();
        rows(activity);
    }

    /**
     * Taps a row's button twice, the second time while the row is leaving the list.
     */
    private static void tapTwice(Activity activity, int row, int button) throws InterruptedException {
        // The view is looked up once, so the second click reaches the same button after the row's
        // removal has begun; the stored lists must still show a single move.
        View view = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(button);
        view.performClick();
        view.performClick();
        rows(activity);
    }

    private static void assertMovieDialogOpened(Activity activity) {
        // The dialog is added by a fragment transaction, so the looper is idled before the lookup
        // under the tag dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog") instanceof DialogGalleryFragment);
    }

    @Test
    public void likesShowNewestFirstByGenreAndMoveOnToUnlikesOrSeen() throws Exception {
        for (MovieModel movie : Arrays.asList(GLASS_FRONTIER, LAST_VOYAGE, GLASS_HARBOR)) {
            GalleryPreferences.addLike(context, movie);
        }
        Activity activity = Robolectric.buildActivity(LikesActivity.class).setup().get();
        // Added as Frontier, Voyage, Harbor and shown in reverse, so the most recently added movie
        // comes first, whatever its release year.
        assertEquals(Arrays.asList("Glass Harbor (1988)", "Last Voyage (2018)", "Glass Frontier (2020)"), rows(activity));

        filter(activity, 35);
        // Genre 35 keeps Last Voyage and Glass Frontier, still most recently added first.
        assertEquals(Arrays.asList("Last Voyage (2018)", "Glass Frontier (2020)"), rows(activity));
        // Button 3 on the first row moves Last Voyage to the unliked list; Glass Frontier then
        // becomes the first row, and button 2 moves it to the seen list, leaving only 500 liked.
        tapTwice(activity, 0, R.id.floatingActionButton3);
        tapTwice(activity, 0, R.id.floatingActionButton2);
        assertEquals(Arrays.asList(500), movieIds(GalleryPreferences.getLikes(context)));
        assertEquals(Arrays.asList(675), movieIds(GalleryPreferences.getUnlikes(context)));
        assertEquals(Arrays.asList(521), movieIds(GalleryPreferences.getSeens(context)));

        // Back on all genres only Glass Harbor remains, and its button 4 opens the movie dialog.
        filter(activity, 0);
        rows(activity);
        click(activity, 0, R.id.floatingActionButton4);
        assertMovieDialogOpened(activity);
    }

    @Test
    public void seenShowNewestFirstByGenreAndMoveOnToUnlikes() throws Exception {
        for (MovieModel movie : Arrays.asList(GLASS_FRONTIER, LAST_VOYAGE, GLASS_HARBOR)) {
            GalleryPreferences.addSeen(context, movie);
        }
        Activity activity = Robolectric.buildActivity(SeenActivity.class).setup().get();
        // Same reverse order as for likes: the last movie added comes first.
        assertEquals(Arrays.asList("Glass Harbor (1988)", "Last Voyage (2018)", "Glass Frontier (2020)"), rows(activity));

        // Genre 28 matches only Glass Harbor, whose button 3 moves it from seen to unliked,
        // leaving 521 and 675 in the order they were stored.
        filter(activity, 28);
        assertEquals(Arrays.asList("Glass Harbor (1988)"), rows(activity));
        tapTwice(activity, 0, R.id.floatingActionButton3);
        assertEquals(Arrays.asList(521, 675), movieIds(GalleryPreferences.getSeens(context)));
        assertEquals(Arrays.asList(500), movieIds(GalleryPreferences.getUnlikes(context)));

        filter(activity, 0);
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.constraintLayout2).performClick();
        assertMovieDialogOpened(activity);
    }

    @Test
    public void theMovieDialogShowsTrailerAndCastAndPlaysTheTrailer() throws Exception {
        GalleryPreferences.addSeen(context, GLASS_FRONTIER);
        Activity activity = Robolectric.buildActivity(SeenActivity.class).setup().get();
        rows(activity);
        // Button 4 on the only row opens the dialog for Glass Frontier.
        click(activity, 0, R.id.floatingActionButton4);
        assertMovieDialogOpened(activity);
        DialogGalleryFragment fragment = (DialogGalleryFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        View dialog = fragment.getView();

        assertEquals("Glass Frontier", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
        assertEquals("STORYLINE", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        RecyclerView cast = dialog.findViewById(R.id.recyclerView2);
        // Polls until the cast list holds three entries and the play icon is visible.
        waitFor(() -> cast.getAdapter().getItemCount() == 3
                && dialog.findViewById(R.id.playImageView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.youtube_fragment123).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardView).getVisibility());
        // A second video response with another key is handed straight to the fragment; the play
        // click below still sends trailer521, so this response does not replace the key the dialog
        // already holds.
        fragment.handleDataResponse(new Gson().fromJson("{\"results\":[{\"key\":\"trailer675\"}]}", VideoModel.class));

        dialog.findViewById(R.id.playImageView).performClick();
        assertEquals("trailer521", shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));
    }

    @Test
    public void theFullScreenTrailerLoadsTheVideoInFullScreen() {
        // The video id goes in under url and a start position of 1500 ms under seek; the player
        // must come up full screen, on that video, at that position.
        Intent intent = new Intent().putExtra("url", "trailer521").putExtra("seek", 1500);
        VideoFullScreenActivity activity = Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup().get();
        YouTubePlayer player = ((YouTubePlayerView) activity.findViewById(R.id.youtube_fragment789)).getPlayer();
        assertTrue(player.isFullscreen());
        assertEquals("trailer521", player.getVideoId());
        assertEquals(1500, player.getCurrentTimeMillis());
    }
}
