/*
 * Declares the movie API endpoints as a Retrofit interface. LiveRequests creates it from its
 * Retrofit instance, and each method returns a Call that LiveRequests enqueues. The paths start
 * with "/", so they resolve from the root of the base URL's host. Every method sends api_key as a
 * query parameter.
 */
package com.telsavia.moovy.repository.cloud;

import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MovieWebServices {
    /**
     * Both path segments come from the caller, so one method serves any /3/{type}/{parameter}
     * listing. Every QueryMap entry is added to the query string.
     */
    @GET("/3/{type}/{parameter}")
    Call<MoviesRequestModel> loadMovies(
            @Path("type") String type,
            @Path("parameter") String parameter,
            @Query("api_key") String apiKey,
            @QueryMap Map<String, Object> parameters);

    @GET("/3/movie/{id}/{parameter}")
    Call<CreditsModel> loadActors(
            @Path("id") String id,
            @Path("parameter") String parameter,
            @Query("api_key") String apiKey);

    /**
     * The path order is type, movie_id, parameter, while the argument order is type, parameter,
     * movie_id, so callers must pass the id third.
     */
    @GET("/3/{type}/{movie_id}/{parameter}")
    Call<MoviesRequestModel> loadSimilarMovies(
            @Path("type") String type,
            @Path("parameter") String parameter,
            @Path("movie_id") String movie_id,
            @Query("api_key") String apiKey,
            @QueryMap Map<String, Object> parameters);

    @GET("/3/{type}/{movie_id}/{parameter}")
    Call<MoviesRequestModel> loadRecommendationsMovies(
            @Path("type") String type,
            @Path("parameter") String parameter,
            @Path("movie_id") String movie_id,
            @Query("api_key") String apiKey,
            @QueryMap Map<String, Object> parameters);

    @GET("/3/movie/{id}/{parameter}")
    Call<VideoModel> loadVideos(
            @Path("id") String id,
            @Path("parameter") String parameter,
            @Query("api_key") String apiKey);
}
