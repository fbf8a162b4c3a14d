/*
 * Checks the lists that GalleryPreferences and QuestionsPreferences store on the application
 * context from the base class. An add whose id is already present is refused, a removal drops only
 * the first entry with the id, and a removal from a list never written leaves an empty list. A
 * stored request keeps the page it was first added with, and favourite and potential favourite
 * actors stay apart and never repeat.
 */
package com.telsavia.moovy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.repository.local.GalleryPreferences;
import com.telsavia.moovy.repository.local.QuestionsPreferences;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferencesTest extends MoovyTestBase {

    /**
     * Builds a movie from id and title only; the title tells apart entries that share an id. It is
     * pasted into the JSON unescaped, so it must hold no quotes or backslashes.
     */
    private static MovieModel movie(int id, String title) {
        return movie("{\"id\":" + id + ",\"title\":\"" + title + "\"}");
    }

    private static List<String> titles(List<MovieModel> movies) {
        List<String> titles = new ArrayList<>();
        for (MovieModel movie : movies) {
            titles.add(movie.getTitle());
        }
        return titles;
    }

    @Test
    public void eachListKeepsOneEntryPerIdAndRemovesOnlyTheFirstMatch() {
        // Each second add with a known id is refused, so the first title is the only one kept in
        // every list.
        GalleryPreferences.addLike(context, movie(1, "first"));
        GalleryPreferences.addLike(context, movie(1, "again"));
        GalleryPreferences.addSeen(context, movie(2, "seen"));
        GalleryPreferences.addSeen(context, movie(2, "seen again"));
        GalleryPreferences.addUnlike(context, movie(3, "unliked"));
        GalleryPreferences.addUnlike(context, movie(3, "unliked again"));
        assertEquals(Arrays.asList("first"), titles(GalleryPreferences.getLikes(context)));
        assertEquals(Arrays.asList("seen"), titles(GalleryPreferences.getSeens(context)));
        assertEquals(Arrays.asList("unliked"), titles(GalleryPreferences.getUnlikes(context)));

        // setLikes stores the list as given, duplicates included, so removal can be tried on two
        // entries with id 1; the empty title still removes a, so removeLike matches by id alone.
        GalleryPreferences.setLikes(context, Arrays.asList(movie(1, "a"), movie(1, "b"), movie(4, "c")));
        GalleryPreferences.removeLike(context, movie(1, ""));
        assertEquals(Arrays.asList("b", "c"), titles(GalleryPreferences.getLikes(context)));
        GalleryPreferences.setSeens(context, Arrays.asList(movie(2, "a"), movie(2, "b")));
        // Same rule for seen: of two entries with id 2, only the first, a, goes.
        GalleryPreferences.removeSeen(context, movie(2, ""));
        assertEquals(Arrays.asList("b"), titles(GalleryPreferences.getSeens(context)));
    }

    @Test
    public void removingFromAListNeverWrittenStoresAnEmptyOne() {
        // Nothing was stored for likes or seen; each removal throws nothing and leaves an empty
        // list.
        GalleryPreferences.removeLike(context, movie(1, ""));
        GalleryPreferences.removeSeen(context, movie(1, ""));
        assertTrue(GalleryPreferences.getLikes(context).isEmpty());
        assertTrue(GalleryPreferences.getSeens(context).isEmpty());
    }

    @Test
    public void anActionIsALikeAnUnlikeOrASeen() {
        // hasAction checks all three lists: ids 1, 2 and 3 each sit in a different one, and 4 is
        // in none.
        assertFalse(GalleryPreferences.hasAction(context, 1));
        GalleryPreferences.addLike(context, movie(1, ""));
        GalleryPreferences.addUnlike(context, movie(2, ""));
        GalleryPreferences.addSeen(context, movie(3, ""));
        assertTrue(GalleryPreferences.hasAction(context, 1));
        assertTrue(GalleryPreferences.hasAction(context, 2));
        assertTrue(GalleryPreferences.hasAction(context, 3));
        assertFalse(GalleryPreferences.hasAction(context, 4));
    }

    @Test
    public void aRequestIsStoredOnceWithItsFirstPage() {
        // The same key added again with page 5 is ignored, so its stored page stays 1; a different
        // key is appended after it.
        GalleryPreferences.addRequest(context, "{sort_by=popularity.desc}", 1);
        GalleryPreferences.addRequest(context, "{sort_by=popularity.desc}", 5);
        GalleryPreferences.addRequest(context, "{sort_by=release_date.desc}", 2);
        List<RequestPageModel> requests = GalleryPreferences.getRequests(context);
        assertEquals(2, requests.size());
        // A stored request's toString gives back its key.
        assertEquals("{sort_by=popularity.desc}", requests.get(0).toString());
        assertEquals(1, requests.get(0).getPage());
        assertEquals(2, requests.get(1).getPage());
    }

    @Test
    public void favouriteActorsComeOnceAndPotentialOnesAreNeitherFavouritesNorTwice() {
        QuestionsPreferences.addFavouriteActor(context, question(1));
        QuestionsPreferences.addFavouriteActor(context, question(1));
        // The null actor is ignored, so a single entry with id 1 is stored.
        QuestionsPreferences.addFavouriteActor(context, null);
        assertEquals(Arrays.asList(1), questionIds(QuestionsPreferences.getFavouriteActors(context)));

        // Id 1 is already a favourite, so it is refused as a potential one; id 2 is kept once and
        // the null is dropped.
        QuestionsPreferences.addPotentialFavouriteActor(context, question(1));
        QuestionsPreferences.addPotentialFavouriteActor(context, question(2));
        QuestionsPreferences.addPotentialFavouriteActor(context, question(2));
        QuestionsPreferences.addPotentialFavouriteActor(context, null);
        assertEquals(Arrays.asList(2), questionIds(QuestionsPreferences.getPotentialFavouriteActors(context)));
    }
}
