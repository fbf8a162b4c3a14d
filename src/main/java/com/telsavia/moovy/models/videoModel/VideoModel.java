package com.telsavia.moovy.models.videoModel;

import java.util.List;

/**
 * The videos of a movie; key is the YouTube video id.
 */
public class VideoModel {

    private List<Video> results;

    public List<Video> getResults() {
        return results;
    }

    public static class Video {

        private String key;

        public String getKey() {
            return key;
        }
    }
}
