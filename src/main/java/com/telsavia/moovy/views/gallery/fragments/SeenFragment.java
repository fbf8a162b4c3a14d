package com.telsavia.moovy.views.gallery.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.fragments.BaseFragment;
import com.telsavia.moovy.main.utils.CustomTab;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.viewModels.gallery.SeenViewModel;
import com.telsavia.moovy.views.gallery.adapters.SeenAdapter;

/**
 * Seen movies, newest first, with a genre filter ("All" = 0).
 */
public class SeenFragment extends BaseFragment implements SeenAdapter.OnUnlikeClicked,
        SeenAdapter.OnInfoClicked, TabLayout.OnTabSelectedListener {

    SeenViewModel viewModel;
    SeenAdapter adapter;
    TabLayout genresLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new SeenViewModel(getActivity());
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SeenAdapter(getActivity(), this, this);
        recyclerView.setAdapter(adapter);

        genresLayout = (TabLayout) view.findViewById(R.id.tabs);
        addGenreTab("All", 0);
        for (QuestionModel genre : viewModel.getGenres()) {
            addGenreTab(genre.getName(), genre.getId());
        }
        genresLayout.addOnTabSelectedListener(this);
        viewModel.loadSeens(viewModel.getSeens(), adapter, 0);
        return view;
    }

    private void addGenreTab(String name, int genreId) {
        CustomTab customTab = new CustomTab(getActivity());
        customTab.setText(name);
        genresLayout.addTab(genresLayout.newTab().setCustomView(customTab.getView()).setTag(genreId));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewModel.loadSeens(viewModel.getSeens(), adapter, (Integer) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void OnUnlikeClicked(MovieModel movie) {
        viewModel.onUnlikeClicked(movie);
    }

    @Override
    public void OnInfoClicked(MovieModel movie) {
        viewModel.onInfoClicked(movie, this);
    }

    /**
     * The list is read from the device, so there is nothing to subscribe to.
     */
    @Override
    protected void subscribeForNetworkRequests() {
    }

    @Override
    protected void unsubscribeFromNetworkRequests() {
    }

    @Override
    protected void reconnectWithNetworkRequests() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onDestroy();
    }
}
