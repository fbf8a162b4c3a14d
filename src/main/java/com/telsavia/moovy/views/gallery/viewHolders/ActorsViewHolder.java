/*
 * Binds one cast member to a gallery card. The item view is tagged with the Cast, and the profile
 * image is loaded with Picasso from a fixed base URL plus the profile path, resized to 400×400.
 * Only after the image arrives is the crop offset reset, the image swapped for a rounded copy and
 * the actor's name written.
 */
package com.telsavia.moovy.views.gallery.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.utils.ImageUtils;
import com.telsavia.moovy.main.utils.PercentageCropImageView;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ActorsViewHolder extends RecyclerView.ViewHolder {

    TextView textView;
    ImageView borderImage;
    public PercentageCropImageView imageView;

    public ActorsViewHolder(View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.item_card_textview);
        imageView = itemView.findViewById(R.id.imageView4);
        borderImage = itemView.findViewById(R.id.imageView9);

    }

    /**
     * The name is written only in the success callback, so when the image load fails this call
     * leaves the text view as it was.
     */
    public void populate(final Cast customEntity, final Context context, final int position){
        itemView.setTag(customEntity);
        String url = "http://image.tmdb.org/t/p/w185" + customEntity.getProfilePath();
        Picasso.with(context).load(url).resize(400,400).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

                imageView.setCropYCenterOffsetPct(0);
                // The rounded drawable is built from the image view itself, which is why this must
                // run after Picasso has filled it rather than before the load.
                imageView.setImageDrawable(ImageUtils.getRoundedImage(context, imageView));
                textView.setText(customEntity.getName());

            }

            @Override
            public void onError() {

            }
        });
    }

}
