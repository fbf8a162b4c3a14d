/*
 * Binds one liked movie to a card with a poster, title, vote text, rating bar, up to three genre
 * tabs and three action buttons. populate tags the buttons and layout with the MovieModel, hides
 * the poster, rating and buttons, and starts a Picasso poster load. The success callback shows
 * them again and fills the title, vote text, rating and genre tabs. The buttons and layout are
 * public fields, while the other views stay package-visible.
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

public class LikesViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView titleText, ratingText;
    RatingBar ratingBar;
    View view;

    /**
     * Exposed so code outside the holder can attach listeners; populate tags each button with the
     * bound movie so a click can find it.
     */
    public FloatingActionButton unlikeButton;
    public FloatingActionButton seenButton;
    public FloatingActionButton infoButton;
    public ConstraintLayout layout;

    TabLayout genresLayout;

    public LikesViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.imageView8);
        titleText = itemView.findViewById(R.id.textView2);
        ratingText = itemView.findViewById(R.id.textView7);
        view = itemView.findViewById(R.id.view3);

        ratingBar = itemView.findViewById(R.id.ratingBar);

        unlikeButton = itemView.findViewById(R.id.floatingActionButton3);
        seenButton = itemView.findViewById(R.id.floatingActionButton2);
        infoButton = itemView.findViewById(R.id.floatingActionButton4);

        layout = itemView.findViewById(R.id.constraintLayout2);

        genresLayout = itemView.findViewById(R.id.tabs);
    }

    /**
     * position matters only for the extra view, which is shown just for the first row (position
     * 0).
     */
    public void populate(final MovieModel customEntity, final Context context, final int position){

        unlikeButton.setTag(customEntity);
        seenButton.setTag(customEntity);
        infoButton.setTag(customEntity);
        layout.setTag(customEntity);

        // Clearing here stops a recycled holder from showing the previous movie's genres while the
        // new poster loads; setGenres clears the tabs again before it adds new ones.
        genresLayout.removeAllTabs();

        // Everything is hidden until the poster loads, and onError shows nothing again, so a
        // failed load leaves the image, rating bar and buttons invisible. The title and vote text
        // are not hidden, so they keep their old values until a load succeeds.
        imageView.setVisibility(View.INVISIBLE);
        ratingBar.setVisibility(View.INVISIBLE);
        unlikeButton.setVisibility(View.INVISIBLE);
        seenButton.setVisibility(View.INVISIBLE);
        infoButton.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);

        imageView.setTag(customEntity);
        String url = "http://image.tmdb.org/t/p/w185" + customEntity.getPosterPath();
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

                // The unlike, seen and info buttons return together with the poster, so they never
                // show over an empty image slot.
                imageView.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                unlikeButton.setVisibility(View.VISIBLE);
                seenButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);

                titleText.setText(MovieUtils.getMovieTitle(context, customEntity, true));
                ratingText.setText(MovieUtils.getVoteAverage(context, customEntity));
                ratingBar.setRating(MovieUtils.getMovieRating(customEntity));

                setGenres(context, genresLayout, customEntity);

                // Every row has its extra view set invisible above, so only position 0 gets it
                // back; with no else branch, a recycled holder at any other position stays hidden.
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
     * Rebuilds the tab strip from the genres MovieUtils returns for this movie, with 3 passed as
     * the limit. Each genre becomes a CustomTab whose layout gets a rounded background and becomes
     * the tab's custom view; for example, two genres give two tabs, in list order.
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
            // The genre tab is tagged with its genre name, unlike the seen list, which tags its
            // genre tabs with the movie.
            layout.setTag(genre);
            tabLayout.addTab(tabLayout.newTab().setCustomView(layout));

        }

    }

}
