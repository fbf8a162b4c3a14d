// Stand-in for the YouTube Android Player API, which no reachable registry serves (see README).
package com.google.android.youtube.player;

/**
 * Loads a video's thumbnail into its view: here it only reports it loaded. Once released it
 * refuses further videos.
 */
public class YouTubeThumbnailLoader {

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    public enum ErrorReason {
        NETWORK_ERROR, UNKNOWN
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        if (released) {
            throw new IllegalStateException("this thumbnail loader has been released");
        }
        if (listener != null) {
            listener.onThumbnailLoaded(view, videoId);
        }
    }

    public void release() {
        released = true;
    }
}
