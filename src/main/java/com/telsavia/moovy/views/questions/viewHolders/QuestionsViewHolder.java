/*
 * Binds one question card: its name text, a selection icon and border, and a network image loaded
 * with Picasso. The constructor looks up the card's views once, and populate refreshes them for
 * whichever QuestionModel the row now shows. Both the checked and the unchecked path set the
 * border and the icon, so a reused row never keeps the state of the item it showed before.
 */
package com.telsavia.moovy.views.questions.viewHolders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.utils.ImageUtils;
import com.telsavia.moovy.main.utils.PercentageCropImageView;
import com.telsavia.moovy.models.QuestionModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QuestionsViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    public PercentageCropImageView imageView;
    ImageView iconImage;
    ConstraintLayout constraintLayout;
    ImageView borderImage;

    public QuestionsViewHolder(View itemView) {
        super(itemView);
        constraintLayout = (ConstraintLayout)itemView.findViewById(R.id.constraintLayout);
        textView = (TextView)itemView.findViewById(R.id.item_card_textview);
        imageView = (PercentageCropImageView) itemView.findViewById(R.id.imageView4);
        iconImage = (ImageView)itemView.findViewById(R.id.imageView5);
        borderImage = (ImageView)itemView.findViewById(R.id.imageView10);
    }

    /**
     * The type must not be null, since equals is called on it; "genres" selects the check-circle
     * icons and any other value selects the heart icons, while a checked card shows the border in
     * both cases.
     */
    public void populate(QuestionModel questionModel,Context context,String type){
        // The model is stored as the tag of both the row and the image, so code holding either
        // view can read it back.
        itemView.setTag(questionModel);
        imageView.setTag(questionModel);
        textView.setText(questionModel.getName());
        if(type.equals("genres")){
            if(questionModel.isChecked()){
                borderImage.setVisibility(View.VISIBLE);
                iconImage.setImageResource(R.drawable.ic_check_circle_filled);
            }
            else {
                borderImage.setVisibility(View.GONE);
                iconImage.setImageResource(R.drawable.circle_question);
            }
        }
        else {
            if(questionModel.isChecked()){
                borderImage.setVisibility(View.VISIBLE);
                iconImage.setImageResource(R.drawable.heart_hover_icon);
            }
            else {
                borderImage.setVisibility(View.GONE);
                iconImage.setImageResource(R.drawable.heart_icon);
            }
        }

        // The image is resized to 400 by 400 before display; the callback changes it only after a
        // successful load, and a failed load leaves the view as it is.
        Picasso.with(context).load(questionModel.getImageUrl()).resize(400,400).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The offset is set to zero before the rounded copy is built from the image view's
                // current contents.
                imageView.setCropYCenterOffsetPct(0f);
                imageView.setImageDrawable(ImageUtils.getRoundedImage(context,imageView));
                // Starts a delayed transition on the card layout so that the next layout changes
                // inside it are animated.
                TransitionManager.beginDelayedTransition(constraintLayout);
            }

            @Override
            public void onError() {

            }
        });
    }


}
