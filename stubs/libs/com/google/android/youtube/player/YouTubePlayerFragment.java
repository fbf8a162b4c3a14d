// Stand-in for the YouTube Android Player API, which no reachable registry serves (see README).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A platform fragment showing a YouTubePlayerView; it hands its player to the listener at once.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer();

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    public YouTubePlayer getPlayer() {
        return player;
    }
}
