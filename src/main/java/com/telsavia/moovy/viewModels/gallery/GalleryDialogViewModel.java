package com.telsavia.moovy.viewModels.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavia.moovy.main.utils.CustomTab;
import com.telsavia.moovy.main.utils.MovieUtils;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.gallery.adapters.ActorsAdapter;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * View model for the gallery dialog. It forwards repository events to its own subject on the main
 * thread, and it keeps the paging state of the home gallery requests that it sends.
 */
public class GalleryDialogViewModel {

    /**
     * Cycles through 1..4 to pick the next request source. It starts at 0, so the first call uses
     * slot 1.
     */
    int movieCounter = 0;

    private Context context;

    private PublishSubject<Object> subject;

    private RepositoryManager repositoryManager;
    private Subscription subscription;

    private RequestPageModel currentRequest;

    private MovieModel currentMovie;

    private String currentVideoUrl;

    public GalleryDialogViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();

        //repository
        repositoryManager = RepositoryManager.getInstance();
        // Events are moved to the main thread so listeners of subject can touch views. The
        // subscription is kept so onDestroy can stop the forwarding.
        subscription = repositoryManager.getSubject() //call repository subject to see events
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RepositorySubscriber());
    }


    //subscriptions
    private class RepositorySubscriber extends Subscriber<Object> {

        @Override
        public void onCompleted() {

        }

        /**
         * Repository errors are ignored here. Once the library has delivered onError, this
         * subscriber receives nothing more.
         */
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            // Null events are dropped. Everything else goes unchanged to whichever subject is
            // current at that moment.
            if (o != null) {
                subject.onNext(o);
            }
        }
    }

    /**
     * This only stops forwarding. The subject itself is never completed, so its listeners are not
     * told.
     */
    public void onDestroy() {
        //unsubscribe
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Replaces the subject. Later forwarded events and emitted movies go to the new one, and
     * listeners of the old subject receive nothing further.
     */
    public PublishSubject<Object> createSubject() {
        subject = PublishSubject.create();
        return subject;
    }

    public PublishSubject<Object> getSubject() {
        return subject;
    }

    //repositoryManager methods
    public void setCurrentMovie(MovieModel movie) {
        currentMovie = movie;
        // Both replies arrive later through the repository subject and are forwarded to subject.
        repositoryManager.getVideoRequest(movie.getId());
        repositoryManager.getCreditsRequest(movie.getId());
    }

    //movieUtils methods
    public List<String> getGenreFromMovie(MovieModel movie) {
        return MovieUtils.getGenresFromMovie(movie, context, 3);
    }

    /**
     * Uses the context argument, not the field.
     */
    public SpannableStringBuilder getVoteAverage(Context context, MovieModel movie) {
        return MovieUtils.getVoteAverage(context, movie);
    }

    public Spannable getMovieTitle(MovieModel movie) {
        return MovieUtils.getMovieTitle(context, movie, false);
    }

    public String getYear(MovieModel movie) {
        return MovieUtils.getMovieYear(movie);
    }

    public float getRating(MovieModel movie) {
        return MovieUtils.getMovieRating(movie);
    }

    //view manipulation functions
    public void setBackgroundImage(ImageView view, MovieModel movieModel) {
        Picasso.with(context)
                .load("http://image.tmdb.org/t/p/w185" + movieModel.getBackdropPath())
                .into(view);
    }

    public void setGenres(TabLayout tabLayout, MovieModel movie) {
        // Old tabs are removed first, so repeated calls for different movies do not pile up tabs.
        tabLayout.removeAllTabs();

        //genres
        List<String> genres = getGenresFromMovie(movie);

        for (int i = 0; i < genres.size(); i++) {
            String genre = genres.get(i);
            CustomTab customTab = new CustomTab(context);
            customTab.setText(genre);

            LinearLayout tab = customTab.getView();
            // The tab view carries its genre string as its tag.
            tab.setTag(genre);

            tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
        }
    }

    public List<String> getGenresFromMovie(MovieModel movieModel) {
        return MovieUtils.getGenresFromMovie(movieModel, context, 3);
    }

    //home gallery methods
    public void getHomeGalleryMovie() {
        // Calls 1..4 give discover, similar, discover, recommendation. The fifth call wraps back
        // to slot 1, so discover fills half of the slots.
        movieCounter++;
        if (movieCounter > 4)
            movieCounter = 1;

        switch (movieCounter) {
            case 1:
                getHomeGalleryDiscoverMovie();
                break;
            case 2:
                getHomeGallerySimilarMovie();
                break;
            case 3:
                getHomeGalleryDiscoverMovie();
                break;
            case 4:
                getHomeGalleryRecommendationMovie();
                break;
        }
    }

    private void getHomeGalleryDiscoverMovie() {
        Map<String, Object> movieMap = repositoryManager.prepareHomeGalleryMovieRequest(context);
        // set and add request we sent to shared prefs
        currentRequest = new RequestPageModel(movieMap.toString(), 1);
        repositoryManager.addRequest(context, currentRequest.getRequest(), 1); //if exists then wont add again

        // get sent requests and check if ours exists, if it does, replace the page parameter with page from request
        List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
        for (int i = 0; i < pageModels.size(); i++) {
            RequestPageModel model = pageModels.get(i);
            // A stored entry for the same request overrides page 1 with its saved page. The sent
            // map and currentRequest then carry that page.
            if (model.toString().equals(movieMap.toString())) { //check if entities exists
                movieMap.put("page", model.getPage()); //replace page
                currentRequest.setPage(model.getPage()); //set currentRequest page
            }
        }

        repositoryManager.getHomeGalleryMovieRequest(movieMap);
    }

    private void getHomeGallerySimilarMovie() {
        Map<String, Object> movieMap = repositoryManager.prepareHomeGallerySimilarRequest(context);
        if (movieMap != null) {
            // set and add request we sent to shared prefs
            currentRequest = new RequestPageModel(movieMap.toString(), 1);
            repositoryManager.addRequest(context, currentRequest.getRequest(), 1); //if exists then wont add again

            // get sent requests and check if ours exists, if it does, replace the page parameter with page from request
            List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
            for (int i = 0; i < pageModels.size(); i++) {
                RequestPageModel model = pageModels.get(i);
                if (model.toString().equals(movieMap.toString())) { //check if entities exists
                    movieMap.put("page", model.getPage()); //replace page
                    currentRequest.setPage(model.getPage()); //set currentRequest page
                }
            }

            //request similar

            repositoryManager.getHomeGallerySimilarRequest(movieMap);
        } else {
            // No similar request could be prepared. The call moves on to slot 3, which is
            // discover.
            getHomeGalleryMovie();
        }
    }

    private void getHomeGalleryRecommendationMovie() {
        Map<String, Object> movieMap = repositoryManager.prepareHomeGalleryRecommendationsRequest(context);
        if (movieMap != null) {
            // set and add request we sent to shared prefs
            currentRequest = new RequestPageModel(movieMap.toString(), 1);
            repositoryManager.addRequest(context, currentRequest.getRequest(), 1); //if exists then wont add again

            // get sent requests and check if ours exists, if it does, replace the page parameter with page from request
            List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
            for (int i = 0; i < pageModels.size(); i++) {
                RequestPageModel model = pageModels.get(i);
                if (model.toString().equals(movieMap.toString())) { //check if entities exists
                    movieMap.put("page", model.getPage()); //replace page
                    currentRequest.setPage(model.getPage()); //set currentRequest page
                }
            }

            //request recommendations

            repositoryManager.getHomeGalleryRecommendationsRequest(movieMap);
        } else {
            // No recommendation request could be prepared. The counter wraps, so slot 1, discover,
            // runs instead.
            getHomeGalleryMovie();
        }
    }

    /**
     * Emits the first result that has no recorded action and asks for its video. If every result
     * on the page has an action, the stored page of currentRequest is advanced and the next slot
     * is requested. Null results do nothing. An empty list counts as "all seen". If currentRequest
     * has no stored entry, nothing further is requested.
     */
    public void handleDiscoverResponse(MoviesRequestModel moviesRequestModel) {
        if (moviesRequestModel.getResults() != null) {

            // now we look for a movie which is not same as excluded
            // to do this, load excluded entities in SP
            boolean returned = false;
            int totalPageCount = moviesRequestModel.getTotalPages();
            for (int i = 0; i < moviesRequestModel.getResults().size(); i++) {
                MovieModel movie = moviesRequestModel.getResults().get(i);
                //now lets check if container has that movie
                if (!repositoryManager.hasAction(context, movie.getId())) {
                    //this movie is not contained in any preferences, so continue
                    subject.onNext(movie);
                    repositoryManager.getVideoRequest(movie.getId());
                    returned = true;
                    break;
                }
            }
            if (!returned) {
                //lets find curretnrequest and add one page from it
                List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
                for (int i = 0; i < pageModels.size(); i++) {
                    RequestPageModel model = pageModels.get(i);
                    if (model.toString().equals(currentRequest.toString())) { //check if entities exists
                        // check if we have gone one loop of all pages
                        if (totalPageCount <= model.getPage()) {
                            //go to home GALLERY
                            getHomeGalleryMovie();
                            return;
                        }
                        //if not, add 1 to the page then
                        int currentPage = pageModels.get(i).getPage();
                        // pageModels.get(i) is the same object as model.
                        pageModels.get(i).setPage(currentPage + 1);

                        //save totacount
                        model.setTotalPages(totalPageCount);
                        // now save the list
                        repositoryManager.setRequests(context, pageModels);
                        //do request again
                        getHomeGalleryMovie();
                        return;
                    }
                }
            }
        }
    }

    public void loadCredits(CreditsModel creditsModel, ActorsAdapter adapter) {
        // A null cast leaves the adapter as it was. Otherwise the entries are replaced in place
        // with the full cast, in order.
        if (creditsModel.getCast() != null) {
            adapter.entities.clear();
            adapter.notifyDataSetChanged();
            for (int i = 0; i < creditsModel.getCast().size(); i++) {
                Cast cast = creditsModel.getCast().get(i);
                adapter.entities.add(cast);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setCurrentVideoUrl(String url) {
        currentVideoUrl = url;
    }

    public String getCurrentVideoUrl() {
        return currentVideoUrl;
    }

    /**
     * Returns the key of the first result only. It returns null when results are null or empty. It
     * does not store the key; the caller uses setCurrentVideoUrl.
     */
    public String getVideoUrl(VideoModel videoModel) {
        //get the first vid
        if (videoModel.getResults() != null && videoModel.getResults().size() > 0) {
            return videoModel.getResults().get(0).getKey();
        }
        return null;
    }

    public void playFullVideo() {
        // Nothing happens without a key. context must be an Activity. The library arguments mean
        // start at 0 ms, autoplay on, lightbox mode on.
        if (getCurrentVideoUrl() != null) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, "YOUR_YOUTUBE_API_KEY", getCurrentVideoUrl(), 0, true, true);
            context.startActivity(intent);
        }
    }
}
