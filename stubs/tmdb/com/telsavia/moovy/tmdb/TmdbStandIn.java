// Stand-in for the TMDb API and its image host, which cannot be reached from here (see README).
// It answers the calls that MovieWebServices makes, computed from the movies in
// stubs/tmdb/movies.json, on an ephemeral port of this machine, and points the app at it with the
// moovy.api.url setting. Images: the runs map image.tmdb.org to this machine with
// -Djdk.net.hosts.file=stubs/tmdb/hosts, and port 80 answers /t/p/w185/<path> with a plain PNG
// for each image path the movies and src/main/assets/genres.json name.
package com.telsavia.moovy.tmdb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class TmdbStandIn {

    private static final int PAGE_SIZE = 20;
    private static final String IMAGE_PREFIX = "/t/p/w185";

    private static String apiUrl;
    private static List<JsonObject> movies;
    private static final Set<String> imagePaths = new HashSet<>();

    /**
     * Starts both servers once per JVM and returns the API address.
     */
    public static synchronized String start() throws IOException {
        if (apiUrl != null) {
            return apiUrl;
        }
        movies = new ArrayList<>();
        for (JsonElement movie : JsonParser.parseString(read("stubs/tmdb/movies.json")).getAsJsonArray()) {
            JsonObject object = movie.getAsJsonObject();
            movies.add(object);
            imagePaths.add(object.get("poster_path").getAsString());
            imagePaths.add(object.get("backdrop_path").getAsString());
            for (JsonElement cast : object.getAsJsonArray("cast")) {
                imagePaths.add(cast.getAsJsonObject().get("profile_path").getAsString());
            }
        }
        for (JsonElement genre : JsonParser.parseString(read("src/main/assets/genres.json")).getAsJsonArray()) {
            String url = genre.getAsJsonObject().get("imageUrl").getAsString();
            imagePaths.add(url.substring(url.indexOf(IMAGE_PREFIX) + IMAGE_PREFIX.length()));
        }

        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/3/", TmdbStandIn::answerApi);
        api.start();
        try {
            HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            images.createContext("/", TmdbStandIn::answerImage);
            images.start();
        } catch (BindException e) {
            System.err.println("TMDb stand-in: port 80 is taken, images are served by whoever holds it");
        }
        apiUrl = "http://localhost:" + api.getAddress().getPort();
        System.setProperty("moovy.api.url", apiUrl);
        return apiUrl;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * The api_key parameter is never read, so unlike TMDb, which answers 401 without a valid key,
     * every request is served.
     */
    private static void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] path = exchange.getRequestURI().getPath().split("/");
        // /3/discover/movie or /3/movie/{id}/{credits|videos|similar|recommendations}
        if (path.length == 4 && path[2].equals("discover") && path[3].equals("movie")) {
            sendPage(exchange, discover(query), query);
            return;
        }
        JsonObject movie = path.length == 5 && path[2].equals("movie") ? find(path[3]) : null;
        if (movie == null) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("status_code", 34);
            error.addProperty("status_message", "The resource you requested could not be found.");
            send(exchange, 404, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("id", movie.get("id"));
        switch (path[4]) {
            // Only the cast is returned, while TMDb's credits also carry a crew list.
            case "credits":
                answer.add("cast", movie.get("cast"));
                break;
            // A single YouTube trailer built from video_key is returned, with just the key, site
            // and type fields that TMDb's video entries extend.
            case "videos":
                JsonObject video = new JsonObject();
                video.add("key", movie.get("video_key"));
                video.addProperty("site", "YouTube");
                video.addProperty("type", "Trailer");
                JsonArray results = new JsonArray();
                results.add(video);
                answer.add("results", results);
                break;
            case "similar":
                sendPage(exchange, related(movie, "genre_ids"), query);
                return;
            case "recommendations":
                sendPage(exchange, related(movie, "cast"), query);
                return;
            default:
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject find(String id) {
        for (JsonObject movie : movies) {
            if (movie.get("id").getAsString().equals(id)) {
                return movie;
            }
        }
        return null;
    }

    /**
     * The discover filters: "|" lists match any of their ids; an empty value filters nothing.
     */
    private static List<JsonObject> discover(Map<String, String> query) {
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        if (!query.getOrDefault("with_genres", "").isEmpty()) {
            // Only "|" is split on; TMDb also reads a comma list as requiring every id, but here
            // such a value stays one id and matches no movie.
            Set<String> wanted = new HashSet<>(Arrays.asList(query.get("with_genres").split("\\|")));
            filters.add(movie -> ids(movie.getAsJsonArray("genre_ids")).stream().anyMatch(wanted::contains));
        }
        if (!query.getOrDefault("with_people", "").isEmpty()) {
            Set<String> wanted = new HashSet<>(Arrays.asList(query.get("with_people").split("\\|")));
            filters.add(movie -> castIds(movie).stream().anyMatch(wanted::contains));
        }
        addRange(filters, query, "vote_average", true);
        addRange(filters, query, "vote_count", true);
        addRange(filters, query, "release_date", false);

        String sortBy = query.getOrDefault("sort_by", "popularity.desc");
        String field = sortBy.substring(0, sortBy.lastIndexOf('.'));
        Comparator<JsonObject> order = field.equals("release_date")
                ? Comparator.comparing(movie -> movie.get(field).getAsString())
                : Comparator.comparingDouble(movie -> movie.get(field).getAsDouble());
        if (sortBy.endsWith(".desc")) {
            order = order.reversed();
        }
        return movies.stream().filter(movie -> filters.stream().allMatch(filter -> filter.test(movie)))
                .sorted(order).collect(Collectors.toList());
    }

    private static void addRange(List<Predicate<JsonObject>> filters, Map<String, String> query,
                                 String field, boolean numeric) {
        for (String bound : new String[]{"gte", "lte"}) {
            String value = query.get(field + "." + bound);
            if (value == null || value.isEmpty()) {
                continue;
            }
            boolean lower = bound.equals("gte");
            filters.add(movie -> {
                int compared = numeric
                        ? Double.compare(movie.get(field).getAsDouble(), Double.parseDouble(value))
                        : movie.get(field).getAsString().compareTo(value);
                return lower ? compared >= 0 : compared <= 0;
            });
        }
    }

    /**
     * Other movies sharing a genre ("genre_ids") or a cast member ("cast") with the movie, the
     * most shared first, then the most popular.
     */
    private static List<JsonObject> related(JsonObject movie, String by) {
        Set<String> own = new HashSet<>(by.equals("cast") ? castIds(movie) : ids(movie.getAsJsonArray(by)));
        Map<JsonObject, Long> shared = new HashMap<>();
        for (JsonObject other : movies) {
            List<String> theirs = by.equals("cast") ? castIds(other) : ids(other.getAsJsonArray(by));
            long count = theirs.stream().filter(own::contains).count();
            if (other != movie && count > 0) {
                shared.put(other, count);
            }
        }
        return shared.keySet().stream()
                .sorted(Comparator.comparing((JsonObject other) -> shared.get(other)).reversed()
                        .thenComparing(Comparator.comparingDouble(
                                (JsonObject other) -> other.get("popularity").getAsDouble()).reversed()))
                .collect(Collectors.toList());
    }

    private static List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : array) {
            ids.add(element.getAsString());
        }
        return ids;
    }

    private static List<String> castIds(JsonObject movie) {
        List<String> ids = new ArrayList<>();
        for (JsonElement cast : movie.getAsJsonArray("cast")) {
            ids.add(cast.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static void sendPage(HttpExchange exchange, List<JsonObject> found, Map<String, String> query)
            throws IOException {
        // TMDb rejects a page below 1 or above 500 with an error, while here a page outside the
        // results gives an empty list with status 200.
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            JsonObject result = found.get(i).deepCopy();
            result.remove("cast");
            result.remove("video_key");
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.add("results", results);
        answer.addProperty("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        answer.addProperty("total_results", found.size());
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void answerImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(IMAGE_PREFIX) || !imagePaths.contains(path.substring(IMAGE_PREFIX.length()))) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // TMDb's w185 size is 185 pixels wide, but this answer is a flat 92 by 138 PNG whose hue
        // depends only on the path's hash.
        BufferedImage image = new BufferedImage(92, 138, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                query.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
