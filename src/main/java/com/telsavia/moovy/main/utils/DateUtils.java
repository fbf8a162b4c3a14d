package com.telsavia.moovy.main.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today as yyyy-MM-dd, the date format of the movie API.
     */
    public static String getCurrentDateAsString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
