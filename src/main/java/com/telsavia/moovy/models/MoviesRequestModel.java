package com.telsavia.moovy.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of movies from discover, similar or recommendations.
 */
public class MoviesRequestModel {

    private List<MovieModel> results;
    @SerializedName("total_pages")
    private int totalPages;

    public List<MovieModel> getResults() {
        return results;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
