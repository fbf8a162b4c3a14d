/*
 * A base RecyclerView adapter that adds getItem, which returns the MovieModel at a given position.
 */
package com.telsavia.moovy.views.gallery.adapters;

import android.support.v7.widget.RecyclerView;

import com.telsavia.moovy.models.MovieModel;

public abstract class BaseLikesRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {
    public abstract MovieModel getItem(int position);
}
