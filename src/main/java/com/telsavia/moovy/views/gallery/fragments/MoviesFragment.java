/*
 * Shared screen for the likes and seen lists: it inflates a list and a genre TabLayout, asks the
 * subclass for the adapter and the genres, and reloads the list whenever a tab is chosen.
 * onCreateView calls createAdapter, getGenres and loadMovies in that order. Because of that order,
 * getGenres and loadMovies can rely on whatever createAdapter set up.
 */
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
import com.telsavia.moovy.models.QuestionModel;

import java.util.List;

/**
 * A stored movie list with a genre filter: the "All" tab (0) and one tab per genre.
 */
public abstract class MoviesFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    TabLayout genresLayout;

    /**
     * Makes the view model and returns the list's adapter.
     */
    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract List<QuestionModel> getGenres();

    protected abstract void loadMovies(int genreId);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(createAdapter());

        genresLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The All tab comes first with tag 0; each genre tab carries its genre id as its tag,
        // boxed to Integer.
        addGenreTab("All", 0);
        for (QuestionModel genre : getGenres()) {
            addGenreTab(genre.getName(), genre.getId());
        }
        // The listener is added only after the tabs exist. TabLayout selects the first tab it is
        // given, and with no listener attached yet that selection loads nothing, so loadMovies(0)
        // below makes the single first load.
        genresLayout.addOnTabSelectedListener(this);
        loadMovies(0);
        return view;
    }

    private void addGenreTab(String name, int genreId) {
        CustomTab customTab = new CustomTab(getActivity());
        customTab.setText(name);
        genresLayout.addTab(genresLayout.newTab().setCustomView(customTab.getView()).setTag(genreId));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tag was set from an int, so the cast to Integer holds; choosing a genre reloads
        // the list filtered by that id.
        loadMovies((Integer) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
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
}
