package com.telsavia.moovy.main.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the app's screens. A screen subscribes to its view model once its view exists (its
 * onCreateView has made the view model, and results arrive later on the main thread) and
 * unsubscribes when it stops or the view goes; started again, it reconnects to a new subject.
 */
public abstract class BaseFragment extends Fragment {

    private boolean stopped;

    protected abstract void subscribeForNetworkRequests();

    protected abstract void unsubscribeFromNetworkRequests();

    protected abstract void reconnectWithNetworkRequests();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeForNetworkRequests();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            reconnectWithNetworkRequests();
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        unsubscribeFromNetworkRequests();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        unsubscribeFromNetworkRequests();
        super.onDestroyView();
    }

    /**
     * The screens show their own progress bars, so no progress dialog is open to hide.
     */
    protected void hideProgressDialog() {
    }
}
