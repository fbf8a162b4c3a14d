/*
 * A RecyclerView adapter for MovieModel rows in the item_seen layout, each with an unlike button
 * and an info button. Unlike takes the row out of the public entities list, then reports the movie
 * to its listener. Info and a tap on the row only call the info listener, and each handler takes
 * the movie from the clicked view's tag.
 */
package com.telsavia.moovy.views.gallery.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.views.gallery.viewHolders.SeenViewHolder;

import java.util.ArrayList;

public class SeenAdapter extends BaseSeenRecyclerAdapter<SeenViewHolder> {

    @Override
    public MovieModel getItem(int position) {
        // Returns null for an empty list; any other invalid position throws from ArrayList.get.
        if (entities.size() > 0) {
            return entities.get(position);
        }
        return null;
    }

    public interface OnUnlikeClicked {
        void OnUnlikeClicked(MovieModel movieModel);
    }

    public interface OnInfoClicked {
        void OnInfoClicked(MovieModel movieModel);
    }

    private LayoutInflater inflater;
    public ArrayList<MovieModel> entities;
    private Activity activity;
    private OnUnlikeClicked unlikeListener;
    private OnInfoClicked infoListener;

    public SeenAdapter(Activity activity, OnUnlikeClicked unlikeListener, OnInfoClicked infoListener) {
        this.activity = activity;
        this.unlikeListener = unlikeListener;
        this.infoListener = infoListener;
        this.inflater = activity.getLayoutInflater();
        this.entities = new ArrayList<>();
    }

    @Override
    public SeenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.item_seen, parent, false);
        return new SeenViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SeenViewHolder holder, int position) {
        holder.populate(entities.get(position) , this.activity , position);



        // Set on each bind, so a recycled holder's button acts on the row it currently shows.
        holder.unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time keeps removals correct after earlier rows are
                // gone. For example, if row 0 of 3 is removed, the row bound at 2 is now at 1.
                int position = holder.getAdapterPosition();
                // A row that is already leaving the list has no position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                entities.remove(position);
                notifyItemRemoved(position);
                MovieModel model = (MovieModel)v.getTag();
                // Called after removal, with the model taken from the button's tag rather than
                // from entities, which no longer holds it.
                unlikeListener.OnUnlikeClicked(model);
            }
        });

        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieModel model = (MovieModel)v.getTag();
                infoListener.OnInfoClicked(model);
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieModel model = (MovieModel)v.getTag();
                infoListener.OnInfoClicked(model);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }
}
