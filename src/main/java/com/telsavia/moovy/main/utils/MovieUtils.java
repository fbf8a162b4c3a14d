package com.telsavia.moovy.main.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.telsavia.moovy.R;
import com.telsavia.moovy.models.MovieModel;
import com.telsavia.moovy.models.QuestionModel;
import com.telsavia.moovy.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts shown for a movie on the home screen, in the dialog and in the likes and seen lists.
 */
public class MovieUtils {

    /**
     * Names of the movie's first max genre ids, in order, from the genres asset. Ids without a
     * name there are skipped.
     */
    public static List<String> getGenresFromMovie(MovieModel movie, Context context, int max) {
        List<String> names = new ArrayList<>();
        if (movie.getGenreIds() == null) {
            return names;
        }
        List<QuestionModel> genres = RepositoryManager.getInstance().getGenres(context);
        for (int i = 0; i < movie.getGenreIds().size() && i < max; i++) {
            for (QuestionModel genre : genres) {
                if (genre.getId() == movie.getGenreIds().get(i)) {
                    names.add(genre.getName());
                    break;
                }
            }
        }
        return names;
    }

    /**
     * The average vote out of ten, the vote in bold: "7.5/10".
     */
    public static SpannableStringBuilder getVoteAverage(Context context, MovieModel movie) {
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(movie.getVoteAverage()));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccentDark)),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("/10");
        return builder;
    }

    /**
     * The title, followed by the release year in parentheses when withYear is set and the year is
     * known.
     */
    public static Spannable getMovieTitle(Context context, MovieModel movie, boolean withYear) {
        String title = movie.getTitle() == null ? "" : movie.getTitle();
        String year = getMovieYear(movie);
        if (withYear && !year.isEmpty()) {
            title += " (" + year + ")";
        }
        return new SpannableString(title);
    }

    /**
     * The year of the release date, or "" when the date is missing.
     */
    public static String getMovieYear(MovieModel movie) {
        String date = movie.getReleaseDate();
        return date != null && date.length() >= 4 ? date.substring(0, 4) : "";
    }

    /**
     * The average vote (0 to 10) on the five stars of the rating bars.
     */
    public static float getMovieRating(MovieModel movie) {
        return (float) movie.getVoteAverage() / 2f;
    }
}
