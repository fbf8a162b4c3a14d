/*
 * Keeps one shared repository instance that screens call to read and save user choices through
 * LocalRequests and to start network calls through LiveRequests. Results travel back on a single
 * PublishSubject rather than as return values: LiveRequests calls the get…Response methods when a
 * call completes, and each of those pushes its object onto the subject. Locally stored genres,
 * likes and seen movies feed the request maps built for the network layer, so saved preferences
 * shape what the home gallery fetches.
 */
package com.telsavia.moovy.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.repository.cloud.LiveRequests;
import com.telsavia.moovy.repository.local.LocalRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.subjects.PublishSubject;

public class RepositoryManager {

    /**
     * Created lazily by getInstance together with its two request helpers and the subject, so the
     * fields below are never null once an instance is handed out.
     */
    private static RepositoryManager instance = null;

    private LiveRequests liveRequests;
    private LocalRequests localRequests;

    /**
     * Raw-typed, so every kind of result shares this one stream: genre lists, single actor
     * QuestionModels, MoviesRequestModels, VideoModels and CreditsModels. Subscribers must check
     * the type of each item. A PublishSubject only delivers items emitted after a subscriber
     * joined, so subscribe before starting a request.
     */
    private PublishSubject subject;

    private RepositoryManager(){}

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls build only
     * one instance. Each helper receives the instance so it can call back into it.
     */
    public static RepositoryManager getInstance(){
        synchronized (RepositoryManager.class){
            if (instance == null) {
                instance = new RepositoryManager();
                instance.liveRequests = new LiveRequests(instance);
                instance.localRequests = new LocalRequests(instance);
                instance.subject = PublishSubject.create();
            }
            return instance;
        }
    }

    public PublishSubject getSubject() {
        return subject;
    }

    // region genres
    public void requestGenres(Context context){
        // Emitted at once on the caller's thread, so the list reaches only observers already
        // subscribed before this call.
        List<QuestionModel> genres = localRequests.getGenres(context);
        subject.onNext(genres);
    }

    public List<QuestionModel> getGenres(Context context){
        return localRequests.getGenres(context);
    }

    public List<QuestionModel> getFavouriteGenres(Context context){
        return localRequests.getFavouriteGenres(context);
    }

    public List<QuestionModel> getFavouriteActors(Context context){
        return localRequests.getFavouriteActors(context);
    }

    public List<QuestionModel> getPotentialFavouriteActors(Context context){
        return localRequests.getPotentialFavouriteActors(context);
    }

    public void saveFavouriteGenres(Context context, List<QuestionModel> genres){
        localRequests.saveFavouriteGenres(context, genres);
    }
    //endregion

    //region actors
    public void getActorsRequest(Context context, boolean isPotentialRequest){
        // Results do not come back as a list: each actor is emitted on the subject as its own
        // QuestionModel, and the count is not known in advance.
        liveRequests.getActors(context, isPotentialRequest);
    }

    public void getActorsResponse(QuestionModel model){
        subject.onNext(model);
    }

    public void saveFavouriteActors(Context context, List<QuestionModel> stars){
        localRequests.saveFavouriteActors(context, stars);
    }

    public void savePotentialFavouriteActors(Context context, List<QuestionModel> stars){
        localRequests.savePotentialFavouriteActors(context, stars);
    }


    public void addFavouriteActor(Context context, QuestionModel star) {
        localRequests.addFavouriteActor(context, star);
    }

    public void addPotentialFavouriteActor(Context context, QuestionModel star) {
        localRequests.addPotentialFavouriteActor(context, star);
    }
    //endregion

    //region movie api
    public Map<String, Object> prepareHomeGalleryMovieRequest(Context context){
        // Combines the stored favourite genres and actors into query parameters. The map is only
        // built here and is sent later by getHomeGalleryMovieRequest.
        List<QuestionModel> genres = localRequests.getFavouriteGenres(context);
        List<QuestionModel> actors = localRequests.getFavouriteActors(context);
        return liveRequests.prepareHomeGalleryMovieRequest(genres, actors);
    }

    /**
     * Same as above, but filterType also selects the sort order, the date range and whether the
     * favourite actors are included.
     */
    public Map<String, Object> prepareHomeGalleryMovieRequest(Context context, int filterType){
        List<QuestionModel> genres = localRequests.getFavouriteGenres(context);
        List<QuestionModel> actors = localRequests.getFavouriteActors(context);
        return liveRequests.prepareHomeGalleryMovieRequest(genres, actors, filterType);
    }

    public void getHomeGalleryMovieRequest(Map<String, Object> request){
        liveRequests.getHomeGalleryMovie(request);
    }

    /**
     * Similar and recommendation responses are emitted as this same type, so a subscriber cannot
     * tell them apart by type alone.
     */
    public void getHomeGalleryMovieResponse(MoviesRequestModel response){
        subject.onNext(response);
    }

    public void getVideoRequest(Integer movieId){
        liveRequests.getVideo(movieId);
    }

    public void getVideoResponse(VideoModel videoModel){
        subject.onNext(videoModel);
    }

    public void getCreditsRequest(Integer movieId){
        liveRequests.getCredits(movieId);
    }

    public void getCreditsResponse(CreditsModel creditsModel){
        subject.onNext(creditsModel);
    }
    //endregion

    //region preferences
    public void addRequest(Context context, String pageName, int actionId) {
        localRequests.addRequest(context, pageName, actionId);
    }

    public List<RequestPageModel> getRequests(Context context) {
        return localRequests.getRequests(context);
    }

    public boolean hasAction(Context context, int actionId){
        return localRequests.hasAction(context, actionId);
    }

    public void setRequests(Context context, List<RequestPageModel> requestPageModels){
        localRequests.setRequests(context, requestPageModels);
    }

    public void addLike(Context context, MovieModel movie){
        localRequests.addLike(context, movie);
    }

    public void removeLike(Context context, MovieModel movie){
        localRequests.removeLike(context, movie);
    }

    public List<MovieModel> getLikes(Context context){
        return localRequests.getLikes(context);
    }

    public void addSeen(Context context, MovieModel movie){
        localRequests.addSeen(context, movie);
    }

    public void removeSeen(Context context, MovieModel movie){
        localRequests.removeSeen(context, movie);
    }

    public List<MovieModel> getSeens(Context context){
        return localRequests.getSeens(context);
    }

    public void addUnlike(Context context, MovieModel movieModel){
        localRequests.addUnlike(context, movieModel);
    }

    /**
     * Picks a random movie from the likes and seen lists combined and builds a similar-movies
     * request for it.
     */
    public Map<String, Object> prepareHomeGallerySimilarRequest(Context context){
        List<MovieModel> likes = localRequests.getLikes(context);
        List<MovieModel> seens = localRequests.getSeens(context);
        // A missing likes list still lets seen movies be used. For example, null likes with three
        // seen movies gives a pool of three.
        if(likes == null){
            likes = new ArrayList<>();
        }
        if(seens != null){
            // There is no de-duplication, so a movie that is both liked and seen appears twice and
            // is twice as likely to be picked.
            likes.addAll(seens);
        }
        if(likes != null && likes.size() > 0){
            Random r = new Random();
            // nextInt(size) returns 0 to size minus 1. With a pool of 5, any index from 0 to 4 can
            // be chosen.
            int index = r.nextInt(likes.size());
            return liveRequests.prepareHomeGallerySimilarRequest(likes.get(index).getId());
        }
        // Reached when there are no likes or seen movies. Callers must check for null before
        // passing the result to getHomeGallerySimilarRequest, which reads from the map.
        return null;
    }

    /**
     * Same random pick as prepareHomeGallerySimilarRequest, including the double weight of
     * duplicates and the null result on an empty pool, but builds a recommendations request.
     */
    public Map<String, Object> prepareHomeGalleryRecommendationsRequest(Context context){
        List<MovieModel> likes = localRequests.getLikes(context);
        List<MovieModel> seens = localRequests.getSeens(context);
        if(likes == null){
            likes = new ArrayList<>();
        }
        if(seens != null){
            likes.addAll(seens);
        }
        if(likes != null && likes.size() > 0){
            Random r = new Random();
            int index = r.nextInt(likes.size());
            return liveRequests.prepareHomeGalleryRecommendationsRequest(likes.get(index).getId());
        }
        return null;
    }

    public void getHomeGallerySimilarRequest(Map<String, Object> request){
        liveRequests.getHomeGallerySimilarMovie(request);
    }

    public void getHomeGalleryRecommendationsRequest(Map<String, Object> request){
        liveRequests.getHomeGalleryRecommendationsMovie(request);
    }

    public void getHomeGallerySimilarMovieResponse(MoviesRequestModel response){
        subject.onNext(response);
    }

    /**
     * The MoviesRequestModel type is the same one the discover and similar responses emit.
     */
    public void getHomeGalleryRecommendationsMovieResponse(MoviesRequestModel response){
        subject.onNext(response);
    }

    public void setTutorial(Context context, String pageName, String tutorialCode, boolean isWatched) {
        localRequests.setTutorial(context, pageName, tutorialCode, isWatched);
    }

    public boolean hasTutorial(Context context, String pageName, String tutorialCode) {
        return localRequests.hasTutorial(context, pageName, tutorialCode);
    }

    public SharedPreferences getTutorialPreferences(Context context, String tutorialName) {
        return localRequests.getTutorialPreferences(context, tutorialName);
    }

    /**
     * Overload that takes preferences already fetched with getTutorialPreferences, so several
     * codes can be checked against one SharedPreferences object.
     */
    public boolean hasTutorial(SharedPreferences preferences, String code) {
        return localRequests.hasTutorial(preferences, code);
    }
    //endregion

}
