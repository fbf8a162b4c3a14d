// Stand-in for the YouTube Android Player API, which no reachable registry serves (see README).
// It plays nothing: it keeps the player's state and calls the listeners when that state changes.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    public enum ErrorReason {
        UNAUTHORIZED_OVERLAY, NOT_PLAYABLE, UNKNOWN
    }

    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private int currentTimeMillis;
    private PlayerStateChangeListener stateChangeListener;
    private OnFullscreenListener fullscreenListener;

    /**
     * Unlike the YouTube Android Player API, whose loadVideo also starts playback, this stub
     * leaves the player paused until play() and reports loading and loaded at once.
     */
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        currentTimeMillis = 0;
        playing = false;
        if (stateChangeListener != null) {
            stateChangeListener.onLoading();
            stateChangeListener.onLoaded(videoId);
        }
    }

    public void loadVideo(String videoId, int timeMillis) {
        loadVideo(videoId);
        currentTimeMillis = timeMillis;
    }

    public String getVideoId() {
        return videoId;
    }

    public void play() {
        if (videoId != null && !playing) {
            playing = true;
            if (stateChangeListener != null) {
                stateChangeListener.onVideoStarted();
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Time never advances while playing here; it changes only through seekToMillis or the timed
     * loadVideo.
     */
    public int getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void seekToMillis(int millis) {
        currentTimeMillis = millis;
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreenControlFlags(int flags) {
    }

    public void setManageAudioFocus(boolean manage) {
    }

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
