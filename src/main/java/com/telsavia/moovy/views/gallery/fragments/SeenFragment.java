/*
 * Fills MoviesFragment's list with the stored seen movies and forwards each card's unlike and info
 * taps to SeenViewModel, which createAdapter makes before getGenres or loadMovies runs.
 */
package com.telsavia.moovy.views.gallery.fragments;

import android.support.v7.widget.RecyclerView;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.viewModels.gallery.SeenViewModel;
import com.telsavia.moovy.views.gallery.adapters.SeenAdapter;

import java.util.List;

/**
 * Seen movies, newest first, with a genre filter.
 */
public class SeenFragment extends MoviesFragment implements SeenAdapter.OnUnlikeClicked,
        SeenAdapter.OnInfoClicked {

    SeenViewModel viewModel;
    SeenAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Made here, once the fragment is attached and getActivity() is set; the fragment serves
        // as both card listeners.
        viewModel = new SeenViewModel(getActivity());
        adapter = new SeenAdapter(getActivity(), this, this);
        return adapter;
    }

    @Override
    protected List<QuestionModel> getGenres() {
        return viewModel.getGenres();
    }

    @Override
    protected void loadMovies(int genreId) {
        // Reads the stored seen movies again on each tab change; a genreId of 0 asks for all of
        // them.
        viewModel.loadSeens(viewModel.getSeens(), adapter, genreId);
    }

    @Override
    public void OnUnlikeClicked(MovieModel movie) {
        viewModel.onUnlikeClicked(movie);
    }

    @Override
    public void OnInfoClicked(MovieModel movie) {
        viewModel.onInfoClicked(movie, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the fragment's destruction on to its view model.
        viewModel.onDestroy();
    }
}
