/*
 * Talks to the movie web API through Retrofit and turns the answers into objects for
 * RepositoryManager. Request maps are built by the prepare… methods and sent by the matching get…
 * methods. Each call is enqueued asynchronously, and on success it calls back into
 * RepositoryManager, which emits the result on the shared subject. Failures are only logged, so
 * subscribers get no item in that case. Actor discovery chains two kinds of calls: one discover
 * request per favourite genre, then one credits request per movie found, and each credits answer
 * yields one or two actors.
 */
package com.telsavia.moovy.repository.cloud;

import android.content.Context;
import android.util.Log;

import com.telsavia.moovy.main.utils.DateUtils;
import com.telsavia.moovy.main.utils.RandomUtils;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.MoviesRequestModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.models.creditsModel.Cast;
import com.telsavia.moovy.models.creditsModel.CreditsModel;
import com.telsavia.moovy.models.videoModel.VideoModel;
import com.telsavia.moovy.repository.RepositoryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveRequests {

    /**
     * Used both to read stored preferences and to hand results back. Callbacks run after the
     * enqueuing method has returned.
     */
    private RepositoryManager repositoryManager;

    public LiveRequests(RepositoryManager repositoryManager){
        this.repositoryManager = repositoryManager;
    }

    //region actors
    public void getActors(Context context, boolean isPotentialRequest){
        // Non-potential path: asks the network for popular movies in each favourite genre, then
        // emits their lead actors as the credits calls finish.
        if(!isPotentialRequest){
            List<QuestionModel> genres = repositoryManager.getFavouriteGenres(context);
            if(genres != null && genres.size() > 0){
                for(int i = 0; i < genres.size(); i++){
                    // A new map for each genre, so each request filters on exactly one genre id.
                    Map<String, Object> request = new HashMap<>();
                    request.put("language", "en-US");
                    request.put("sort_by", "popularity.desc");
                    request.put("with_genres", genres.get(i).getId());
                    getMovies("discover", "movie", request, isPotentialRequest);
                }
            }
        }
        else{
            // Potential path: makes no network call. It emits stored actors synchronously,
            // choosing them by the indexes that RandomUtils.getActorsIds returns for 20 and this
            // list.
            List<QuestionModel> actors = repositoryManager.getPotentialFavouriteActors(context);
            List<Integer> indexes = RandomUtils.getActorsIds(20, actors);
            for(int i = 0; i < indexes.size(); i++){
                repositoryManager.getActorsResponse(actors.get(indexes.get(i)));
            }
        }
    }

    /**
     * The first two arguments fill the path, so "discover" and "movie" give /3/discover/movie. The
     * map entries become query parameters.
     */
    private void getMovies(String discover, String parameter, Map<String, Object> request, boolean isPotentialRequest) {
        MovieWebServices movieWebServices = createMovieService();
        Call<MoviesRequestModel> moviesRequest = movieWebServices.loadMovies(
                discover,
                parameter,
                "YOUR_TMDB_API_KEY",
                request);
        moviesRequest.enqueue(new Callback<MoviesRequestModel>() {
            @Override
            public void onResponse(Call<MoviesRequestModel> call, Response<MoviesRequestModel> response) {
                if(response.body() != null && response.body().getResults() != null){
                    List<MovieModel> movies = response.body().getResults();
                    for(MovieModel movie : movies){
                        // One credits request per movie in the page, so a single genre can set off
                        // many parallel calls. Their answers arrive in no fixed order.
                        getActorsFromServer(movie.getId(), isPotentialRequest);
                    }
                }
            }

            @Override
            public void onFailure(Call<MoviesRequestModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    /**
     * Fetches the cast of one movie and emits its first-listed member as a QuestionModel, or its
     * first two members when isPotentialRequest is true.
     */
    private void getActorsFromServer(int id, boolean isPotentialRequest){
        MovieWebServices movieWebServices = createMovieService();
        Call<CreditsModel> castRequest = movieWebServices.loadActors(
                String.valueOf(id),
                "credits",
                "YOUR_TMDB_API_KEY");
        castRequest.enqueue(new Callback<CreditsModel>() {
            @Override
            public void onResponse(Call<CreditsModel> call, Response<CreditsModel> response) {
                // An empty or missing cast emits nothing for this movie.
                if(response.body() != null && response.body().getCast() != null && response.body().getCast().size() > 0){
                    int index = 0;
                    Cast cast = response.body().getCast().get(index);
                    QuestionModel actor = new QuestionModel();
                    actor.setId(cast.getId());
                    actor.setName(cast.getName());
                    // Concatenates the profile path onto the fixed w185 image prefix, so the
                    // stored URL depends on getProfilePath's exact value.
                    actor.setImageUrl("http://image.tmdb.org/t/p/w185"+cast.getProfilePath());
                    repositoryManager.getActorsResponse(actor);
                    // The second member is only read when the cast holds at least two entries,
                    // which keeps get(1) in range.
                    if(isPotentialRequest && response.body().getCast().size() > 1){
                        index = 1;
                        cast = response.body().getCast().get(index);
                        actor = new QuestionModel();
                        actor.setId(cast.getId());
                        actor.setName(cast.getName());
                        actor.setImageUrl("http://image.tmdb.org/t/p/w185"+cast.getProfilePath());
                        repositoryManager.getActorsResponse(actor);
                    }
                }
            }

            @Override
            public void onFailure(Call<CreditsModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every call. The base URL is read from the
     * moovy.api.url system property and falls back to the default host when that property is
     * unset.
     */
    private MovieWebServices createMovieService() {
        //Building Logging for Checking all request and response from API
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including the api_key query parameter
        // on each URL.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        //creating Retrofit Object.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("moovy.api.url", "https://api.themoviedb.org"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        MovieWebServices movieWebServices = retrofit.create(MovieWebServices.class);
        return movieWebServices;
    }
    //endregion

    //region movie api
    public Map<String, Object> prepareHomeGalleryMovieRequest(List<QuestionModel> genres, List<QuestionModel> actors){
        // Discover parameters: popular movies released from 1990 to today with an average vote of
        // at least 5. Retrofit turns the values into strings, for example 5 into "5".
        Map<String, Object> request = new HashMap<>();
        request.put("language", "en-US");
        request.put("sort_by", "popularity.desc");
        request.put("vote_average.gte", 5);
        request.put("release_date.gte", "1990-01-01");
        request.put("release_date.lte", DateUtils.getCurrentDateAsString());
        // Genre ids are joined with "|", so ids 28 and 12 give "28|12". An empty list still sets
        // with_genres to an empty string, while a null list leaves the key out.
        if(genres != null){
            String genresValue = "";
            for(int i = 0; i < genres.size(); i++){
                if(i != 0){
                    genresValue += "|";
                }
                genresValue += genres.get(i).getId();
            }
            request.put("with_genres", genresValue);
        }
        if(actors != null){
            String actorsValue = "";
            for(int i = 0; i < actors.size(); i++){
                if(i != 0){
                    actorsValue += "|";
                }
                actorsValue += actors.get(i).getId();
            }
            request.put("with_people", actorsValue);
        }
        return request;
    }

    /**
     * sortType maps to sort_by as follows: 2 gives release_date.desc, 3 gives vote_average.desc,
     * and 1, 4 or any other value gives popularity.desc. Both if chains must be read together to
     * get this result.
     */
    public Map<String, Object> prepareHomeGalleryMovieRequest(List<QuestionModel> genres, List<QuestionModel> actors, int sortType){
        String sortBy = "popularity.desc";
        if(sortType == 1){
            sortBy = "popularity.desc";
        }
        else if(sortType == 2){
            sortBy = "release_date.desc";
        }
        if(sortType == 4){
            sortBy = "popularity.desc";
        }
        else if(sortType == 3){
            sortBy = "vote_average.desc";
        }
        Map<String, Object> request = new HashMap<>();
        request.put("language", "en-US");
        request.put("sort_by", sortBy);
        request.put("vote_average.gte", 5);
        // Unlike the two-argument overload, this one caps the vote average and later requires at
        // least 1000 votes.
        request.put("vote_average.lte", 9.3);
        // The vote-sorted list (sortType 3) only considers releases from 2010 onward. All others
        // start at 1990.
        if(sortType == 3){
            request.put("release_date.gte", "2010-01-01");
        }
        else{
            request.put("release_date.gte", "1990-01-01");
        }
        request.put("release_date.lte", DateUtils.getCurrentDateAsString());
        request.put("vote_count.gte", 1000);
        if(genres != null){
            String genresValue = "";
            for(int i = 0; i < genres.size(); i++){
                if(i != 0){
                    genresValue += "|";
                }
                genresValue += genres.get(i).getId();
            }
            request.put("with_genres", genresValue);
        }
        // Actors are only added for sortType 2 or 4. For 1 or 3 the favourite actors are ignored
        // even when present.
        if((sortType == 2 || sortType == 4) && actors != null){
            String actorsValue = "";
            for(int i = 0; i < actors.size(); i++){
                if(i != 0){
                    actorsValue += "|";
                }
                actorsValue += actors.get(i).getId();
            }
            request.put("with_people", actorsValue);
        }
        return request;
    }

    /**
     * movie_id and type are carried in the map. The calling method reads movie_id to fill the URL
     * path, but the whole map, these two entries included, is also sent as query parameters.
     */
    public Map<String, Object> prepareHomeGallerySimilarRequest(Integer movieId){
        Map<String, Object> request = new HashMap<>();
        request.put("language", "en-US");
        request.put("movie_id", movieId);
        request.put("type", "similar");
        return request;
    }

    public Map<String, Object> prepareHomeGalleryRecommendationsRequest(Integer movieId){
        Map<String, Object> request = new HashMap<>();
        request.put("language", "en-US");
        request.put("movie_id", movieId);
        request.put("type", "recommendations");
        return request;
    }

    public void getHomeGallerySimilarMovie(Map<String, Object> request){
        MovieWebServices movieWebServices = createMovieService();
        // The path segments are "movie" and "similar" fixed here, not the map's type entry. With
        // movie_id 550 the path is /3/movie/550/similar.
        Call<MoviesRequestModel> moviesRequest = movieWebServices.loadSimilarMovies(
                "movie",
                "similar",
                String.valueOf(request.get("movie_id")),
                "YOUR_TMDB_API_KEY",
                request);
        moviesRequest.enqueue(new Callback<MoviesRequestModel>() {
            @Override
            public void onResponse(Call<MoviesRequestModel> call, Response<MoviesRequestModel> response) {
                // A response without a body, such as an HTTP error status, is dropped without
                // logging.
                if(response.body() != null){
                    MoviesRequestModel moviesRequestModel = response.body();
                    repositoryManager.getHomeGallerySimilarMovieResponse(moviesRequestModel);
                }
            }

            @Override
            public void onFailure(Call<MoviesRequestModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    public void getHomeGalleryRecommendationsMovie(Map<String, Object> request){
        MovieWebServices movieWebServices = createMovieService();
        // Same as getHomeGallerySimilarMovie, but uses the recommendations path segment and
        // reports through the recommendations callback.
        Call<MoviesRequestModel> moviesRequest = movieWebServices.loadRecommendationsMovies(
                "movie",
                "recommendations",
                String.valueOf(request.get("movie_id")),
                "YOUR_TMDB_API_KEY",
                request);
        moviesRequest.enqueue(new Callback<MoviesRequestModel>() {
            @Override
            public void onResponse(Call<MoviesRequestModel> call, Response<MoviesRequestModel> response) {
                if(response.body() != null){
                    MoviesRequestModel moviesRequestModel = response.body();
                    repositoryManager.getHomeGalleryRecommendationsMovieResponse(moviesRequestModel);
                }
            }

            @Override
            public void onFailure(Call<MoviesRequestModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    public void getHomeGalleryMovie(Map<String, Object> request){
        MovieWebServices movieWebServices = createMovieService();
        // Sends a map built by either prepareHomeGalleryMovieRequest overload to
        // /3/discover/movie.
        Call<MoviesRequestModel> moviesRequest = movieWebServices.loadMovies(
                "discover",
                "movie",
                "YOUR_TMDB_API_KEY",
                request);
        moviesRequest.enqueue(new Callback<MoviesRequestModel>() {
            @Override
            public void onResponse(Call<MoviesRequestModel> call, Response<MoviesRequestModel> response) {
                if(response.body() != null){
                    MoviesRequestModel moviesRequestModel = response.body();
                    repositoryManager.getHomeGalleryMovieResponse(moviesRequestModel);
                }
            }

            @Override
            public void onFailure(Call<MoviesRequestModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    /**
     * Emits the whole VideoModel for the movie on the subject. Picking a particular video is left
     * to the subscriber.
     */
    public void getVideo(Integer id){
        MovieWebServices movieWebServices = createMovieService();
        Call<VideoModel> videoRequest = movieWebServices.loadVideos(
                String.valueOf(id),
                "videos",
                "YOUR_TMDB_API_KEY");
        videoRequest.enqueue(new Callback<VideoModel>() {
            @Override
            public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                if(response.body() != null){
                    VideoModel videoModel = response.body();
                    repositoryManager.getVideoResponse(videoModel);
                }
            }

            // Failure is only logged: nothing is emitted.
            @Override
            public void onFailure(Call<VideoModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }

    /**
     * Uses the same credits endpoint as getActorsFromServer, but emits the entire CreditsModel
     * unchanged.
     */
    public void getCredits(Integer id){
        MovieWebServices movieWebServices = createMovieService();
        Call<CreditsModel> castRequest = movieWebServices.loadActors(
                String.valueOf(id),
                "credits",
                "YOUR_TMDB_API_KEY");
        castRequest.enqueue(new Callback<CreditsModel>() {
            @Override
            public void onResponse(Call<CreditsModel> call, Response<CreditsModel> response) {
                if(response.body() != null){
                    CreditsModel creditsModel = response.body();
                    repositoryManager.getCreditsResponse(creditsModel);
                }
            }

            @Override
            public void onFailure(Call<CreditsModel> call, Throwable t) {
                Log.d("fail" , t.getMessage());
            }
        });
    }
    //endregion
}
