/*
 * Persists four JSON-encoded lists in app-private SharedPreferences: search requests with page
 * numbers, and liked, unliked and seen movies, each in its own preference file under a key of the
 * same name. Every getter reads the stored string and turns it back into an ArrayList with Gson,
 * returning null when nothing was ever saved; every setter serialises the whole list and replaces
 * the stored one. The add and remove methods read a list, edit it in memory and write it all back.
 * hasAction reads the three movie lists to tell whether a movie already has any recorded reaction.
 */
package com.telsavia.moovy.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.RequestPageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GalleryPreferences {

    /**
     * Each name is used both as the SharedPreferences file name and, as the same literal, as the
     * single key inside that file.
     */
    private static final String PREF_REQUESTS = "requests";
    private static final String PREF_UNLIKES = "unlikes";
    private static final String PREF_LIKES = "likes";
    private static final String PREF_SEENS = "seens";

    public static List<RequestPageModel> getRequests(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_REQUESTS, Context.MODE_PRIVATE);
        // The null default separates "never saved" from a saved empty list, which Gson stores as
        // "[]".
        String json = preferences.getString("requests", null);
        if(json != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds RequestPageModel objects rather than generic maps.
            Type type = new TypeToken<ArrayList<RequestPageModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setRequests(Context context, List<RequestPageModel> models ) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_REQUESTS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("requests", json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this call already sees the new list.
        editor.apply();
    }

    /**
     * Duplicates are found by comparing the toString() of each stored entry with that of the new
     * one, so what counts as the same request depends on how RequestPageModel renders itself.
     */
    public static void addRequest(Context context, String request, int page) {
        List<RequestPageModel> requests = getRequests(context);
        if(requests == null) {
            requests = new ArrayList<>();
        }
        RequestPageModel model = new RequestPageModel(request, page);
        boolean has = false;
        for(int i=0; i<requests.size(); i++) {
            if(requests.get(i).toString().equals(model.toString())) {
                has = true;
            }
        }
        if(!has) {
            requests.add(model);
            // The list is written only when something was added, so repeat calls do no write.
            setRequests(context, requests);
        }
    }

    /**
     * Returns true as soon as the id is found in likes, then unlikes, then seens; a list that was
     * never saved is skipped. For example, a movie held only in seens passes the first two checks
     * and returns true at the third.
     */
    public static boolean hasAction(Context context, int movieId) {
        List<MovieModel> movies = getLikes(context);
        if(movies != null) {
            List<Integer> movieIds = new ArrayList<>();
            for(int i=0; i<movies.size(); i++) {
                // Ids are collected first so that contains() can compare the boxed movieId against
                // them with equals.
                movieIds.add(movies.get(i).getId());
            }
            if(movieIds.contains(movieId)) {
                return true;
            }
        }

        List<MovieModel> unlikes = getUnlikes(context);
        if(unlikes != null) {
            List<Integer> movieIds = new ArrayList<>();
            for(int i=0; i<unlikes.size(); i++) {
                movieIds.add(unlikes.get(i).getId());
            }
            if(movieIds.contains(movieId)) {
                return true;
            }
        }

        List<MovieModel> seens = getSeens(context);
        if(seens != null) {
            List<Integer> movieIds = new ArrayList<>();
            for(int i=0; i<seens.size(); i++) {
                movieIds.add(seens.get(i).getId());
            }
            if(movieIds.contains(movieId)) {
                return true;
            }
        }

        return false;
    }

    public static List<MovieModel> getLikes(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_LIKES, Context.MODE_PRIVATE);
        String json = preferences.getString("likes", null);
        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MovieModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setLikes(Context context, List<MovieModel> likes) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_LIKES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(likes);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("likes", json);
        editor.apply();
    }

    /**
     * A movie whose id is already liked is not added again, so the list holds at most one entry
     * per id as long as every addition goes through here.
     */
    public static void addLike(Context context, MovieModel model) {
        List<MovieModel> likes = getLikes(context);
        if(likes == null) {
            likes = new ArrayList<>();
        }
        boolean has = false;
        for(int i=0; i<likes.size(); i++) {
            if(likes.get(i).getId().equals(model.getId())) {
                has = true;
            }
        }
        if(!has) {
            likes.add(model);
            setLikes(context, likes);
        }
    }

    /**
     * Drops the first liked entry whose id matches; addLike keeps ids unique, so a single removal
     * is enough.
     */
    public static void removeLike(Context context, MovieModel model) {
        List<MovieModel> likes = getLikes(context);
        if(likes == null) {
            likes = new ArrayList<>();
        }
        for(int i=0; i<likes.size(); i++) {
            if(likes.get(i).getId().equals(model.getId())) {
                likes.remove(i);
                break;
            }
        }
        // The list is saved even when nothing matched, so after this call the key always exists,
        // possibly as an empty array.
        setLikes(context, likes);
    }

    /**
     * Same id-based duplicate check as addLike, against the unlikes file; this class has no method
     * that removes an unlike.
     */
    public static void addUnlike(Context context, MovieModel model) {
        List<MovieModel> unlikes = getUnlikes(context);
        if(unlikes == null) {
            unlikes = new ArrayList<>();
        }
        boolean has = false;
        for(int i=0; i<unlikes.size(); i++) {
            if(unlikes.get(i).getId().equals(model.getId())) {
                has = true;
            }
        }
        if(!has) {
            unlikes.add(model);
            setUnlikes(context, unlikes);
        }
    }


    public static List<MovieModel> getUnlikes(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_UNLIKES, Context.MODE_PRIVATE);
        String json = preferences.getString("unlikes", null);
        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MovieModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setUnlikes(Context context, List<MovieModel> unlikes) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_UNLIKES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(unlikes);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("unlikes", json);
        editor.apply();
    }


    public static List<MovieModel> getSeens(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_SEENS, Context.MODE_PRIVATE);
        String json = preferences.getString("seens", null);
        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MovieModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setSeens(Context context, List<MovieModel> seens) {
        SharedPreferences preferences  = context.getSharedPreferences(PREF_SEENS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(seens);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("seens", json);
        editor.apply();
    }

    /**
     * Adds to the seen list with the same id-based duplicate check as addLike.
     */
    public static void addSeen(Context context, MovieModel model) {
        List<MovieModel> seens = getSeens(context);
        if(seens == null) {
            seens = new ArrayList<>();
        }
        boolean has = false;
        for(int i=0; i<seens.size(); i++) {
            if(seens.get(i).getId().equals(model.getId())) {
                has = true;
            }
        }
        if(!has) {
            seens.add(model);
            setSeens(context, seens);
        }
    }

    /**
     * Mirrors removeLike for the seen list, including saving an empty list when none was stored
     * before.
     */
    public static void removeSeen(Context context, MovieModel model) {
        List<MovieModel> seens = getSeens(context);
        if(seens == null) {
             seens = new ArrayList<>();
        }
        for(int i=0; i<seens.size(); i++) {
            if(seens.get(i).getId().equals(model.getId())) {
                seens.remove(i);
                break;
            }
        }
        setSeens(context, seens);
    }
}
