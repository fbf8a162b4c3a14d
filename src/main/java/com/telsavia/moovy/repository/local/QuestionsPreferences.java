/*
 * Stores the user's favourite genres, favourite actors and potential favourite actors as
 * Gson-encoded JSON lists, each in its own private SharedPreferences file under a key matching the
 * file name. Getters return null when nothing was saved, and the has methods report only whether a
 * value exists, without parsing it. addFavouriteActor and addPotentialFavouriteActor read, extend
 * and rewrite the stored lists. Adding a potential actor is refused when that actor is already in
 * the favourite list at the time of the call.
 */
package com.telsavia.moovy.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavia.moovy.models.QuestionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionsPreferences {

    /**
     * Each constant names a preference file; the key inside it is written as the same literal in
     * the methods.
     */
    private static final String PREF_GENRES = "genres";
    private static final String PREF_ACTORS = "actors";
    private static final String PREF_POTENTIAL_ACTORS = "potential_actors";
    private static final String PREF_REQUEST_RATING = "request_rating";

    public static List<QuestionModel> getFavouriteGenres(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_GENRES, Context.MODE_PRIVATE);
        String json = preferences.getString("genres", null);
        if(json != null) {
            Gson gson = new Gson();
            // TypeToken keeps the QuestionModel element type, so Gson rebuilds typed objects
            // instead of maps.
            Type type = new TypeToken<ArrayList<QuestionModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * Only checks that a string was stored, so a saved empty list still counts because it is
     * stored as "[]".
     */
    public static boolean hasFavouriteGenres(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_GENRES, Context.MODE_PRIVATE);
        String json = preferences.getString("genres", null);
        return json != null;
    }

    /**
     * Replaces the whole stored list; apply() makes it visible to later reads at once and writes
     * to disk in the background.
     */
    public static void setFavouriteGenres(Context context, List<QuestionModel> genres ) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_GENRES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(genres);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("genres", json);
        editor.apply();
    }

    public static List<QuestionModel> getFavouriteActors(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_ACTORS, Context.MODE_PRIVATE);
        String json = preferences.getString("actors", null);
        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<QuestionModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static List<QuestionModel> getPotentialFavouriteActors(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_POTENTIAL_ACTORS, Context.MODE_PRIVATE);
        String json = preferences.getString("potential_actors", null);
        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<QuestionModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static boolean hasFavouriteActors(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_ACTORS, Context.MODE_PRIVATE);
        String json = preferences.getString("actors", null);
        return json != null;
    }

    public static void setFavouriteActors(Context context, List<QuestionModel> actors ) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_ACTORS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(actors);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("actors", json);
        editor.apply();
    }

    public static void setPotentialFavouriteActors(Context context, List<QuestionModel> actors ) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_POTENTIAL_ACTORS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(actors);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("potential_actors", json);
        editor.apply();
    }

    /**
     * Ignores null and appends the actor only if no stored favourite has the same id, then
     * rewrites the whole list.
     */
    public static void addFavouriteActor(Context context, QuestionModel model) {
        if(model != null) {
            List<QuestionModel> actors = getFavouriteActors(context);
            if (actors == null) {
                actors = new ArrayList<>();
            }
            boolean has = false;
            for (int i = 0; i < actors.size(); i++) {
                if (actors.get(i).getId() == model.getId()) {
                    has = true;
                }
            }

            if (!has) {
                actors.add(model);
                setFavouriteActors(context, actors);
            }
        }
    }

    /**
     * Two checks guard the add: the actor must not be a favourite and must not already be a
     * potential. For example, with favourite ids 3 and 7 and potential id 9, adding 7 or 9 changes
     * nothing, while adding 12 saves potentials 9 and 12.
     */
    public static void addPotentialFavouriteActor(Context context, QuestionModel model) {
        if(model != null) {
            // Reads the favourite list, not the potential one, so that actors who are already
            // favourites are left out.
            List<QuestionModel> actors = getFavouriteActors(context);
            if (actors == null) {
                actors = new ArrayList<>();
            }
            boolean has = false;
            for (int i = 0; i < actors.size(); i++) {
                if (actors.get(i).getId() == model.getId()) {
                    has = true;
                }
            }

            if (!has) {
                List<QuestionModel> potentialActors = getPotentialFavouriteActors(context);
                if (potentialActors == null) {
                    potentialActors = new ArrayList<>();
                }
                boolean hasPotential = false;
                for (int i = 0; i < potentialActors.size(); i++) {
                    if (potentialActors.get(i).getId() == model.getId()) {
                        hasPotential = true;
                    }
                }

                // Writes only when the potential list actually changed.
                if (!hasPotential) {
                    potentialActors.add(model);
                    setPotentialFavouriteActors(context, potentialActors);
                }
            }
        }
    }

}
