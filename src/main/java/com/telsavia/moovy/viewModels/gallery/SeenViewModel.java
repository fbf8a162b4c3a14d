/*
 * Backs the seen-movies gallery in the same way the likes screen is backed: it loads seen movies
 * from RepositoryManager, keeps those of one genre, and fills a SeenAdapter. Repository items
 * arrive on the main thread and are relayed, when not null, to a PublishSubject that createSubject
 * can replace. Marking a movie unliked moves it from the seen list to the unlike list. onDestroy
 * must run to stop the repository subscription.
 */
package com.telsavia.moovy.viewModels.gallery;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.gallery.adapters.SeenAdapter;
import com.telsavia.moovy.views.gallery.fragments.DialogGalleryFragment;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class SeenViewModel {

    private Context context;
    private RepositoryManager repositoryManager;
    private PublishSubject<Object> subject;
    private Subscription subscription;

    public SeenViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();
        repositoryManager = RepositoryManager.getInstance();
        // The subscription is kept so onDestroy can cancel it.
        subscription = repositoryManager.getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new RepositorySubscriber());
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

            // Uses whatever subject the field holds now, so subscribers of a subject replaced by
            // createSubject stop getting items.
            subject.onNext(responseObj);
        }
    }

    public PublishSubject<Object> createSubject() {
        subject = PublishSubject.create();
        return subject;
    }

    public PublishSubject<Object> getSubject() {
        return subject;
    }

    public List<MovieModel> getSeens() {
        return repositoryManager.getSeens(context);
    }

    /**
     * The caller's list is changed: movies without genreId among their first three genre ids are
     * removed. Passing 0 skips filtering.
     */
    public void loadSeens(List<MovieModel> entities, SeenAdapter adapter, int genreId) {
        if (entities == null) {
            return;
        }

        if (genreId != 0) {
            for (int j = 0; j < entities.size(); j++) {
                boolean genreExists = false;
                List<Integer> ids = entities.get(j).getGenreIds();
                if (ids != null) {
                    // only the first three genres of a movie are considered
                    for (int i = 0, size = ids.size() < 3 ? ids.size() : 3; i < size; i++) {
                        if (ids.get(i) == genreId) {
                            genreExists = true;
                            break;
                        }
                    }
                    if (!genreExists) {
                        entities.remove(j);
                        j--;
                    }
                } else {
                    entities.remove(j);
                    // Stepping back keeps the movie that slid into index j from being skipped.
                    j--;
                }
            }
        }

        adapter.entities.clear();
        adapter.notifyDataSetChanged();
        // Reverse walk, so [A,B,C] is shown as C,B,A.
        for (int i = entities.size()-1; i >= 0; i--) {
            MovieModel seenMovie = entities.get(i);
            adapter.entities.add(seenMovie);
        }

        // One full refresh after all adds, rather than a notify per item.
        adapter.notifyDataSetChanged();
    }

    /**
     * The movie leaves the seen list first, then is recorded as unliked.
     */
    public void onUnlikeClicked(MovieModel movie) {
        repositoryManager.removeSeen(context, movie);
        repositoryManager.addUnlike(context, movie);
    }

    /**
     * Passes the movie as a Parcelable under movie_model to a dialog shown with tag dialog.
     */
    public void onInfoClicked(MovieModel movie, Fragment fragment) {
        DialogGalleryFragment dialog = new DialogGalleryFragment();
        Bundle b = new Bundle();
        b.putParcelable("movie_model", movie);
        dialog.setArguments(b);
        dialog.show(fragment.getFragmentManager(), "dialog");
    }

    public List<QuestionModel> getGenres() {
        return repositoryManager.getGenres(context);
    }



}
