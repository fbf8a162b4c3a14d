/*
 * Picks the first screen after the welcome step. decideAction asks the repository for stored
 * favourite genres. If it gets a non-null result it starts the gallery screen; otherwise it starts
 * the questions screen with type "mandatory". Either way it finishes the current activity, so the
 * context given to the constructor must be an AppCompatActivity, because it is cast to one.
 */
package com.telsavia.moovy.viewModels.welcome;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;

import java.util.List;

public class WelcomeViewModel {

    private Context context;
    private RepositoryManager repositoryManager;

    public WelcomeViewModel(Context context) {
        this.context = context;
        this.repositoryManager = RepositoryManager.getInstance();
    }

    public  void decideAction()
    {
        List<QuestionModel> favouriteGenres = this.repositoryManager.getFavouriteGenres(this.context);
        AppCompatActivity activity = (AppCompatActivity) this.context;

        // An empty but non-null list still counts as having favourites and leads to the gallery.
        if(favouriteGenres!= null) {
            this.goToGallery(activity);
        } else {
            this.goToQuestions(activity, "mandatory");
        }
    }




//region navigation
    private void goToGallery(AppCompatActivity activity){
        Intent intent = new Intent(this.context, GalleryActivity.class);
        this.context.startActivity(intent);
        activity.finish();
    }

    private void goToQuestions(AppCompatActivity activity, String type){
        Intent intent = new Intent(this.context, QuestionsActivity.class);
        intent.putExtra("type" , type);
        this.context.startActivity(intent);
        activity.finish();
    }
//endregion
}
