/*
 * Shows a grid of actor cards to pick from, driven by an ActorsViewModel that loads the actors,
 * tracks card selection and saves the answers. onCreateView builds the view model first, then
 * reads the arguments, binds the views and creates the adapter, because each later step reads
 * settings from the view model; onViewCreated then asks it to load the actors. Actors arrive one
 * at a time through the view model's subject, are observed on the main thread and are added to the
 * adapter. The next button saves the answers and tells the hosting QuestionsActivity this step is
 * done, while skip moves the activity straight on.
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
import com.telsavia.moovy.viewModels.questions.ActorsViewModel;
import com.telsavia.moovy.views.questions.activities.QuestionsActivity;
import com.telsavia.moovy.views.questions.adapters.QuestionsAdapter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ActorsFragment extends BaseFragment implements QuestionsAdapter.OnCardClicked {

    ImageView nextImage;
    RecyclerView recyclerView;
    Button skipButton;
    QuestionsAdapter adapter;
    ActorsViewModel viewModel;
    private Subscription subscription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be created before initDataFromIntent and initViews, which set and read the skip
        // setting on it.
        viewModel = new ActorsViewModel(getActivity());
        View view = inflater.inflate(R.layout.fragment_actor,container,false);
        initDataFromIntent();
        initViews(view);
        initAdapter();
        return view;
    }

    /**
     * Skipping is turned on only when the arguments hold "type" equal to "optional"; missing
     * arguments, a missing key or any other value leave the view model's default in place.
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
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButtonClicked();
            }
        });
        // The skip button is only ever made visible here, never hidden, so when skipping is not
        // allowed its visibility is whatever the layout declares.
        if(viewModel.isAllowSkip()){
            skipButton.setVisibility(View.VISIBLE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButtonClicked();
            }
        });
    }

    /**
     * Casts the host to QuestionsActivity, so the fragment must be attached to that activity when
     * the button is pressed.
     */
    private void skipButtonClicked() {
        ((QuestionsActivity)getActivity()).goToNextActivity();
    }

    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        // The column count and the adapter flag both come from the view model, so the grid shape
        // and card style are decided there.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),viewModel.getNumOfColumns());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionsAdapter(getActivity(),viewModel.getAdapterFlag(),this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Answers are saved from the adapter's current items before the host is told; the null check
     * skips the host call if the fragment has already been detached.
     */
    private void nextButtonClicked() {
        viewModel.saveActorsAnswers(adapter,getActivity());
        if(getActivity()!=null){
            ((QuestionsActivity)getActivity()).actorsFragmentFinished();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.getActors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onDestroy();
    }

    @Override
    public void OnCardClicked(QuestionModel model) {
        // Card taps are passed on together with the adapter and this fragment, leaving all
        // selection handling to the view model.
        viewModel.setCardClicked(model,adapter,this);
    }

    public void showNextButton(){
        nextImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void subscribeForNetworkRequests() {
        // Items that the main-thread observer cannot keep up with are dropped rather than
        // buffered; the subscription is stored so unsubscribeFromNetworkRequests can cancel it.
        subscription = viewModel.getSubject().onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActorsSubscriber());
    }

    @Override
    protected void unsubscribeFromNetworkRequests() {
        // Guards against an unsubscribe before any subscription was made.
        if(subscription!=null)
            subscription.unsubscribe();
    }

    @Override
    protected void reconnectWithNetworkRequests() {
        // Subscribes to a fresh subject from the view model and replaces the stored subscription;
        // unlike subscribeForNetworkRequests, no backpressure dropping is applied.
        subscription = viewModel.createSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActorsSubscriber());
    }

    /**
     * Every callback hides the progress dialog first, so it closes on the first actor, on
     * completion or on an error.
     */
    private class ActorsSubscriber extends Subscriber<QuestionModel>{

        @Override
        public void onCompleted() {
            hideProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            hideProgressDialog();
            // In RxJava a stream that has sent an error delivers nothing more, so a new subject
            // and subscription are set up to keep receiving.
            reconnectWithNetworkRequests();
        }

        @Override
        public void onNext(QuestionModel questionModel) {
            hideProgressDialog();
            // Each call carries a single actor, appended to the adapter through the view model.
            viewModel.addItem(adapter,questionModel);
        }
    }

    public void hideNextButton() {
        nextImage.setVisibility(View.GONE);
    }
}
