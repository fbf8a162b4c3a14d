/*
 * Drives the favourite-actors question: it asks RepositoryManager for actors, receives them one at
 * a time from the repository subject, and adds each new one to a QuestionsAdapter. Card taps
 * toggle a checked flag and show or hide the fragment's next button. saveActorsAnswers appends
 * checked actors to the stored favourites and drops them from the stored potential favourites.
 * allowSkip must be set before getActors, since its value is sent with the request.
 */
package com.telsavia.moovy.viewModels.questions;

import android.content.Context;

import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;
import com.telsavia.moovy.views.questions.fragments.ActorsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class ActorsViewModel {

    /**
     * Used by addItem to read stored favourites.
     */
    private Context context;
    private PublishSubject<QuestionModel> subject;
    private RepositoryManager repositoryManager;
    private Subscription subscription;
    private boolean allowSkip;

    public ActorsViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();
        repositoryManager = RepositoryManager.getInstance();
        // The optional step emits 20 actors at once, more than observeOn takes without a buffer.
        subscription = repositoryManager.getSubject().onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(new RepositorySubscriber());
    }

    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private class RepositorySubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object responseObj) {
            if (responseObj == null) {
                return;
            }

            // Only single QuestionModel items are relayed; other objects on the repository subject
            // are ignored.
            if (responseObj instanceof QuestionModel) {
                subject.onNext((QuestionModel) responseObj);
            }
        }
    }

    public PublishSubject<QuestionModel> createSubject() {
        subject = PublishSubject.create();
        return subject;
    }

    public PublishSubject<QuestionModel> getSubject() {
        return subject;
    }

    /**
     * The current allowSkip value is sent along with the request.
     */
    public void getActors() {
        repositoryManager.getActorsRequest(context, isAllowSkip());
    }

    /**
     * The next button is shown if at least one card is checked after the toggle, hidden otherwise.
     */
    public void setCardClicked(QuestionModel model, QuestionsAdapter adapter, ActorsFragment view) {
        model.setChecked(!model.isChecked());
        adapter.notifyDataSetChanged();
        boolean noAnswer = true;
        for (int i = 0, size = adapter.entities.size(); i < size; i++) {
            if (adapter.entities.get(i).isChecked()) {
                view.showNextButton();
                noAnswer = false;
                break;
            }
        }
        if (noAnswer) {
            view.hideNextButton();
        }
    }

    /**
     * Checked actors are appended to whatever favourites are already stored; a null result starts
     * an empty list.
     */
    public void saveActorsAnswers(QuestionsAdapter adapter, Context c) {
        List<QuestionModel> favActorsList = repositoryManager.getFavouriteActors(c);
        if (favActorsList == null) {
            favActorsList = new ArrayList<>();
        }
        for (int i = 0; i < adapter.entities.size(); i++) {
            if (adapter.entities.get(i).isChecked()) {
                favActorsList.add(adapter.entities.get(i));
            }
        }
        repositoryManager.saveFavouriteActors(c, favActorsList);

        List<QuestionModel> potentialActorsList = repositoryManager.getPotentialFavouriteActors(c);
        if (potentialActorsList == null) {
            potentialActorsList = new ArrayList<>();
        }
        // Drops every potential favourite whose id matches a checked card; potentials [1,2,3] with
        // card 2 checked are saved as [1,3].
        for (int i = 0; i < potentialActorsList.size(); i++) {
            boolean toRemove = false;
            for (int j = 0; j < adapter.entities.size(); j++) {
                if (adapter.entities.get(j).isChecked()) {
                    if (potentialActorsList.get(i).getId() == adapter.entities.get(j).getId()) {
                        toRemove = true;
                        break;
                    }
                }
            }
            if (toRemove) {
                potentialActorsList.remove(i);
                // The element after the removed one now sits at i, so i is decremented to examine
                // it.
                i--;
            }
        }
        repositoryManager.savePotentialFavouriteActors(c, potentialActorsList);
    }

    public void addItem(QuestionsAdapter adapter, QuestionModel item) {
        // Items with no image URL are never shown.
        if (item == null || item.getImageUrl() == null) {
            return;
        }

        boolean exists = false;
        // An actor is added only if its id is neither on a card already nor among stored
        // favourites, so repeated deliveries of the same actor add one card.
        for (int i = 0; i < adapter.entities.size(); i++) {
            if (adapter.entities.get(i).getId() == item.getId()) {
                exists = true;
            }
        }
        if (!exists) {
            List<QuestionModel> alreadyFavourite = repositoryManager.getFavouriteActors(context);
            if (alreadyFavourite != null) {
                for (int i = 0; i < alreadyFavourite.size(); i++) {
                    if (alreadyFavourite.get(i).getId() == item.getId()) {
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                adapter.entities.add(item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getAdapterFlag() {
        return "actors";
    }

    /**
     * The actor grid is laid out in two columns.
     */
    public int getNumOfColumns() {
        return 2;
    }
}
