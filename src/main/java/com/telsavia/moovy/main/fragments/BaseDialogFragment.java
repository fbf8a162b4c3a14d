package com.telsavia.moovy.main.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the app's dialogs. A dialog subscribes to its view model once its view exists (its
 * onCreateView has made the view model, and results arrive later on the main thread) and
 * unsubscribes when the view goes.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void subscribeForNetworkRequests();

    protected abstract void unsubscribeFromNetworkRequests();

    protected abstract void reconnectWithNetworkRequests();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeForNetworkRequests();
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
