/*
 * Shows a grid of genre cards to pick from, with a GenresViewModel that loads the genres, tracks
 * selection, sets up a tutorial over the list and saves the answers. The view model is created
 * before the arguments are read, the views bound and the adapter built, since all of these read
 * it, and loading starts in onViewCreated. Genres arrive as whole lists through the view model's
 * subject, are observed on the main thread and are added to the adapter in one call. The next
 * button saves the answers and reports to QuestionsActivity, while the skip and back buttons both
 * move the activity on directly.
 */
package com.telsavia.moovy.views.questions.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telsavia.moovy.R;
import com.telsavia.moovy.main.fragments.BaseFragment;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.viewModels.questions.GenresViewModel;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GenresFragment extends BaseFragment implements QuestionsAdapter.OnCardClicked {
    QuestionsAdapter adapter;
    RecyclerView recyclerView;
    ImageView nextImage;
    Button skipButton;
    ImageView backButton;
    GenresViewModel viewModel;
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre,container,false);
        viewModel = new GenresViewModel(getActivity());
        initDataFromIntent();
        initViews(view);
        initAdapter();
        return view;
    }

    /**
     * Skipping is turned on only when the arguments hold "type" equal to "optional"; no arguments,
     * no key or any other value keep the view model's default.
     */
    private void initDataFromIntent() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            String type = bundle.getString("type");
            if(type!=null){
                if(type.equals("optional")) {
                    viewModel.setAllowSkip(true);
                }
            }
        }

    }

    private void initViews(View view) {
        nextImage = (ImageView)view.findViewById(R.id.nextImage);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        skipButton = (Button)view.findViewById(R.id.button6);
        backButton = (ImageView)view.findViewById(R.id.imageView3);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButtonClicked();
            }
        });
        if(viewModel.isAllowSkip()){
            backButton.setVisibility(View.VISIBLE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButtonClicked();
            }
        });

        // Back and skip both end in the same goToNextActivity call on the host activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClicked();
            }
        });

        // Runs last in initViews, once the RecyclerView has been found, because the tutorial is
        // given that view.
        viewModel.setTutorial(getActivity(),recyclerView);
    }

    private void backButtonClicked() {
        ((QuestionsActivity)getActivity()).goToNextActivity();
    }

    private void skipButtonClicked() {
        ((QuestionsActivity)getActivity()).goToNextActivity();
    }

    /**
     * Grid column count and adapter flag are read from the view model, so the layout of the cards
     * is set there.
     */
    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),viewModel.getNumOfColumns());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionsAdapter(getActivity(),viewModel.getAdapterFlag(),this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.getGenres();
    }

    /**
     * The chosen genres are saved before the host is notified; the host call is skipped if the
     * fragment is no longer attached.
     */
    private void nextButtonClicked() {
        viewModel.saveGenresAnswers(adapter,getActivity());
        if(getActivity()!=null){
            ((QuestionsActivity)getActivity()).genresFragmentFinished();
        }

    }


    @Override
    public void OnCardClicked(QuestionModel model) {
        // Taps are handed to the view model with the adapter and this fragment, so selection
        // handling lives in the view model.
        viewModel.setCardClicked(model,adapter,this);
    }

    public void showNextButton(){
        nextImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void subscribeForNetworkRequests() {
        // Results are delivered on the main thread; the stored subscription is the one
        // unsubscribeFromNetworkRequests cancels.
        subscription = viewModel.getSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GenresSubscriber());
    }

    @Override
    protected void unsubscribeFromNetworkRequests() {
        if(subscription!=null)
            subscription.unsubscribe();
    }

    @Override
    protected void reconnectWithNetworkRequests() {
        // Subscribes to a newly created subject rather than the old one, replacing the stored
        // subscription.
        subscription = viewModel.createSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GenresSubscriber());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model is released only when the fragment itself is destroyed, not when its view
        // is.
        viewModel.onDestroy();
    }

    public void hideNextButton() {
        nextImage.setVisibility(View.GONE);
    }


    /**
     * Receives whole lists of genres rather than single items; each callback hides the progress
     * dialog first.
     */
    private class GenresSubscriber extends Subscriber<List<QuestionModel>>{

        @Override
        public void onCompleted() {
            hideProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            hideProgressDialog();
            // An errored RxJava stream sends nothing further, so a new subject and subscription
            // are set up.
            reconnectWithNetworkRequests();
        }

        @Override
        public void onNext(List<QuestionModel> list) {
            hideProgressDialog();
            // The whole list is added to the adapter through the view model in one call.
            viewModel.addItems(adapter,list);
        }
    }
}
