/*
 * Adds position-based access to the QuestionModel behind a row, so code holding only the base
 * adapter type can look items up.
 */
package com.telsavia.moovy.views.questions.adapters;

import android.support.v7.widget.RecyclerView;

import com.telsavia.moovy.models.QuestionModel;

public abstract class BaseQuestionsRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract QuestionModel getItem (int position);

}
