/*
 * Shows one movie's details in a dialog window: title, rating, storyline, genres, backdrop, a
 * horizontal cast list and a trailer thumbnail. The movie comes either from the "movie_model"
 * argument at creation or from a MovieModel emitted later by the view model's subject, and both
 * paths end in setData, which reveals the views that clearTexts hid. Network results are observed
 * on the main thread by GalleryDialogSubscriber and passed to handleDataResponse, which dispatches
 * on each item's runtime type. The thumbnail loader is held in player only from its initialization
 * until its first thumbnail loads, and a trailer is accepted only during that window.
 */
package com.telsavia.moovy.views.gallery.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.fragments.BaseDialogFragment;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.viewModels.gallery.GalleryDialogViewModel;
import com.telsavia.moovy.views.gallery.adapters.ActorsAdapter;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DialogGalleryFragment extends BaseDialogFragment implements ActorsAdapter.OnCardClicked {

    GalleryDialogViewModel viewModel;

    TextView titleText;
    TextView descriptionTitleText;
    TextView ratingText;
    TextView descriptionText;
    TabLayout genresLayout;
    RatingBar ratingBar;
    ImageView backgroundImage;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ImageView playImageView;

    ActorsAdapter adapter;

    private Subscription subscription;
    CardView cardView;

    YouTubeThumbnailView youTubeThumbnailView;
    YouTubeThumbnailLoader player;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Created first because initMovieModel and the click listeners set up below call into it.
        viewModel = new GalleryDialogViewModel(getActivity());
        View view = inflater.inflate(R.layout.fragment_dialog_gallery, container, false);
        // Clears the window background so that only the layout is drawn; skipped when there is no
        // dialog or window to change.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // initViews must run first: the player, adapter and movie setup all use the views it looks
        // up.
        initViews(view);
        initVideoPlayer();
        initAdapter();

        initMovieModel();

        return view;
    }

    /**
     * If the bundle or the parcelable is missing, the screen stays in the loading state from
     * clearTexts until a MovieModel arrives through handleDataResponse.
     */
    private void initMovieModel() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            MovieModel currentMovie = bundle.getParcelable("movie_model");
            if (currentMovie != null) {
                viewModel.setCurrentMovie(currentMovie);
                setData(currentMovie);
            }

        }
    }

    /**
     * Both the thumbnail and the play icon start the same full-video playback through the view
     * model.
     */
    private void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.imageView2);
        titleText = (TextView) view.findViewById(R.id.textView2);
        ratingText = (TextView) view.findViewById(R.id.textView7);
        descriptionText = (TextView) view.findViewById(R.id.textView3);
        descriptionTitleText = (TextView) view.findViewById(R.id.textView);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView2);
        cardView = (CardView) view.findViewById(R.id.cardView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        genresLayout = (TabLayout) view.findViewById(R.id.tabs);
        youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.youtube_fragment123);
        youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.playFullVideo();
            }
        });
        playImageView = (ImageView) view.findViewById(R.id.playImageView);

        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.playFullVideo();
            }
        });

        // Leaves the dialog in its loading state until setData runs.
        clearTexts();
    }

    /**
     * Puts the screen into the loading state: empty texts, no genre tabs or backdrop, rating bar
     * and card hidden, progress bar shown.
     */
    private void clearTexts() {
        titleText.setText("");
        ratingText.setText("");
        descriptionText.setText("");
        descriptionTitleText.setText("");
        ratingBar.setRating(0);
        genresLayout.removeAllTabs();
        backgroundImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
    }

    /**
     * Initialization completes asynchronously, so player stays null until success, and VideoModel
     * responses that arrive before then are ignored by handleDataResponse. On failure, player is
     * never set and no trailer is shown.
     */
    private void initVideoPlayer() {

        youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY",
                new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView view, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        player = youTubeThumbnailLoader;
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String s) {
                                // The loader is released after the first thumbnail has loaded, and
                                // player is cleared so that later videos skip it.
                                youTubeThumbnailLoader.release();
                                player = null;
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {

                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {

                    }
                });
    }

    /**
     * The adapter starts empty; viewModel.loadCredits fills it when a CreditsModel arrives.
     */
    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ActorsAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists by onStart, so the window can be sized here. It becomes 90% of the
        // screen width and 80% of its height, truncated by the int cast: a 1080x1920 display gives
        // 972x1536.
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            int width;
            int height;
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                height = (int) (metrics.heightPixels * 0.8);
                width = (int) (metrics.widthPixels * 0.9);

                getDialog().getWindow().setLayout(width, height);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onDestroy();
        // Releases the loader only if it is still held, meaning no thumbnail loaded before the
        // dialog was destroyed.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Reveals the rating bar and card hidden by clearTexts and fills the fields through the view
     * model's formatting helpers. Hiding the progress bar last ends the loading state.
     */
    private void setData(MovieModel currentMovie) {

        ratingBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
        titleText.setText(viewModel.getMovieTitle(currentMovie));
        ratingText.setText(viewModel.getVoteAverage(getActivity(), currentMovie));
        descriptionTitleText.setText("STORYLINE");
        descriptionText.setText(currentMovie.getOverview());
        viewModel.setGenres(genresLayout, currentMovie);
        ratingBar.setRating(viewModel.getRating(currentMovie));
        viewModel.setBackgroundImage(backgroundImage, currentMovie);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void subscribeForNetworkRequests() {
        // Results are moved to the main thread because handleDataResponse updates views.
        subscription = viewModel.getSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GalleryDialogSubscriber());
    }

    @Override
    protected void unsubscribeFromNetworkRequests() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Takes a new subject from createSubject and replaces the stored subscription. The
     * subscriber's onError calls this because an Rx error ends the stream it was subscribed to.
     */
    @Override
    protected void reconnectWithNetworkRequests() {
        subscription = viewModel.createSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GalleryDialogSubscriber());
    }

    /**
     * Types that match no branch are ignored. A MovieModel repeats the argument path from
     * initMovieModel. A VideoModel is used only while the thumbnail loader is held and the URL is
     * non-null; its URL is stored in the view model before the thumbnail is requested.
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
                viewModel.setCurrentVideoUrl(videoUrl);
                player.setVideo(videoUrl);
                youTubeThumbnailView.setVisibility(View.VISIBLE);
                playImageView.setVisibility(View.VISIBLE);
            }
        } else if (object instanceof CreditsModel) {
            CreditsModel creditsModel = (CreditsModel) object;
            viewModel.loadCredits(creditsModel, adapter);
        }
    }

    @Override
    public void OnCardClicked(Cast cast) {

    }

    /**
     * Every callback first hides the base class's progress dialog, so it goes away on the first
     * item, on completion or on error.
     */
    private class GalleryDialogSubscriber extends Subscriber<Object> {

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
