/*
 * A RecyclerView adapter for MovieModel rows in the item_like layout, each with unlike, seen and
 * info buttons. Unlike and seen take the row out of the public entities list at once, then pass
 * the movie to their own listener. Info and a tap on the row only call the info listener. Every
 * handler casts the clicked view's tag to MovieModel, so the model reported is whatever tag that
 * view carries.
 */
package com.telsavia.moovy.views.gallery.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.views.gallery.viewHolders.LikesViewHolder;

import java.util.ArrayList;

public class LikesAdapter extends BaseLikesRecyclerAdapter<LikesViewHolder> {

    @Override
    public MovieModel getItem(int position) {
        // Null only for an empty list; any other invalid position throws from ArrayList.get.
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

    public interface OnSeenClicked {
        void OnSeenClicked(MovieModel movieModel);
    }


    private LayoutInflater inflater;
    public ArrayList<MovieModel> entities;
    private Activity activity;
    private OnUnlikeClicked unlikeListener;
    private OnSeenClicked seenListener;
    private OnInfoClicked infoListener;

    public LikesAdapter(Activity activity, OnUnlikeClicked unlikeListener, OnSeenClicked seenListener , OnInfoClicked infoListener) {
        this.activity = activity;
        this.unlikeListener = unlikeListener;
        this.seenListener = seenListener;
        this.infoListener = infoListener;
        this.inflater = activity.getLayoutInflater();
        this.entities = new ArrayList<>();
    }

    @Override
    public LikesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.item_like, parent, false);
        return new LikesViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(LikesViewHolder holder, int position) {
        holder.populate(entities.get(position) , this.activity, position);


        // Listeners are set again on each bind, replacing the old ones, because a recycled holder
        // may now show a different row.
        holder.unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position goes stale after earlier removals. With rows 0 to 4,
                // removing row 1 moves the old row 3 to position 2, so the current adapter
                // position is read at click time.
                int position = holder.getAdapterPosition();
                // A row that is already leaving the list has no position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                entities.remove(position);
                // The list changes before notifyItemRemoved, so the item count already matches
                // when the RecyclerView animates the removal.
                notifyItemRemoved(position);
                MovieModel model = (MovieModel)v.getTag();
                // The listener runs after the row has left the list, and receives the movie from
                // the button's tag.
                unlikeListener.OnUnlikeClicked(model);
            }
        });

        holder.seenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row that is already leaving the list has no position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                entities.remove(position);
                notifyItemRemoved(position);
                MovieModel model = (MovieModel)v.getTag();
                seenListener.OnSeenClicked(model);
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
