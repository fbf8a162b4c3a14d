/*
 * Backs the liked-movies gallery: it reads the liked list from RepositoryManager, narrows it to
 * one genre, fills a LikesAdapter, and moves a movie out of likes when the user marks it unliked
 * or seen. The constructor subscribes to the repository's subject on the Android main thread and
 * relays every non-null item to this object's own PublishSubject, which the screen takes through
 * createSubject or getSubject. onDestroy ends that subscription.
 */
package com.telsavia.moovy.viewModels.gallery;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;
import com.telsavia.moovy.views.gallery.adapters.LikesAdapter;
import com.telsavia.moovy.views.gallery.fragments.DialogGalleryFragment;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class LikesViewModel {

    private Context context;
    private PublishSubject<Object> subject;
    private RepositoryManager repositoryManager;
    private Subscription subscription;

    public LikesViewModel(Context context) {
        this.context = context;
        subject = PublishSubject.create();
        repositoryManager = RepositoryManager.getInstance();
        // observeOn moves delivery to the main thread, so whoever listens on subject may touch
        // views directly.
        subscription = repositoryManager.getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new RepositorySubscriber());
    }

    public void onDestroy() {
        if (subscription != null) {
            // Without this the repository subject keeps delivering to this object after the screen
            // is gone.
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

            // The field is read at delivery time, so after createSubject only the newest subject
            // receives items.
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

    public List<MovieModel> getLikes() {
        return repositoryManager.getLikes(context);
    }

    /**
     * Filters entities in place, so the caller's own list loses every movie lacking genreId;
     * genreId 0 keeps all of them.
     */
    public void loadLikes(List<MovieModel> entities, LikesAdapter adapter, int genreId) {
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
                        // Removal shifts the next movie into index j; with [A,B,C] and A removed,
                        // B is checked next at index 0.
                        j--;
                    }
                } else {
                    // A movie with no genre ids never matches a chosen genre.
                    entities.remove(j);
                    j--;
                }
            }
        }

        adapter.entities.clear();
        adapter.notifyDataSetChanged();
        // Walks backwards, so entities [A,B,C] end up in the adapter as C,B,A.
        for (int i = entities.size()-1; i >= 0; i--) {
            MovieModel likedMovie = entities.get(i);
            adapter.entities.add(likedMovie);
            // Each movie is appended last, so its position is getItemCount()-1.
            adapter.notifyItemInserted(adapter.getItemCount()-1);
        }
    }

    /**
     * Removing from likes before adding to unlikes moves the movie from one list to the other.
     */
    public void onUnlikeClicked(MovieModel movie) {
        repositoryManager.removeLike(context, movie);
        repositoryManager.addUnlike(context, movie);
    }

    public void onSeenClicked(MovieModel movie) {
        repositoryManager.removeLike(context, movie);
        repositoryManager.addSeen(context, movie);
    }

    /**
     * The movie goes into the arguments bundle under the key movie_model, and the dialog is shown
     * through the given fragment's manager with tag dialog.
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
