/*
 * A RecyclerView adapter that shows Cast entries in item_actor rows and reports a tap on a row to
 * the OnCardClicked listener given at construction. The public entities list starts empty and is
 * the adapter's only data source.
 */
package com.telsavia.moovy.views.gallery.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.views.gallery.viewHolders.ActorsViewHolder;

import java.util.ArrayList;

public class ActorsAdapter extends BaseActorsRecyclerAdapter<ActorsViewHolder> implements View.OnClickListener {

    @Override
    public Cast getItem(int position) {
        // Returns null only when the list is empty; any other out-of-range position throws from
        // ArrayList.get.
        if (entities.size() > 0) {
            return entities.get(position);
        }
        return null;
    }

    public interface OnCardClicked {
        void OnCardClicked(Cast on);
    }

    private LayoutInflater inflater;
    public ArrayList<Cast> entities;
    private Activity activity;
    private OnCardClicked listener;

    public ActorsAdapter(Activity activity, OnCardClicked listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = activity.getLayoutInflater();
        this.entities = new ArrayList<>();
    }

    @Override
    public ActorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.item_actor, parent, false);
        // One listener, this adapter, serves every row, and the tapped item comes from the view's
        // tag rather than from a position.
        convertView.setOnClickListener(this);
        ActorsViewHolder viewHolder = new ActorsViewHolder(convertView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ActorsViewHolder holder, int position) {
        holder.populate(entities.get(position) , this.activity, position);
    }

    @Override
    public void onClick(View v) {
        // Rows whose tag is not a Cast, including a null tag, are ignored.
        if (v.getTag() instanceof Cast) {
            Cast ac = (Cast) v.getTag();
            listener.OnCardClicked(ac);
        }
    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }

}
