/*
 * Shows a list of QuestionModel cards in a RecyclerView. Each row is inflated from item_question
 * and filled by QuestionsViewHolder with the model, the activity and the type string given at
 * construction. Taps on the row root and on the holder's image both reach onClick, which passes
 * the tapped view's QuestionModel tag to the OnCardClicked listener.
 */
package com.telsavia.moovy.views.questions.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.views.questions.viewHolders.QuestionsViewHolder;

import java.util.ArrayList;

public class QuestionsAdapter extends BaseQuestionsRecyclerAdapter<QuestionsViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Public and created empty; the adapter never adds to it, so callers fill it and must notify
     * the adapter themselves.
     */
    public ArrayList<QuestionModel> entities;
    private OnCardClicked listener;
    String type;

    public QuestionsAdapter(Activity activity, String type, OnCardClicked listener){

        this.activity = activity;
        this.listener = listener;
        inflater = activity.getLayoutInflater();
        entities = new ArrayList<>();
        this.type = type;

    }

    @Override
    public QuestionModel getItem(int position) {

        // An empty list gives null for any position, but a non-empty list with an out-of-range
        // position throws IndexOutOfBoundsException.
        if (entities.size() > 0) {
            return entities.get(position);
        } else {
            return null;
        }

    }

    @Override
    public QuestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_question, parent, false);
        // This adapter is the click listener for both the row root and, after binding, the
        // holder's image, so either tap goes through onClick.
        view.setOnClickListener(this);

        return new QuestionsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(QuestionsViewHolder holder, int position) {

        holder.populate(entities.get(position), activity, type);
        holder.imageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The instanceof check drops clicks on views that carry no QuestionModel tag, including a
        // null tag, so the listener is called only with a real model.
        if (view.getTag() instanceof QuestionModel) {
            QuestionModel questionModel = (QuestionModel) view.getTag();
            listener.OnCardClicked(questionModel);
        }

    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public interface OnCardClicked{
        void OnCardClicked(QuestionModel questionModel);
    }

}
