/*
 * Picks the movie for the home gallery, remembers what the user does with it, and drives the
 * screens and dialogs around the gallery. Events from the shared RepositoryManager subject are
 * moved to the main thread and passed on through this class's own subject. Callers feed responses
 * back in through handleDiscoverResponse, getVideoUrl and loadCredits. getHomeGalleryMovie rotates
 * among discover, similar and recommendation requests, using page numbers saved in preferences.
 * Like and unlike taps save the current movie, clear it, then fetch the next movie or open the
 * actors questions screen.
 */
package com.telsavia.moovy.viewModels.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.utils.CustomTab;
import com.telsavia.moovy.main.utils.MovieUtils;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.gallery.adapters.ActorsAdapter;
import com.telsavia.moovy.views.gallery.fragments.DialogLoginFragment;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class GalleryHomeViewModel {
    /**
     * Position in the six-step request rotation: 0 before the first call, then always 1 to 6 after
     * getHomeGalleryMovie has run.
     */
    int movieCounter = 0;
    /**
     * Three flags, one per gallery tutorial step, loaded in the constructor; index i matches the
     * preference key "tutorial_gallery" + i.
     */
    List<Boolean> tutorialShownList;
    /**
     * Counts every like and unlike tap, even one made while no movie is set; unlikeButtonClicked
     * uses it to open the actors screen on every tenth action.
     */
    int actionCounter = 0;
    private Context context;
    private PublishSubject<Object> subject;
    private RepositoryManager repositoryManager;
    private Subscription subscription;
    /**
     * The request key of the last request sent. handleDiscoverResponse uses it to find which saved
     * page entry to move forward when a page holds no usable movie.
     */
    private RequestPageModel currentRequest;
    private MovieModel currentMovie;
    /**
     * These cache the first video key and the credits of the last responses, so callers can read
     * them again later without another request.
     */
    private String videoUrl;
    private CreditsModel creditsModel;
    private ArrayList<Cast> casts;

    public GalleryHomeViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();

        //repository
        repositoryManager = RepositoryManager.getInstance();
        // Kept only so onDestroy can unsubscribe; without that the repository would keep
        // forwarding events to this view model after its screen is gone.
        subscription = repositoryManager.getSubject() //call repository subject to see events
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RepositorySubscriber());

        //prepare tutorial shown list
        prepareTutorialShownList();
    }


    //subscriptions
    private class RepositorySubscriber extends Subscriber<Object> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        /**
         * Null events are dropped. The subject field is read on each event, so after createSubject
         * swaps it, new events go only to the new subject.
         */
        @Override
        public void onNext(Object o) {
            if (o != null) {
                subject.onNext(o);
            }
        }
    }

    /**
     * Reads three flags from the "tutorial_gallery" preferences. setTutorialChecked later changes
     * entries by index, so this must run before it, which the constructor makes sure of.
     */
    private void prepareTutorialShownList() {
        tutorialShownList = new ArrayList<>();

        SharedPreferences tutorialPrefs = repositoryManager.getTutorialPreferences(context, "tutorial_gallery");
        for (int i = 0; i < 3; i++) {
            tutorialShownList.add(repositoryManager.hasTutorial(tutorialPrefs, "tutorial_gallery" + i));
        }
    }

    public List<Boolean> getTutorialShownList() {
        return tutorialShownList;
    }

    public void onDestroy() {
        //unsubscribe
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Replaces the outgoing subject. Observers of the old subject get no more events, so callers
     * must subscribe to the returned one.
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
    }

    public MovieModel getCurrentMovie() {
        return currentMovie;
    }

    /**
     * Caps the genre list at three names; setGenres turns each into a tab.
     */
    public List<String> getGenresFromMovie(MovieModel movieModel) {
        return MovieUtils.getGenresFromMovie(movieModel, context, 3);
    }

    public SpannableStringBuilder getVoteAverage(MovieModel movie) {
        return MovieUtils.getVoteAverage(context, movie);
    }

    public String getYear(MovieModel movie) {
        return MovieUtils.getMovieYear(movie);
    }

    public float getRating(MovieModel movie) {
        return MovieUtils.getMovieRating(movie);
    }

    /**
     * Loads the backdrop at w185 size by adding the movie's backdrop path to the fixed image base
     * URL.
     */
    public void setBackgroundImage(ImageView view, MovieModel movieModel) {
        Picasso.with(context)
                .load("http://image.tmdb.org/t/p/w185" + movieModel.getBackdropPath())
                .into(view);
    }

    /**
     * Same as setBackgroundImage, but for the poster path.
     */
    public void setPosterImage(ImageView view, MovieModel movieModel) {
        Picasso.with(context)
                .load("http://image.tmdb.org/t/p/w185" + movieModel.getPosterPath())
                .into(view);
    }


    //home gallery methods
    public void getHomeGalleryMovie() {
        // The counter advances before the switch and wraps from 7 back to 1. Calls one to six give
        // discover(1), discover(2), similar, discover(3), discover(4), recommendation, then the
        // cycle starts over.
        movieCounter++;
        if (movieCounter > 6)
            movieCounter = 1;

        switch (movieCounter) {
            case 1:
                getHomeGalleryDiscoverMovie(1);
                break;
            case 2:
                getHomeGalleryDiscoverMovie(2);
                break;
            case 3:
                getHomeGallerySimilarMovie();
                break;
            case 4:
                getHomeGalleryDiscoverMovie(3);
                break;
            case 5:
                getHomeGalleryDiscoverMovie(4);
                break;
            case 6:
                getHomeGalleryRecommendationMovie();
                break;
        }
    }

    /**
     * Builds the discover request for the given preset. It saves the request with page 1 if it is
     * new, then takes the saved page for it. This way repeated calls for the same preset go on
     * from the last page reached.
     */
    private void getHomeGalleryDiscoverMovie(int codePreset) {
        Map<String, Object> movieMap = repositoryManager.prepareHomeGalleryMovieRequest(context, codePreset);
        // set and add request we sent to shared prefs
        currentRequest = new RequestPageModel(movieMap.toString(), 1);
        repositoryManager.addRequest(context, currentRequest.getRequest(), 1); //if exists then wont add again

        // get sent requests and check if ours exists, if it does, replace the page parameter with page from request
        List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
        // Looks for the saved entry whose string form equals the map's string form. The key stored
        // in currentRequest was taken before "page" is changed, so the key stays the same from
        // page to page.
        for (int i = 0; i < pageModels.size(); i++) {
            RequestPageModel model = pageModels.get(i);
            if (model.toString().equals(movieMap.toString())) { //check if entities exists
                movieMap.put("page", model.getPage()); //replace page
                currentRequest.setPage(model.getPage()); //set currentRequest page
            }
        }

        // The response does not come back here; it arrives later through the repository subject.
        repositoryManager.getHomeGalleryMovieRequest(movieMap);
    }

    private void getHomeGallerySimilarMovie() {
        Map<String, Object> movieMap = repositoryManager.prepareHomeGallerySimilarRequest(context);
        // A null map means no similar request could be prepared, so this slot is skipped.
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
            // Goes on to the next slot in the rotation. From slot 3 the counter becomes 4, so
            // discover(3) is requested instead.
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
            // From slot 6 the counter wraps to 1, so the fallback is discover(1).
            getHomeGalleryMovie();
        }
    }

    /**
     * Emits the first result the user has not already acted on. If every result has been seen, it
     * moves the saved page for currentRequest forward and starts the rotation again. A null result
     * list does nothing.
     */
    public void handleDiscoverResponse(MoviesRequestModel moviesRequestModel) {
        if (moviesRequestModel.getResults() != null) {

            // now we look for a movie which is not same as excluded
            // to do this, load excluded entities in SP
            boolean returned = false;
            int totalPageCount = moviesRequestModel.getTotalPages();
            // Results are checked in response order, and only one movie is emitted per response.
            // Its videos and credits are requested right after, and they arrive later as separate
            // events.
            for (int i = 0; i < moviesRequestModel.getResults().size(); i++) {
                MovieModel movie = moviesRequestModel.getResults().get(i);
                //now lets check if container has that movie
                if (!repositoryManager.hasAction(context, movie.getId())) {
                    //this movie is not contained in any preferences, so continue
                    subject.onNext(movie);
                    requestActorsAndVideo(movie);
                    returned = true;
                    break;
                }
            }
            // Every movie on this page already has a recorded action, so a further page is needed.
            if (!returned) {
                //lets find curretnrequest and add one page from it
                List<RequestPageModel> pageModels = repositoryManager.getRequests(context);
                for (int i = 0; i < pageModels.size(); i++) {
                    RequestPageModel model = pageModels.get(i);
                    // Once the stored page has reached the total page count, the page is not moved
                    // forward and the rotation simply goes on. For example, with 2 total pages and
                    // a stored page of 2, nothing is saved.
                    if (model.toString().equals(currentRequest.toString())) { //check if entities exists
                        // check if we have gone one loop of all pages
                        if (totalPageCount <= model.getPage()) {
                            //go to home GALLERY
                            getHomeGalleryMovie();
                            return;
                        }
                        //if not, add 1 to the page then
                        int currentPage = pageModels.get(i).getPage();
                        // Example: stored page 2 and 5 total pages give page 3, saved with the
                        // total page count. The next getHomeGalleryMovie call takes the next
                        // rotation slot, so this request uses page 3 the next time its slot comes
                        // round.
                        pageModels.get(i).setPage(currentPage + 1);

                        //save totacount
                        model.setTotalPages(totalPageCount);
                        // now save the list
                        repositoryManager.setRequests(context, pageModels);
                        //do request again
                        getHomeGalleryMovie();
                        // Only the first matching entry is changed and saved. Returning stops any
                        // further scan from calling getHomeGalleryMovie a second time.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts two separate requests; their responses come back through the repository subject and
     * are passed on by RepositorySubscriber.
     */
    private void requestActorsAndVideo(MovieModel movie) {
        repositoryManager.getVideoRequest(movie.getId());
        repositoryManager.getCreditsRequest(movie.getId());
    }

    /**
     * Stores and returns the key of the first video. For a null or empty result list it returns
     * null and leaves the stored videoUrl unchanged.
     */
    public String getVideoUrl(VideoModel videoModel) {
        //get the first vid
        if (videoModel.getResults() != null && videoModel.getResults().size() > 0) {
            String videoUrl = videoModel.getResults().get(0).getKey();
            setVideoUrl(videoUrl);
            return videoUrl;
        }
        return null;
    }

    /**
     * The credits and cast are stored before the null check, so getCasts can return null when the
     * response has no cast.
     */
    public void loadCredits(CreditsModel creditsModel, ActorsAdapter adapter) {
        setCreditsModel(creditsModel);

        // The cast list is cast down to ArrayList, so a cast list of any other List type throws
        // ClassCastException here.
        setCasts((ArrayList<Cast>) creditsModel.getCast());

        if (creditsModel.getCast() != null) {
            // The adapter is cleared and refreshed before it is filled, so the old cast is not
            // shown under the new movie.
            adapter.entities.clear();
            adapter.notifyDataSetChanged();
            for (int i = 0; i < creditsModel.getCast().size(); i++) {
                Cast cast = creditsModel.getCast().get(i);
                adapter.entities.add(cast);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the question entry for one actor: the same id and name, plus a w185 profile image
     * URL. A null cast gives null.
     */
    private QuestionModel getQuestionModelFromCast(Cast cast) {
        if (cast != null) {
            QuestionModel model = new QuestionModel();
            model.setId(cast.getId());
            model.setName(cast.getName());
            model.setImageUrl("http://image.tmdb.org/t/p/w185" + cast.getProfilePath());
            return model;
        }
        return null;
    }

    /**
     * casts must not be null. Only the first actor is saved as a favourite; the rest of the cast
     * become potential favourites. The current movie is cleared before the next one is fetched, so
     * further taps record nothing until a new movie is set.
     */
    public void likeButtonClicked(ArrayList<Cast> casts) {
        // Nothing is recorded when no movie is set, but the tap still moves the action counter
        // forward.
        actionCounter++;
        if (getCurrentMovie() != null) {
            repositoryManager.addLike(context, getCurrentMovie());
            if (casts.size() > 0)
                repositoryManager.addFavouriteActor(context, getQuestionModelFromCast(casts.get(0))); //first actor
            // Starts at index 1 because index 0 was already saved as the favourite above. With a
            // cast of 4, one favourite and three potential favourites are added.
            for (int i = 1; i < casts.size(); i++)
                repositoryManager.addPotentialFavouriteActor(context, getQuestionModelFromCast(casts.get(i)));
            // Clearing comes before the fetch, so a second tap before the next movie arrives does
            // nothing.
            clearCurrentMovie();
            getHomeGalleryMovie();
        }
    }

    public void unlikeButtonClicked() {
        actionCounter++;
        if (getCurrentMovie() != null) {
            repositoryManager.addUnlike(context, getCurrentMovie());
            clearCurrentMovie();
            // Opens the actors screen only when the action count is a multiple of ten and more
            // than five potential actors are saved. For example, the tenth action with 6 saved
            // actors leaves the gallery; the ninth fetches the next movie.
            if (actionCounter % 10 == 0 && hasPotentialActors()) {
                goToActors();
            } else
                getHomeGalleryMovie();
        }
    }

    /**
     * Starts the questions screen in "optional" mode and then closes the gallery activity. This
     * needs a context that is an Activity, or the cast throws.
     */
    private void goToActors() {
        Intent actorIntent = new Intent(context, QuestionsActivity.class);
        actorIntent.putExtra("type", "optional");
        context.startActivity(actorIntent);
        Activity activity = (Activity) context;
        if (activity != null) activity.finish();
    }

    private boolean hasPotentialActors() {
        List<QuestionModel> actors = repositoryManager.getPotentialFavouriteActors(context);

        // Needs at least six saved potential favourite actors; a null list counts as none.
        if (actors != null && actors.size() > 5)
            return true;

        return false;
    }

    private void clearCurrentMovie() {
        currentMovie = null;
    }

    /**
     * Using the library's rules, the prompt may show from the day of install, only once the app
     * has launched at least three times, and again seven days after "later" is chosen. monitor
     * records this launch before the check below runs.
     */
    public void showRatingDialog() {
        AppRate.with(context)
                .setTitle("Rate Moovy")
                .setMessage("if you like our app, please take a moment to Rate Us!")

                .setTextRateNow("Rate Us")
                .setTextLater("Remind Me Later")
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(7)
                .setShowLaterButton(true)
                .setShowNeverButton(false)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .monitor();

        // The cast needs a context that is an Activity; the dialog appears only when the rules
        // above are met.
        AppRate.showRateDialogIfMeetsConditions((Activity) context);
    }

    /**
     * With no signed-in Firebase user this shows the login dialog using the given fragment's
     * manager; with a user it only logs their display name and email.
     */
    public void requestLogin(Fragment currentFragment) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if(user == null)
        {
            DialogLoginFragment loginFragment = new DialogLoginFragment();
            loginFragment.show(currentFragment.getFragmentManager(), "dialog");
        } else
        {
            Log.d("reached", String.valueOf(user.getDisplayName()));
            Log.d("reached", String.valueOf(user.getEmail()));
        }
    }

    //view manipulation functions
    public Spannable getMovieTitle(MovieModel movie) {
        // Passes true where the dialog screen's view model passes false for the same title helper.
        return MovieUtils.getMovieTitle(context, movie, true);
    }


    /**
     * Removes the old tabs first, so calling this again for a new movie does not stack genres.
     * Each tab is tagged with its genre name.
     */
    public void setGenres(TabLayout tabLayout, MovieModel movie) {
        tabLayout.removeAllTabs();

        //genres
        List<String> genres = getGenresFromMovie(movie);

        for (int i = 0; i < genres.size(); i++) {
            String genre = genres.get(i);
            CustomTab customTab = new CustomTab(context);
            customTab.setText(genre);

            LinearLayout tab = customTab.getView();
            tab.setTag(genre);

            tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public CreditsModel getCreditsModel() {
        return creditsModel;
    }

    public void setCreditsModel(CreditsModel creditsModel) {
        this.creditsModel = creditsModel;
    }

    public ArrayList<Cast> getCasts() {
        return casts;
    }

    public void setCasts(ArrayList<Cast> casts) {
        this.casts = casts;
    }

    /**
     * Gives one tutorial highlight in the app's colours and launcher icon. It cannot be dismissed
     * by tapping outside it, so the caller must move the tutorial on from the target's own tap.
     */
    public TapTarget getTapTarget(View view, String title, String description, float outerTransparency) {
        return TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.colorAccentDark)
                .outerCircleAlpha(outerTransparency)
                .targetCircleColor(R.color.colorAccentLight)
                .titleTextSize(32)
                .titleTextColor(R.color.colorPrimary)
                .descriptionTextSize(18)
                .descriptionTextColor(R.color.colorPrimary)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.colorAccentDark)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(false)
                .icon(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                .targetRadius(60);
    }

    /**
     * The index must be 0 to 2, matching the three flags loaded at start, or ArrayList.set throws.
     * The flag is changed in memory and saved to preferences.
     */
    public void setTutorialChecked(int tutorialIndex) {
        getTutorialShownList().set(tutorialIndex, true);
        repositoryManager.setTutorial(context, "tutorial_gallery", "tutorial_gallery" + tutorialIndex, true);
    }
}
