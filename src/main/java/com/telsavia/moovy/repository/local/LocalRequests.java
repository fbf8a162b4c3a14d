/*
 * Exposes the local data operations as instance methods: favourite genres and actors, search
 * requests, liked, unliked and seen movies, and tutorial flags. Nearly every method forwards
 * straight to a static method of QuestionsPreferences, GalleryPreferences or TutorialPreferences
 * with the same arguments. Behaviour such as null returns and duplicate checks therefore comes
 * from those classes. The exception is getGenres, which builds the genre choices from a bundled
 * JSON asset instead of from preferences.
 */
package com.telsavia.moovy.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavia.moovy.main.utils.AssetsUtils;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalRequests {

    private RepositoryManager repositoryManager;

    public LocalRequests(RepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    /**
     * Parses genres.json from the app assets into QuestionModel objects, reading id, name and
     * imageUrl from each array element.
     */
    public List<QuestionModel> getGenres(Context context) {
        String json = AssetsUtils.loadJSONFromAsset(context, "genres.json");
        List<QuestionModel> models = new ArrayList<>();
        // A JSONException, such as a missing key in getInt or getString, stops parsing at the
        // faulty element. The models built before it are still returned, so the caller gets a
        // partial or empty list rather than an exception.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0; i<jsonArray.length(); i++) {
                QuestionModel model = new QuestionModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model.setId(jsonObject.getInt("id"));
                model.setName(jsonObject.getString("name"));
                model.setImageUrl(jsonObject.getString("imageUrl"));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }

    public void saveFavouriteGenres(Context context, List<QuestionModel> genres) {
        QuestionsPreferences.setFavouriteGenres(context, genres);
    }

    public void saveFavouriteActors(Context context, List<QuestionModel> actors) {
        QuestionsPreferences.setFavouriteActors(context, actors);
    }

    public void savePotentialFavouriteActors(Context context, List<QuestionModel> actors) {
        QuestionsPreferences.setPotentialFavouriteActors(context, actors);
    }

    /**
     * The id-based duplicate check happens in QuestionsPreferences.addFavouriteActor, which also
     * ignores a null model.
     */
    public void addFavouriteActor(Context context, QuestionModel model) {
        QuestionsPreferences.addFavouriteActor(context, model);
    }

    /**
     * The actor is added to the potential list only if it is neither a favourite nor already a
     * potential, as decided in QuestionsPreferences.
     */
    public void addPotentialFavouriteActor(Context context, QuestionModel model) {
        QuestionsPreferences.addPotentialFavouriteActor(context, model);
    }

    public List<QuestionModel> getFavouriteGenres(Context context) {
        return QuestionsPreferences.getFavouriteGenres(context);
    }

    public List<QuestionModel> getFavouriteActors(Context context) {
        return QuestionsPreferences.getFavouriteActors(context);
    }

    public List<QuestionModel> getPotentialFavouriteActors(Context context) {
        return QuestionsPreferences.getPotentialFavouriteActors(context);
    }

    /**
     * Each distinct request and page pair is stored once; see GalleryPreferences.addRequest for
     * how sameness is judged.
     */
    public void addRequest(Context context, String request, int page) {
        GalleryPreferences.addRequest(context, request, page);
    }

    public List<RequestPageModel> getRequests(Context context) {
        return GalleryPreferences.getRequests(context);
    }

    /**
     * True when the movie id is in the liked, unliked or seen list.
     */
    public boolean hasAction(Context context, int movieId) {
        return GalleryPreferences.hasAction(context, movieId);
    }

    /**
     * Replaces the whole stored request list with the given one.
     */
    public void setRequests(Context context, List<RequestPageModel> models ) {
        GalleryPreferences.setRequests(context, models);
    }

    public void addLike(Context context, MovieModel model) {
        GalleryPreferences.addLike(context, model);
    }

    public void removeLike(Context context, MovieModel model) {
        GalleryPreferences.removeLike(context, model);
    }

    public List<MovieModel> getLikes(Context context) {
        return GalleryPreferences.getLikes(context);
    }


    public void addSeen(Context context, MovieModel model) {
        GalleryPreferences.addSeen(context, model);
    }

    public void removeSeen(Context context, MovieModel model) {
        GalleryPreferences.removeSeen(context, model);
    }

    public List<MovieModel> getSeens(Context context) {
        return GalleryPreferences.getSeens(context);
    }

    public void addUnlike(Context context, MovieModel model) {
        GalleryPreferences.addUnlike(context, model);
    }

    /**
     * preferenceName selects the preference file and tutorialKey the boolean inside it, for
     * example TutorialPreferences.PREF_GALLERY as the file name.
     */
    public void setTutorial(Context context, String preferenceName, String tutorialKey, boolean state) {
        TutorialPreferences.setTutorial(context, preferenceName, tutorialKey, state);
    }

    public boolean hasTutorial(Context context, String preferenceName, String tutorialKey) {
        return TutorialPreferences.hasTutorial(context, preferenceName, tutorialKey);
    }

    public SharedPreferences getTutorialPreferences(Context context, String preferenceName) {
        return TutorialPreferences.getTutorialPreferences(context, preferenceName);
    }

    /**
     * Together with getTutorialPreferences, this overload lets a caller open the preference file
     * once and check several keys through the same handle.
     */
    public boolean hasTutorial(SharedPreferences preferences, String tutorialKey) {
        return TutorialPreferences.hasTutorial(preferences, tutorialKey);
    }


}
