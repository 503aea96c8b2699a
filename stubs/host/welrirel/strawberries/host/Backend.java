/*
 * Stand-in for the app's backend, a server that can't be had here: a small HTTP server on this
 * machine that keeps profiles, photos and likes in memory and answers the paths the app calls,
 * as the app's requests and answers give them. The codes that the Telegram bot would send come
 * from a text file, one "nick code telegramId" a line.
 */
package welrirel.strawberries.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** Radii of the distance types type1..type3 in km, as ShowAnketsParams labels them; type4 is any. */
    static final Map<String, Double> RADIUS_KM = Map.of("type1", 10.0, "type2", 50.0, "type3", 200.0);

    /** A profile as the backend keeps it; every field as the app sent it. */
    public static class Profile {
        public String id, secretkey, telegramId, name, age, gender, tg, tgshow, interests, latitude, longitude, imagename;
        byte[] photo;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("name", name).put("age", age).put("gender", gender)
                    .put("tg", tg).put("tgshow", tgshow).put("interests", interests)
                    .put("latitude", latitude).put("longitude", longitude)
                    .put("imagename", imagename).put("fake", "false");
        }
    }

    private static class Like {
        final String who, whom;
        boolean shown;

        Like(String who, String whom) {
            this.who = who;
            this.whom = whom;
        }
    }

    private final HttpServer server;
    private final Path telegramCodes;
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final List<Like> likes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;

    public Backend(int port, Path telegramCodes) throws IOException {
        this.telegramCodes = telegramCodes;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One thread: requests change the store one at a time.
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Profile profile(String id) {
        return profiles.get(id);
    }

    /** Whether whoId has liked whomId. */
    public synchronized boolean liked(String whoId, String whomId) {
        return likes.stream().anyMatch(l -> l.who.equals(whoId) && l.whom.equals(whomId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] answer;
        try {
            if (path.startsWith("static/img/")) {
                answer = photo(path.substring("static/img/".length()));
                if (answer == null) {
                    status = 404;
                    answer = new byte[0];
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                }
            } else {
                String text = answer(path, new String(body, StandardCharsets.UTF_8));
                if (text == null) {
                    status = 404;
                    text = "";
                }
                answer = text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized byte[] photo(String imagename) {
        for (Profile p : profiles.values()) {
            if (imagename.equals(p.imagename)) {
                return p.photo;
            }
        }
        return null;
    }

    private synchronized String answer(String path, String body) throws JSONException, IOException {
        switch (path) {
            case "check-user":
                return profiles.containsKey(form(body).get("id")) ? "ok" : "error";
            case "telega-auth": {
                Map<String, String> f = form(body);
                return telegaAuth(f.get("telega"), f.get("code"));
            }
            case "get-user-id": {
                JSONObject json = new JSONObject(body);
                Profile p = owned(json.optString("id"), json.optString("secretkey"));
                return data(p == null ? List.of() : List.of(p));
            }
            case "registration":
                return registration(new JSONObject(body));
            case "update-name-age-gender":
            case "update-tg":
            case "update-coordinates":
            case "update-interests":
            case "update-img":
                return update(path, form(body));
            case "get-users-to-like":
                return data(toLike(new JSONObject(body)));
            case "like-user": {
                Map<String, String> f = form(body);
                if (!liked(f.get("whoId"), f.get("whomId"))) {
                    likes.add(new Like(f.get("whoId"), f.get("whomId")));
                }
                return "ok";
            }
            case "get-users-like-me":
                return data(likeMe(new JSONObject(body).optString("id")));
            case "delete-user": {
                Map<String, String> f = form(body);
                Profile p = owned(f.get("id"), f.get("secretkey"));
                if (p == null) {
                    return "error";
                }
                profiles.remove(p.id);
                likes.removeIf(l -> l.who.equals(p.id) || l.whom.equals(p.id));
                return "ok";
            }
            default:
                return null;
        }
    }

    /** The profile with this id when the key is its own, else null. */
    private Profile owned(String id, String secretkey) {
        Profile p = profiles.get(id);
        return p != null && p.secretkey.equals(secretkey) ? p : null;
    }

    private String telegaAuth(String nick, String code) throws IOException {
        for (String line : Files.readAllLines(telegramCodes, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 3 && parts[0].equals(nick) && parts[1].equals(code)) {
                for (Profile p : profiles.values()) {
                    if (p.telegramId.equals(parts[2])) {
                        return p.id + "z" + p.secretkey;
                    }
                }
                return "r" + parts[2];
            }
        }
        return "error";
    }

    private String registration(JSONObject json) throws JSONException {
        String telegramId = json.optString("telegaID");
        boolean taken = profiles.values().stream().anyMatch(p -> p.telegramId.equals(telegramId));
        byte[] photo = decode(json.optString("image"));
        if (taken || photo == null || json.optString("name").isEmpty()) {
            JSONObject refused = new JSONObject().put("id", "-1").put("secretkey", "error");
            return new JSONObject().put("data", new JSONArray().put(refused)).toString();
        }
        Profile p = new Profile();
        p.id = String.valueOf(++lastId);
        p.secretkey = token();
        p.telegramId = telegramId;
        p.name = json.optString("name");
        p.age = json.optString("age");
        p.gender = json.optString("gender");
        p.tg = json.optString("tg");
        p.tgshow = json.optString("tgShow");
        p.interests = json.optString("interests");
        p.latitude = json.optString("latitude");
        p.longitude = json.optString("longitude");
        setPhoto(p, photo);
        profiles.put(p.id, p);
        JSONObject made = new JSONObject().put("id", p.id).put("secretkey", p.secretkey);
        return new JSONObject().put("data", new JSONArray().put(made)).toString();
    }

    private String update(String path, Map<String, String> f) {
        Profile p = owned(f.get("id"), f.get("secretkey"));
        if (p == null) {
            return "error";
        }
        switch (path) {
            case "update-name-age-gender":
                p.name = f.get("name");
                p.age = f.get("age");
                p.gender = f.get("gender");
                break;
            case "update-tg":
                p.tg = f.get("tg");
                p.tgshow = f.get("tgShow");
                break;
            case "update-coordinates":
                p.latitude = f.get("latitude");
                p.longitude = f.get("longitude");
                break;
            case "update-interests":
                p.interests = f.get("interests");
                break;
            default:
                byte[] photo = decode(f.get("image"));
                if (photo == null) {
                    return "error";
                }
                setPhoto(p, photo);
        }
        return "ok";
    }

    private List<Profile> toLike(JSONObject json) {
        String id = json.optString("id");
        int ageMin = Integer.parseInt(json.optString("ageMin"));
        int ageMax = Integer.parseInt(json.optString("ageMax"));
        Double radius = RADIUS_KM.get(json.optString("distanceType"));
        Profile me = profiles.get(id);
        List<Profile> found = new ArrayList<>();
        for (Profile p : profiles.values()) {
            int age = parseInt(p.age);
            if (p.id.equals(id) || !p.gender.equals(json.optString("genderToFind"))
                    || age < ageMin || age > ageMax || liked(id, p.id)) {
                continue;
            }
            if (radius != null && (me == null || !(distanceKm(me, p) <= radius))) {
                continue;
            }
            found.add(p);
        }
        return found;
    }

    /** The oldest like of id not yet shown, marked shown; none when every like was shown. */
    private List<Profile> likeMe(String id) {
        for (Like like : likes) {
            Profile who = profiles.get(like.who);
            if (like.whom.equals(id) && !like.shown && who != null) {
                like.shown = true;
                return List.of(who);
            }
        }
        return List.of();
    }

    /** Great-circle distance; NaN when either has no readable coordinates. */
    static double distanceKm(Profile a, Profile b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.latitude));
            double lat2 = Math.toRadians(Double.parseDouble(b.latitude));
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void setPhoto(Profile p, byte[] photo) {
        p.photo = photo;
        p.imagename = p.id + "_" + token().substring(0, 8) + ".jpg";
    }

    /** The photo of a Base64 text (the app's has line breaks), or null when it is none. */
    private static byte[] decode(String base64) {
        try {
            byte[] photo = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
            return photo.length == 0 ? null : photo;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static String data(List<Profile> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Profile p : list) {
            array.put(p.toJson());
        }
        return new JSONObject().put("data", array).toString();
    }

    /** An x-www-form-urlencoded body, as Volley sends getParams(). */
    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
