/*
 * A base RecyclerView adapter for cast lists that adds getItem, which returns the Cast at a given
 * position.
 */
package com.telsavia.moovy.views.gallery.adapters;

import android.support.v7.widget.RecyclerView;

import com.telsavia.moovy.models.creditsModel.Cast;

public abstract class BaseActorsRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {
    public abstract Cast getItem(int position);
}
