/*
 * Fills MoviesFragment's list with the stored likes and forwards each card's unlike, seen and info
 * taps to LikesViewModel. MoviesFragment calls createAdapter before getGenres and loadMovies, so
 * the view model those two use already exists when they run.
 */
package com.telsavia.moovy.views.gallery.fragments;

import android.support.v7.widget.RecyclerView;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.viewModels.gallery.LikesViewModel;
import com.telsavia.moovy.views.gallery.adapters.LikesAdapter;

import java.util.List;

/**
 * Liked movies, last liked first, with a genre filter.
 */
public class LikesFragment extends MoviesFragment implements LikesAdapter.OnUnlikeClicked,
        LikesAdapter.OnSeenClicked, LikesAdapter.OnInfoClicked {

    LikesViewModel viewModel;
    LikesAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Created here because getActivity() is only available once the fragment is attached; the
        // fragment itself is passed as all three card listeners.
        viewModel = new LikesViewModel(getActivity());
        adapter = new LikesAdapter(getActivity(), this, this, this);
        return adapter;
    }

    @Override
    protected List<QuestionModel> getGenres() {
        return viewModel.getGenres();
    }

    @Override
    protected void loadMovies(int genreId) {
        // Reads the stored likes again on every tab change and hands them to the view model with
        // the genre id, where 0 means all genres.
        viewModel.loadLikes(viewModel.getLikes(), adapter, genreId);
    }

    @Override
    public void OnUnlikeClicked(MovieModel movie) {
        viewModel.onUnlikeClicked(movie);
    }

    @Override
    public void OnSeenClicked(MovieModel movie) {
        viewModel.onSeenClicked(movie);
    }

    @Override
    public void OnInfoClicked(MovieModel movie) {
        viewModel.onInfoClicked(movie, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the end of the fragment's life on to the view model after the framework's own
        // teardown.
        viewModel.onDestroy();
    }
}
