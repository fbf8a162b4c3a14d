/*
 * Gson fills each entry from a credits response; profile_path is mapped by the annotation, and id
 * and name by their field names.
 */
package com.telsavia.moovy.models.creditsModel;

import com.google.gson.annotations.SerializedName;

/**
 * One cast member of a movie.
 */
public class Cast {

    private int id;
    private String name;
    @SerializedName("profile_path")
    private String profilePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePath() {
        return profilePath;
    }
}
