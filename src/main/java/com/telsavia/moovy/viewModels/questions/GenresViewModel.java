/*
 * Drives the favourite-genres question: it requests genres from RepositoryManager, receives them
 * as one list on the main thread, and relays that list to a PublishSubject for the screen. When
 * allowSkip is true, genres already saved as favourites arrive pre-checked. Card taps toggle
 * selection and the fragment's next button. saveGenresAnswers stores only the checked genres.
 * setTutorial shows a one-time highlight, stored through repository flags, over a given view.
 */
package com.telsavia.moovy.viewModels.questions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;
import com.telsavia.moovy.views.questions.fragments.GenresFragment;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class GenresViewModel {

    private Context context;
    private PublishSubject<List<QuestionModel>> subject;
    private RepositoryManager repositoryManager;
    private Subscription subscription;
    boolean allowSkip;

    public GenresViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();
        repositoryManager = RepositoryManager.getInstance();
        // No backpressure buffer is used here, since genres come as one list rather than as many
        // items.
        subscription = repositoryManager.getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new RepositorySubscriber());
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

            try {
                // Any List on the repository subject is taken as a genre list.
                if (responseObj instanceof List) {
                    List<QuestionModel> genres = (List<QuestionModel>) responseObj;
                    // With allowSkip set, each stored favourite checks the incoming genre with the
                    // same id; favourites with ids 28 and 35 check only those cards.
                    if (isAllowSkip()) {
                        List<QuestionModel> favGenresList = repositoryManager.getFavouriteGenres(context);

                        for (int i = 0; i < favGenresList.size(); i++) {
                            for (int j = 0; j < genres.size(); j++) {
                                if (favGenresList.get(i).getId() == genres.get(j).getId()) {
                                    genres.get(j).setChecked(true);
                                    // Stops at the first match, so each favourite checks at most
                                    // one genre.
                                    break;
                                }
                            }
                        }
                    }
                    // The same list object, with its checked flags changed, is passed on.
                    subject.onNext(genres);
                }
            } catch (ClassCastException e) {
                // the list does not hold genres; ignore it
            }
        }
    }

    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Replacing the subject cuts off subscribers of the previous one, because RepositorySubscriber
     * reads the field on each delivery.
     */
    public PublishSubject<List<QuestionModel>> createSubject() {
        subject = PublishSubject.create();
        return subject;
    }

    public PublishSubject<List<QuestionModel>> getSubject() {
        return subject;
    }

    public void getGenres() {
        repositoryManager.requestGenres(context);
    }

    /**
     * After the toggle, the next button is visible while any card is checked and hidden once none
     * are.
     */
    public void setCardClicked(QuestionModel model, QuestionsAdapter adapter, GenresFragment view) {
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
     * A new list holding only the checked genres is saved, unlike the actors step, which appends
     * to stored answers.
     */
    public void saveGenresAnswers(QuestionsAdapter adapter, Context c) {
        List<QuestionModel> favGenres = new ArrayList<>();
        for (int i = 0; i < adapter.entities.size(); i++) {
            if (adapter.entities.get(i).isChecked()) {
                favGenres.add(adapter.entities.get(i));
            }
        }
        repositoryManager.saveFavouriteGenres(c, favGenres);
    }

    /**
     * Appends every question with no duplicate check; a null list is ignored.
     */
    public void addItems(QuestionsAdapter adapter, List<QuestionModel> questions) {
        if (questions == null) {
            return;
        }

        adapter.entities.addAll(questions);
        adapter.notifyDataSetChanged();
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getAdapterFlag() {
        return "genres";
    }

    public int getNumOfColumns() {
        return 2;
    }

    /**
     * The tutorial is shown only while the repository reports the tutorial_genres flag as unset.
     */
    public void setTutorial(Activity activity, View view) {
        boolean saveTutorial = repositoryManager.hasTutorial(context, "tutorial_genres", "tutorial_genres");

        if(!saveTutorial) {
            // cancelable(false) leaves tapping the target as the only way to dismiss the
            // highlight.
            TapTargetView.showFor(
                    activity,
                    TapTarget.forView(view, "Genres", "Choose Your Favourite Genres")
                            .outerCircleColor(R.color.colorAccentDark)
                            .outerCircleAlpha(0.90f)
                            .targetCircleColor(R.color.colorAccentLight)
                            .titleTextSize(32)
                            .titleTextColor(R.color.colorPrimary)
                            .descriptionTextSize(18)
                            .descriptionTextColor(R.color.colorPrimaryLight)
                            .textTypeface(Typeface.SANS_SERIF)
                            .dimColor(R.color.colorAccentDark)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(false)
                            .icon(ContextCompat.getDrawable(activity , R.mipmap.ic_launcher))
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            // Records the flag that setTutorial checks, so the highlight is not
                            // shown again once the target is tapped.
                            repositoryManager.setTutorial(context, "tutorial_genres", "tutorial_genres", true);
                        }
                    });
        }
    }
}
