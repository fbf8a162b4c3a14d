/*
 * Binds one seen movie to a card with a poster, title, vote text, rating bar, genre tabs and
 * unlike and info buttons. The flow matches the liked-movie card: populate tags the interactive
 * views with the MovieModel, hides the poster, rating and buttons, and reveals and fills them only
 * when Picasso finishes the poster load. There is no seen button here, and the genre strip is
 * public and tagged with the movie as well.
 */
package com.telsavia.moovy.views.gallery.viewHolders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.utils.CustomTab;
import com.telsavia.moovy.main.utils.MovieUtils;
import com.telsavia.moovy.models.MovieModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SeenViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView titleText, ratingText;
    RatingBar ratingBar;
    View view;

    public FloatingActionButton unlikeButton;
    public FloatingActionButton infoButton;
    public ConstraintLayout layout;

    /**
     * Public and tagged with the bound movie in populate, so outside code can read the movie from
     * the strip as well as from its tabs.
     */
    public TabLayout genresLayout;

    public SeenViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.imageView8);
        titleText = itemView.findViewById(R.id.textView2);
        ratingText = itemView.findViewById(R.id.textView7);
        view = itemView.findViewById(R.id.view3);

        ratingBar = itemView.findViewById(R.id.ratingBar);

        unlikeButton = itemView.findViewById(R.id.floatingActionButton3);
        infoButton = itemView.findViewById(R.id.floatingActionButton4);

        layout = itemView.findViewById(R.id.constraintLayout2);

        genresLayout = itemView.findViewById(R.id.tabs);
    }

    /**
     * position matters only for the extra view, which is made visible just for the first row
     * (position 0).
     */
    public void populate(final MovieModel customEntity, final Context context, final int position){

        unlikeButton.setTag(customEntity);
        infoButton.setTag(customEntity);
        layout.setTag(customEntity);
        genresLayout.setTag(customEntity);

        // Old tabs are removed before the new load starts, so a recycled card never shows the
        // previous movie's genres; setGenres clears them again itself.
        genresLayout.removeAllTabs();

        // The poster, rating and both buttons stay invisible until the load succeeds; onError does
        // nothing, so after a failure they stay hidden, while the title and vote text keep their
        // earlier values.
        imageView.setVisibility(View.INVISIBLE);
        ratingBar.setVisibility(View.INVISIBLE);
        unlikeButton.setVisibility(View.INVISIBLE);
        infoButton.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);

        imageView.setTag(customEntity);
        String url = "http://image.tmdb.org/t/p/w185" + customEntity.getPosterPath();
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

                imageView.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                unlikeButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);

                // Text and rating are filled only after the poster arrives, so the whole card
                // appears at once.
                titleText.setText(MovieUtils.getMovieTitle(context, customEntity, true));
                ratingText.setText(MovieUtils.getVoteAverage(context, customEntity));
                ratingBar.setRating(MovieUtils.getMovieRating(customEntity));

                setGenres(context, genresLayout, customEntity);

                // The extra view was hidden above for every row, so only position 0 shows it.
                if (position == 0) {
                    view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Builds one CustomTab per genre from the list MovieUtils returns, with 3 passed as the limit.
     * Each tab layout gets the rounded background and is tagged with the movie; for example, a
     * list of two genres gives two tabs, each tagged with the same MovieModel.
     */
    public void setGenres(final Context context, final TabLayout tabLayout, final MovieModel movieModel){

        tabLayout.removeAllTabs();

        List<String> genres = MovieUtils.getGenresFromMovie(movieModel, context, 3);

        for (int i=0; i<genres.size(); i++){

            String genre = genres.get(i);
            CustomTab customTab = new CustomTab(context);
            customTab.setText(genre);
            LinearLayout layout = customTab.getView();
            layout.setBackgroundResource(R.drawable.rounder_corner_button3);
            // Tagging with the movie instead of the genre name means a tab click here can reach
            // the movie but not the genre text.
            layout.setTag(movieModel);
            tabLayout.addTab(tabLayout.newTab().setCustomView(layout));

        }

    }
}
