package com.telsavia.moovy.main.utils;

import com.telsavia.moovy.models.QuestionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {

    /**
     * count random positions in actors; a position may come more than once. None for a null or
     * empty list.
     */
    public static List<Integer> getActorsIds(int count, List<QuestionModel> actors) {
        List<Integer> indexes = new ArrayList<>();
        if (actors == null || actors.isEmpty()) {
            return indexes;
        }
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            indexes.add(random.nextInt(actors.size()));
        }
        return indexes;
    }
}
