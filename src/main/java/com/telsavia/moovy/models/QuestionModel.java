/*
 * A plain mutable bean with no logic; every field keeps its Java default (0, null or false) until
 * a setter sets it.
 */
package com.telsavia.moovy.models;

/**
 * A question card: a genre or an actor, with the user's answer in checked.
 */
public class QuestionModel {

    /**
     * Compared with a movie's genre ids in MovieUtils and used as a tab's tag in MoviesFragment,
     * where 0 marks the All tab.
     */
    private int id;
    private String name;
    private String imageUrl;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
