/*
 * Robolectric tests for the app's request building and view models. They cover the discover query
 * maps from LiveRequests, the similar and recommended maps from RepositoryManager, and the page
 * bookkeeping GalleryHomeViewModel keeps in GalleryPreferences. They also cover genre filtering in
 * LikesViewModel and the saving of actor answers by ActorsViewModel. Each test first writes the
 * preferences it needs through the inherited context, then builds the view model, so stored state
 * is the input. The question, movie and questionIds helpers come from MoovyTestBase.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.Gson;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.main.utils.DateUtils;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.repository.cloud.LiveRequests;
import com.telsavia.moovy.repository.local.GalleryPreferences;
import com.telsavia.moovy.repository.local.QuestionsPreferences;
import com.telsavia.moovy.viewModels.gallery.GalleryHomeViewModel;
import com.telsavia.moovy.viewModels.gallery.LikesViewModel;
import com.telsavia.moovy.viewModels.questions.ActorsViewModel;
import com.telsavia.moovy.views.gallery.adapters.LikesAdapter;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RequestsAndViewModelsTest extends MoovyTestBase {

    /**
     * Builds through the one-argument helper, then sets the checked flag; the actors test depends
     * on this flag to decide which entries become favourites.
     */
    private static QuestionModel question(int id, boolean checked) {
        QuestionModel model = question(id);
        model.setChecked(checked);
        return model;
    }

    /**
     * Requests are told apart only by their toString text, so this scans the stored list for an
     * equal string and returns that entry's page; a request that was never stored fails the test
     * instead of yielding a default page.
     */
    private int storedPage(String request) {
        for (RequestPageModel model : GalleryPreferences.getRequests(context)) {
            if (model.toString().equals(request)) {
                return model.getPage();
            }
        }
        throw new AssertionError("not stored: " + request);
    }

    @Test
    public void eachSortTypeHasItsOrderDatesAndPeople() {
        LiveRequests requests = new LiveRequests(RepositoryManager.getInstance());
        List<QuestionModel> genres = Arrays.asList(question(28, true), question(12, true));
        List<QuestionModel> actors = Arrays.asList(question(1, true), question(2, true));
        // Indexed by type minus 1; type 4 repeats type 1's popularity order but differs by also
        // carrying the people filter checked below.
        String[] sortBy = {"popularity.desc", "release_date.desc", "vote_average.desc", "popularity.desc"};
        for (int type = 1; type <= 4; type++) {
            Map<String, Object> request = requests.prepareHomeGalleryMovieRequest(genres, actors, type);
            assertEquals(sortBy[type - 1], request.get("sort_by"));
            // Only type 3 raises the release floor to 2010-01-01; the upper bound is today's date
            // from DateUtils, so it is computed at run time rather than fixed.
            assertEquals(type == 3 ? "2010-01-01" : "1990-01-01", request.get("release_date.gte"));
            assertEquals(DateUtils.getCurrentDateAsString(), request.get("release_date.lte"));
            assertEquals("28|12", request.get("with_genres"));
            // The ids are joined with "|" in list order, 1 then 2 giving "1|2", and only types 2
            // and 4 add the key; for the others get returns null because it is absent.
            assertEquals(type == 2 || type == 4 ? "1|2" : null, request.get("with_people"));
            assertEquals(1000, request.get("vote_count.gte"));
            assertEquals(9.3, request.get("vote_average.lte"));
        }
        // The two empty cases differ: a null genre list drops with_genres entirely, while an empty
        // actor list with type 2 still adds with_people as an empty string.
        Map<String, Object> noGenres = requests.prepareHomeGalleryMovieRequest(null, new ArrayList<QuestionModel>(), 2);
        assertFalse(noGenres.containsKey("with_genres"));
        assertEquals("", noGenres.get("with_people"));
    }

    @Test
    public void aPageWhollyActedOnMovesTheStoredPageOnUntilTheLastPage() {
        // Movie 675 is both liked and the only result of the first two responses, so those pages
        // hold nothing that can be shown.
        QuestionsPreferences.setFavouriteGenres(context, new ArrayList<>(Arrays.asList(question(35, true))));
        GalleryPreferences.addLike(context, movie("{\"id\":675}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryHomeViewModel viewModel = new GalleryHomeViewModel(activity);
        MoviesRequestModel allActedOn = new Gson().fromJson("{\"results\":[{\"id\":675}],\"total_pages\":2}", MoviesRequestModel.class);
        List<Object> shown = new ArrayList<>();
        // Collects every movie the view model emits, so its size tells whether anything was shown.
        viewModel.getSubject().subscribe(shown::add);

        // This call stores the gallery's requests; index 0 is then read as the popular one and
        // index 1 as the newest.
        viewModel.getHomeGalleryMovie();
        String popular = GalleryPreferences.getRequests(context).get(0).toString();
        // The request is on page 1 and total_pages is 2, so a page whose only movie is liked moves
        // the stored page from 1 to 2.
        viewModel.handleDiscoverResponse(allActedOn);
        assertEquals(2, storedPage(popular));

        // the next slot's request is on its page 1; the whole result has 1 page, so it stays
        String newest = GalleryPreferences.getRequests(context).get(1).toString();
        viewModel.handleDiscoverResponse(new Gson().fromJson("{\"results\":[{\"id\":675}],\"total_pages\":1}", MoviesRequestModel.class));
        assertEquals(1, storedPage(newest));
        // The second response touched only the second stored request; the first keeps the page 2
        // set above.
        assertEquals(2, storedPage(popular));
        assertEquals(0, shown.size());

        // Here 675 is skipped again but 668 is not liked, so 668 becomes the first emitted item.
        viewModel.handleDiscoverResponse(new Gson().fromJson("{\"results\":[{\"id\":675},{\"id\":668}],\"total_pages\":2}", MoviesRequestModel.class));
        assertEquals(668, (int) ((MovieModel) shown.get(0)).getId());
    }

    @Test
    public void seenMoviesAloneFeedTheSimilarAndRecommendedRequests() {
        // Only a seen movie is stored and no like, yet both maps take movie_id 521 from it.
        GalleryPreferences.addSeen(context, movie("{\"id\":521}"));
        RepositoryManager repository = RepositoryManager.getInstance();
        assertEquals(521, repository.prepareHomeGallerySimilarRequest(context).get("movie_id"));
        assertEquals(521, repository.prepareHomeGalleryRecommendationsRequest(context).get("movie_id"));
    }

    @Test
    public void theGenreFilterLooksAtTheFirstThreeGenresOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three other constructor arguments are null; the test only reads the adapter's items.
        LikesAdapter adapter = new LikesAdapter(activity, null, null, null);
        LikesViewModel viewModel = new LikesViewModel(activity);
        // Movie 2 has 35 as its fourth genre and movie 3 has no genre list, so neither can pass
        // the filter for 35.
        List<MovieModel> likes = new ArrayList<>(Arrays.asList(
                movie("{\"id\":1,\"genre_ids\":[35]}"),
                movie("{\"id\":2,\"genre_ids\":[28,12,16,35]}"),
                movie("{\"id\":3}"),
                movie("{\"id\":4,\"genre_ids\":[18,12,35]}")));

        // The copy keeps whatever loadLikes does to its argument from reaching the list used in
        // the second call; filter 0 keeps all four, with the last movie, 4, first.
        viewModel.loadLikes(new ArrayList<>(likes), adapter, 0);
        assertEquals(4, adapter.getItemCount());
        assertEquals(4, (int) adapter.getItem(0).getId());
        // Genre 35 keeps movie 4 (35 as its third genre) and movie 1 (35 as its first), again in
        // reverse list order.
        viewModel.loadLikes(likes, adapter, 35);
        assertEquals(2, adapter.getItemCount());
        assertEquals(4, (int) adapter.getItem(0).getId());
        assertEquals(1, (int) adapter.getItem(1).getId());
    }

    @Test
    public void checkedActorsBecomeFavouritesAndLeaveThePotentialList() {
        QuestionsPreferences.setFavouriteActors(context, new ArrayList<>(Arrays.asList(question(1, true))));
        QuestionsPreferences.setPotentialFavouriteActors(context,
                new ArrayList<>(Arrays.asList(question(2, false), question(3, false), question(3, false), question(4, false))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionsAdapter adapter = new QuestionsAdapter(activity, "actors", null);
        // Entry 5 is checked but in no stored list, and 4 is unchecked although it is a potential
        // favourite.
        adapter.entities.addAll(Arrays.asList(question(3, true), question(4, false), question(5, true)));

        // Checked 3 and 5 are appended after the stored favourite 1, both copies of 3 leave the
        // potential list, and unchecked 4 stays there beside 2.
        new ActorsViewModel(activity).saveActorsAnswers(adapter, activity);
        assertEquals(Arrays.asList(1, 3, 5), questionIds(QuestionsPreferences.getFavouriteActors(context)));
        assertEquals(Arrays.asList(2, 4), questionIds(QuestionsPreferences.getPotentialFavouriteActors(context)));
    }
}
