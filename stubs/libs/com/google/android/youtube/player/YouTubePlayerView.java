// Stand-in for the YouTube Android Player API, which no reachable registry serves (see README).
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that hands its player to the listener at once.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    public YouTubePlayer getPlayer() {
        return player;
    }
}
