/*
 * Shows one suggested movie at a time on the main screen, with like and unlike buttons, an
 * embedded trailer player, a horizontal cast list and a first-run tutorial. Once the view is
 * created, the view model is asked for a movie; results come back on the main thread through
 * GalleryHomeSubscriber into handleDataResponse. That method fills the screen for a MovieModel,
 * loads the trailer for a VideoModel and fills the cast for a CreditsModel. Like or unlike hides
 * the player, reports the choice to the view model and returns the screen to its loading state
 * until the next movie arrives.
 */
package com.telsavia.moovy.views.gallery.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.fragments.BaseFragment;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.viewModels.gallery.GalleryHomeViewModel;
import com.telsavia.moovy.views.gallery.adapters.ActorsAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GalleryHomeFragment extends BaseFragment implements ActorsAdapter.OnCardClicked {

    GalleryHomeViewModel viewModel;

    TextView titleText;
    TextView descriptionHeaderText;
    TextView ratingText;
    TextView descriptionText;
    TextView likeText;
    TextView unlikeText;
    TabLayout genresLayout;
    RatingBar ratingBar;
    ImageView backgroundImage;
    ImageView posterImage;
    FrameLayout frameLayout;
    FloatingActionButton likeButton;
    FloatingActionButton seenButton;
    FloatingActionButton unlikeButton;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    View likeView;
    View unlikeView;

    ActorsAdapter adapter;

    private Subscription subscription;
    CardView cardView;

    /**
     * Request code for the standalone player activity started from the fullscreen listener;
     * onActivityResult only passes results to super.
     */
    private static final int INTENT_FULL_SCREEN_FLAG = 666;

    /**
     * Placed into the youtube_fragment123 container by initVideoPlayer.
     */
    YouTubePlayerFragment youTubePlayerFragment;
    /**
     * Null until the player fragment finishes initializing. Every use checks it first.
     */
    YouTubePlayer player;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created before the views because the click listeners and initVideoPlayer's callbacks
        // call into it.
        viewModel = new GalleryHomeViewModel(getActivity());
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        initVideoPlayer();
        initAdapter();

        return view;
    }

    private void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.imageView2);
        posterImage = (ImageView) view.findViewById(R.id.imageView6);
        titleText = (TextView) view.findViewById(R.id.textView2);
        ratingText = (TextView) view.findViewById(R.id.textView7);
        genresLayout = (TabLayout) view.findViewById(R.id.tabs);
        descriptionHeaderText = (TextView) view.findViewById(R.id.textView);
        descriptionText = (TextView) view.findViewById(R.id.textView3);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        frameLayout = (FrameLayout) view.findViewById(R.id.youtube_fragment123);
        likeButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        seenButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton2);
        unlikeButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton3);
        likeView = view.findViewById(R.id.view2);
        unlikeView = view.findViewById(R.id.view);
        likeText = (TextView) view.findViewById(R.id.textView10);
        unlikeText = (TextView) view.findViewById(R.id.textView9);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView2);
        cardView = (CardView) view.findViewById(R.id.cardView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Each action has two click targets, a floating button and a companion view, and both call
        // the same handler.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeButtonClicked();
            }
        });

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeButtonClicked();
            }
        });

        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlikeButtonClicked();
            }
        });

        unlikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlikeButtonClicked();
            }
        });
        // Starts in the loading state; the buttons stay hidden until setData shows a movie.
        clearTexts();

    }

    /**
     * The current cast list is handed to the view model before clearAdapter empties it, so the
     * call must come first.
     */
    private void likeButtonClicked() {
        hideVideoPlayer();
        viewModel.likeButtonClicked(adapter.entities);
        clearAdapter();
        clearTexts();
    }

    /**
     * Besides clearing texts and images, this hides every like, unlike and seen control. That
     * prevents a second choice before the next movie is shown.
     */
    private void clearTexts() {
        titleText.setText("");
        ratingText.setText("");
        descriptionHeaderText.setText("");
        descriptionText.setText("");
        ratingBar.setRating(0);
        genresLayout.removeAllTabs();
        backgroundImage.setImageDrawable(null);
        posterImage.setImageDrawable(null);
        likeButton.setVisibility(View.GONE);
        unlikeButton.setVisibility(View.GONE);
        seenButton.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        unlikeView.setVisibility(View.GONE);
        likeText.setVisibility(View.GONE);
        unlikeText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
    }

    /**
     * Empties the adapter's list in place and redraws the cast row so no actors from the previous
     * movie remain.
     */
    private void clearAdapter() {
        adapter.entities.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same reset as likeButtonClicked, but no cast list is passed to the view model.
     */
    private void unlikeButtonClicked() {
        hideVideoPlayer();
        viewModel.unlikeButtonClicked();
        clearAdapter();
        clearTexts();
    }

    /**
     * Pauses only when the player has finished initializing; otherwise only the frame is hidden.
     */
    private void hideVideoPlayer() {
        frameLayout.setVisibility(View.GONE);
        if (player != null) {
            player.pause();
        }
    }

    private void initVideoPlayer() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();

        // A commit after the host's state is saved throws IllegalStateException; it is caught, and
        // initialization below still runs on the fragment.
        try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.youtube_fragment123, youTubePlayerFragment)
                    .commit();
        } catch (IllegalStateException ex) {
            // It's ok
        }

        // Completes asynchronously; until onInitializationSuccess stores player, VideoModel
        // responses load nothing.
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                player = youTubePlayer;
                // Sets no fullscreen control flags.
                youTubePlayer.setFullscreenControlFlags(0);
                youTubePlayer.setManageAudioFocus(true);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onLoaded(String s) {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    // Every error except UNAUTHORIZED_OVERLAY hides the player frame; the overlay
                    // error leaves it visible.
                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        if (!errorReason.equals(YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY)) {
                            frameLayout.setVisibility(View.GONE);
                        }
                    }
                });

                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isFullscreen) {
                        // Leaves the embedded fullscreen at once and opens the standalone player
                        // on the view model's current video, starting at the embedded player's
                        // position. The two true arguments are the autoplay and lightbox flags of
                        // createVideoIntent.
                        if (isFullscreen) {
                            player.setFullscreen(false);
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                                    "YOUR_YOUTUBE_API_KEY",
                                    viewModel.getVideoUrl(),
                                    player.getCurrentTimeMillis(),
                                    true, true);

                            startActivityForResult(intent, INTENT_FULL_SCREEN_FLAG);
                        }

                    }
                });

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });

    }

    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ActorsAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Starts the first movie request once the view exists. The result arrives through the
     * subscription made in subscribeForNetworkRequests.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getHomeGalleryMovie();
        viewModel.showRatingDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reveals the controls hidden by clearTexts and fills the fields through the view model's
     * helpers. The description header comes from the movie itself rather than a fixed label.
     */
    private void setData(MovieModel currentMovie) {

        likeButton.setVisibility(View.VISIBLE);
        likeView.setVisibility(View.VISIBLE);
        likeText.setVisibility(View.VISIBLE);
        unlikeButton.setVisibility(View.VISIBLE);
        unlikeView.setVisibility(View.VISIBLE);
        unlikeText.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);

        titleText.setText(viewModel.getMovieTitle(currentMovie));
        ratingText.setText(viewModel.getVoteAverage(currentMovie));
        descriptionText.setText(currentMovie.getOverview());
        descriptionHeaderText.setText(currentMovie.getDescriptionHeader());
        viewModel.setGenres(genresLayout, currentMovie);
        ratingBar.setRating(viewModel.getRating(currentMovie));
        viewModel.setBackgroundImage(backgroundImage, currentMovie);
        viewModel.setPosterImage(posterImage, currentMovie);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void subscribeForNetworkRequests() {
        // Observed on the main thread because handleDataResponse updates views.
        subscription = viewModel.getSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GalleryHomeSubscriber());
    }

    @Override
    protected void unsubscribeFromNetworkRequests() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void reconnectWithNetworkRequests() {
        // Takes a new subject from createSubject and replaces the stored subscription. The
        // subscriber's onError calls this because an Rx error ends the previous stream.
        subscription = viewModel.createSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GalleryHomeSubscriber());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onDestroy();
    }

    /**
     * Types that match no branch are ignored. A VideoModel loads and reveals the player only when
     * player is ready and the URL is non-null. checkTutorial runs for every VideoModel, even when
     * no video was loaded.
     */
    public void handleDataResponse(Object object) {

        if (object instanceof MoviesRequestModel) {
            MoviesRequestModel moviesRequestModel = (MoviesRequestModel) object;
            viewModel.handleDiscoverResponse(moviesRequestModel);
        } else if (object instanceof MovieModel) {
            MovieModel currentMovie = (MovieModel) object;
            viewModel.setCurrentMovie(currentMovie);
            setData(currentMovie);
        } else if (object instanceof VideoModel) {
            VideoModel videoModel = (VideoModel) object;
            String videoUrl = viewModel.getVideoUrl(videoModel);
            if (player != null && videoUrl != null) {
                player.loadVideo(videoUrl);
                frameLayout.setVisibility(View.VISIBLE);
            }
            checkTutorial();
        } else if (object instanceof CreditsModel) {
            CreditsModel creditsModel = (CreditsModel) object;
            viewModel.loadCredits(creditsModel, adapter);
        }
    }

    /**
     * The tutorial is a chain of up to three targets. Each is shown only if its flag in
     * getTutorialShownList is false, only after the previous target is clicked, and is marked
     * checked on click. Because the steps are nested, skipping one also skips the rest: flags
     * [true, false, false] show nothing, and [false, true, false] show only the first step.
     * Clicking the last target starts the trailer if it is not already playing.
     */
    private void checkTutorial() {
        if (!viewModel.getTutorialShownList().get(0)) {
            TapTarget tapTarget = viewModel.getTapTarget(titleText, "Moovy", "We Provide the Best Suggestions!", 0.9f);
            TapTargetView.showFor(getActivity(),
                    tapTarget,
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            viewModel.setTutorialChecked(0);

                            if (!viewModel.getTutorialShownList().get(1)) {
                                TapTarget tapTarget = viewModel.getTapTarget(frameLayout, "Trailer", "Watch a Movie Trailer!", 0.7f);
                                TapTargetView.showFor(getActivity(),
                                        tapTarget,
                                        new TapTargetView.Listener() {
                                            @Override
                                            public void onTargetClick(TapTargetView view) {
                                                super.onTargetClick(view);
                                                viewModel.setTutorialChecked(1);

                                                if (!viewModel.getTutorialShownList().get(2)) {
                                                    TapTarget tapTarget = viewModel.getTapTarget(likeButton, "See More Movies", "Like or Dislike a Movie!", 0.7f);
                                                    TapTargetView.showFor(getActivity(),
                                                            tapTarget,
                                                            new TapTargetView.Listener() {
                                                                @Override
                                                                public void onTargetClick(TapTargetView view) {
                                                                    super.onTargetClick(view);
                                                                    viewModel.setTutorialChecked(2);

                                                                    if (player != null && ! player.isPlaying()){
                                                                        player.play();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    @Override
    public void OnCardClicked(Cast cast) {

    }

    /**
     * Every callback first hides the base class's progress dialog. onError then resubscribes so
     * later results still arrive.
     */
    private class GalleryHomeSubscriber extends Subscriber<Object> {

        @Override
        public void onCompleted() {
            hideProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            hideProgressDialog();
            reconnectWithNetworkRequests();
        }

        @Override
        public void onNext(Object object) {
            hideProgressDialog();
            handleDataResponse(object);
        }
    }
}
