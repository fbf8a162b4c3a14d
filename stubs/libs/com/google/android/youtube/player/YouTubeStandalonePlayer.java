// Stand-in for the YouTube Android Player API, which no reachable registry serves (see README).
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /**
     * An intent that opens the video in a YouTube player, starting at timeMillis.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.putExtra("video_id", videoId);
        intent.putExtra("start_time_millis", timeMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightboxMode);
        return intent;
    }
}
