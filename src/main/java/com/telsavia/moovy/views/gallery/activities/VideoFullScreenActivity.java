/*
 * Plays one YouTube video full screen. onCreate reads the video from the "url" extra and a start
 * offset from "seek", then initializes the layout's YouTubePlayerView; once the player is ready,
 * it goes full screen and loads the video from that offset. initVideoPlayer is a separate path
 * that places a YouTubePlayerFragment in the frame container, keeps the player in a field, and
 * closes the activity when full screen is left. Both paths ignore initialization failures.
 */
package com.telsavia.moovy.views.gallery.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telsavia.moovy.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoFullScreenActivity extends YouTubeBaseActivity {

    YouTubePlayerView youTubePlayerView;
    FrameLayout frameLayout;
    YouTubePlayer player;
    String url;
    int seek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full_screen);

        url = this.getIntent().getStringExtra("url");
        // A missing "seek" extra defaults to 0, so playback starts at the beginning.
        seek = this.getIntent().getIntExtra("seek" , 0);
        frameLayout = (FrameLayout)findViewById(R.id.youtube_fragment456);
        youTubePlayerView = (YouTubePlayerView)findViewById(R.id.youtube_fragment789);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.setFullscreen(true);
                // The second argument is the start time in milliseconds, so a seek of 90000 starts
                // playback 90 seconds in.
                youTubePlayer.loadVideo(url, seek);

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    /**
     * Unlike onCreate, this path loads the video with no offset and applies seek only once the
     * video has loaded.
     */
    private void initVideoPlayer() {
        YouTubePlayerFragment youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.youtube_fragment456, youTubePlayerFragment).commit();
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                // Stored so the state listener, which is not handed the player, can seek and play.
                player = youTubePlayer;
                youTubePlayer.setManageAudioFocus(true);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {

                        // Leaving full screen (b is false) finishes the activity and returns to
                        // the previous screen.
                        if (!b) {
                            finish();
                        }

                    }
                });
                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onLoaded(String s) {
                        // Seeks after loading because loadVideo(url) below starts at 0;
                        // seekToMillis moves to the offset and play then resumes playback.
                        player.seekToMillis(seek);
                        player.play();
                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {

                    }
                });
                youTubePlayer.setFullscreen(true);
                youTubePlayer.loadVideo(url);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }
}
