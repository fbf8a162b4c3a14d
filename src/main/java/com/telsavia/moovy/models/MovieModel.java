/*
 * Holds one movie's fields as Gson reads them and moves them between components as a Parcelable. A
 * parcel carries no field names, so writeToParcel and the Parcel constructor must handle the
 * fields in the same order. CREATOR is what Android uses to rebuild the object from a parcel.
 */
package com.telsavia.moovy.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One movie as the movie API returns it. Gson fills it from the API and from the stored likes,
 * unlikes and seen lists; the dialog receives it as a Parcelable argument.
 */
public class MovieModel implements Parcelable {

    /**
     * Integer rather than int, so an absent id stays null; writeValue and readValue carry that
     * null through a parcel.
     */
    private Integer id;
    private String title;
    private String overview;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("backdrop_path")
    private String backdropPath;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("vote_average")
    private double voteAverage;
    @SerializedName("genre_ids")
    private List<Integer> genreIds;

    public MovieModel() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; a change to one method
     * needs the same change to the other.
     */
    protected MovieModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        overview = in.readString();
        posterPath = in.readString();
        backdropPath = in.readString();
        releaseDate = in.readString();
        voteAverage = in.readDouble();
        // A fresh list is filled here, so genreIds is never null after unparceling.
        genreIds = new ArrayList<>();
        in.readList(genreIds, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(overview);
        dest.writeString(posterPath);
        dest.writeString(backdropPath);
        dest.writeString(releaseDate);
        dest.writeDouble(voteAverage);
        dest.writeList(genreIds);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a MovieModel from a parcel, for
     * example the dialog's argument.
     */
    public static final Creator<MovieModel> CREATOR = new Creator<MovieModel>() {
        @Override
        public MovieModel createFromParcel(Parcel in) {
            return new MovieModel(in);
        }

        @Override
        public MovieModel[] newArray(int size) {
            return new MovieModel[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    /**
     * The header shown over the overview.
     */
    public String getDescriptionHeader() {
        return "STORYLINE";
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public double getVoteAverage() {
        return voteAverage;
    }

    public List<Integer> getGenreIds() {
        return genreIds;
    }
}
