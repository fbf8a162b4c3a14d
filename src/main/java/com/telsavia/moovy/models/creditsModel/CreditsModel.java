package com.telsavia.moovy.models.creditsModel;

import java.util.List;

/**
 * The credits of a movie; Gson makes cast an ArrayList.
 */
public class CreditsModel {

    private List<Cast> cast;

    public List<Cast> getCast() {
        return cast;
    }
}
