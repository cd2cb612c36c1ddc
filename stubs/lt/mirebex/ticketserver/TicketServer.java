/*
 * Stands in for the ticket server behind RestClient's ROOT_URL, which can't be had here. It serves
 * the calls of RestClient.ApiInterface from its own data file (tickets.json beside this file) and
 * keeps the ticket uses in memory while it runs.
 */
package lt.mirebex.ticketserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A small HTTP server on 127.0.0.1 answering under "/api" what the app's RestClient asks:
 * login, shows, categories, events, places, layouts, sectors and verify_barcode2. Every answer is
 * computed from the data file, the uses recorded so far and the wall clock. Event times in the
 * data are minutes from the moment the data is read, so the past, current and future events stay
 * so in any year. Requests are answered one at a time (synchronized on this object).
 */
public class TicketServer {

    public static final String DEFAULT_DATA_FILE = "stubs/lt/mirebex/ticketserver/tickets.json";

    private static final String ROOT_PATH = "/api";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Data mData;
    private final long mStartTime;
    private final Map<String, Ticket> mTickets = new HashMap<>();
    /** Barcode -> time of its use, for the tickets marked as used. */
    private final Map<String, Long> mUses = new HashMap<>();
    private final Set<String> mHashes = new HashSet<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;

    /**
     * Reads the data file (JSON, see tickets.json); event times are counted from now, rounded down
     * to the minute, uses from now itself, so a use made M minutes ago shows M for a whole minute.
     */
    public TicketServer(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            mData = mGson.fromJson(reader, Data.class);
        } finally {
            reader.close();
        }
        long now = now();
        mStartTime = now / MINUTE * MINUTE;
        for (Ticket ticket : mData.tickets) {
            mTickets.put(ticket.barcode, ticket);
            if (ticket.usedMinutesAgo != null) {
                mUses.put(ticket.barcode, now - ticket.usedMinutesAgo * MINUTE);
            }
        }
    }

    /**
     * Reads DEFAULT_DATA_FILE, a path relative to the project root.
     */
    public TicketServer() throws IOException {
        this(new File(DEFAULT_DATA_FILE));
    }

    /**
     * Binds 127.0.0.1:port (0 = any free port) and returns the root URL the app appends its paths
     * to, e.g. "http://127.0.0.1:PORT/api".
     */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(ROOT_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = readBody(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath().substring(ROOT_PATH.length());
                Answer answer = answer(path, exchange.getRequestURI().getRawQuery(), parseForm(body));
                send(exchange, answer.mCode, answer.mJson);
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT_PATH;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * Arguments: port (default 0, any free port) and data file (default DEFAULT_DATA_FILE). Prints
     * the root URL and runs until killed.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println(new TicketServer(dataFile).start(port));
    }

    /**
     * The wall clock. Under Robolectric System.currentTimeMillis() in instrumented code is the
     * paused fake clock; Date reads the real one, as the app's Calendar does.
     */
    private static long now() {
        return new Date().getTime();
    }

    private synchronized Answer answer(String path, String query, Map<String, String> form) {
        String[] parts = path.split("/");
        // parts[0] is the empty text before the leading slash.
        if (path.equals("/gate/login")) {
            return login(form.get("email"), form.get("password"));
        } else if (path.equals("/gate/verify_barcode2")) {
            if (!mHashes.contains(form.get("hash"))) {
                return error(403, "unknown hash");
            }
            return verify(form.get("b0"), "true".equals(form.get("mark_as_used")),
                    "true".equals(form.get("dm")));
        } else if (path.equals("/gate/index.php") && "route=show/show/getShowsListForApp".equals(query)) {
            return shows();
        } else if (path.equals("/category/all")) {
            JsonObject json = new JsonObject();
            json.add("categories", mGson.toJsonTree(mData.categories));
            return new Answer(200, json);
        } else if (parts.length == 4 && path.startsWith("/event/all/") && isNumber(parts[3])) {
            return events(Integer.parseInt(parts[3]));
        } else if (parts.length == 4 && path.startsWith("/event/places/") && isNumber(parts[3])) {
            return places(Integer.parseInt(parts[3]));
        } else if (parts.length == 4 && path.startsWith("/event/layout/") && isNumber(parts[3])) {
            return layout(Integer.parseInt(parts[3]));
        } else if (parts.length == 4 && path.startsWith("/layout/sectors/") && isNumber(parts[3])) {
            return sectors(Integer.parseInt(parts[3]));
        }
        return error(404, "no such path");
    }

    /**
     * A known email and password get a new session hash; anything else is refused with 401.
     */
    private Answer login(String email, String password) {
        for (User user : mData.users) {
            if (user.email.equals(email) && user.password.equals(password)) {
                String hash = UUID.randomUUID().toString();
                mHashes.add(hash);
                JsonObject json = new JsonObject();
                json.addProperty("hash", hash);
                return new Answer(200, json);
            }
        }
        return error(401, "wrong email or password");
    }

    /**
     * Date and time are the event's start; seats_taken counts the used tickets of the event.
     */
    private Answer shows() {
        JsonArray shows = new JsonArray();
        for (Show show : mData.shows) {
            Event event = findEvent(show.eventId);
            int seatsTaken = 0;
            for (String barcode : mUses.keySet()) {
                Place place = findPlace(mTickets.get(barcode).placeId);
                if (place != null && place.eventId == show.eventId) {
                    seatsTaken++;
                }
            }
            Date begins = new Date(time(event.beginsInMinutes));
            JsonObject json = new JsonObject();
            json.addProperty("name", show.name);
            json.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(begins));
            json.addProperty("time", new SimpleDateFormat("HH:mm").format(begins));
            json.addProperty("id", show.id);
            json.addProperty("seats_taken", seatsTaken);
            json.addProperty("is_3d", show.is3d);
            shows.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("shows", shows);
        return new Answer(200, json);
    }

    private Answer events(int categoryId) {
        JsonArray events = new JsonArray();
        for (Event event : mData.events) {
            if (event.categoryId == categoryId) {
                JsonObject json = new JsonObject();
                json.addProperty("event_id", event.eventId);
                json.addProperty("title", event.title);
                json.addProperty("city", event.city);
                json.addProperty("begins_on", formatDateTime(time(event.beginsInMinutes)));
                events.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("events", events);
        return new Answer(200, json);
    }

    private Answer places(int eventId) {
        JsonArray places = new JsonArray();
        for (Place place : mData.places) {
            if (place.eventId == eventId) {
                JsonObject json = new JsonObject();
                json.addProperty("id", place.id);
                json.addProperty("event_id", place.eventId);
                places.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("places", places);
        return new Answer(200, json);
    }

    private Answer layout(int placeId) {
        Place place = findPlace(placeId);
        if (place == null) {
            return error(404, "no such event place");
        }
        JsonObject json = new JsonObject();
        json.addProperty("layout_id", place.layoutId);
        json.addProperty("event_id", place.eventId);
        return new Answer(200, json);
    }

    private Answer sectors(int layoutId) {
        JsonArray sectors = new JsonArray();
        for (Sector sector : mData.sectors) {
            if (sector.layoutId == layoutId) {
                sectors.add(mGson.toJsonTree(sector));
            }
        }
        JsonObject json = new JsonObject();
        json.add("sectors", sectors);
        return new Answer(200, json);
    }

    /**
     * Checks in this order: 201 not 20 digits, 202 unknown, 203 place unknown; a used ticket gives
     * 102 with dm (the use taken back if markAsUsed) or else 206; then 204 before the gate opens,
     * 205 after it closes, else 101 (the use recorded if markAsUsed and not dm). dm on an unused
     * ticket only checks.
     */
    private Answer verify(String barcode, boolean markAsUsed, boolean dischargeMode) {
        if (barcode == null || !barcode.matches("[0-9]{20}")) {
            return code("e", 201, null);
        }
        Ticket ticket = mTickets.get(barcode);
        if (ticket == null) {
            return code("e", 202, null);
        }
        Place place = findPlace(ticket.placeId);
        Event event = place == null ? null : findEvent(place.eventId);
        if (event == null) {
            return code("e", 203, null);
        }
        long now = now();
        long begins = time(event.beginsInMinutes);
        JsonObject params = new JsonObject();
        params.addProperty("e0", event.title);
        params.addProperty("d0", formatDateTime(begins));
        Sector sector = findSector(ticket.sectorId);
        params.addProperty("s0", sector == null ? "" : sector.title);
        params.addProperty("s1", ticket.row);
        params.addProperty("s2", ticket.seat);
        params.addProperty("event_place_id", place.id);

        Long usedAt = mUses.get(barcode);
        if (usedAt != null) {
            if (dischargeMode) {
                if (markAsUsed) {
                    mUses.remove(barcode);
                }
                return code("a", 102, params);
            }
            params.addProperty("e1", duration(now - usedAt));
            return code("e", 206, params);
        }
        if (begins > now) {
            // r0: time left until the event begins, given while it hasn't.
            params.addProperty("r0", duration(begins - now));
        }
        if (now < begins - event.doorsOpenMinutes * MINUTE) {
            return code("e", 204, params);
        }
        if (now > time(event.endsInMinutes)) {
            return code("e", 205, params);
        }
        if (markAsUsed && !dischargeMode) {
            mUses.put(barcode, now);
        }
        return code("a", 101, params);
    }

    /**
     * "N unit" in the largest unit that fits, with the unit names the app replaces:
     * date_month (30 days), date_week, date_days, date_hours, date_minutes (date_minute for 1),
     * date_seconds.
     */
    private static String duration(long millis) {
        if (millis >= 30 * DAY) {
            return millis / (30 * DAY) + " date_month";
        } else if (millis >= 7 * DAY) {
            return millis / (7 * DAY) + " date_week";
        } else if (millis >= DAY) {
            return millis / DAY + " date_days";
        } else if (millis >= HOUR) {
            return millis / HOUR + " date_hours";
        } else if (millis >= MINUTE) {
            long minutes = millis / MINUTE;
            return minutes + (minutes == 1 ? " date_minute" : " date_minutes");
        }
        return millis / 1000 + " date_seconds";
    }

    private long time(long minutesFromStart) {
        return mStartTime + minutesFromStart * MINUTE;
    }

    private static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private Event findEvent(int eventId) {
        for (Event event : mData.events) {
            if (event.eventId == eventId) {
                return event;
            }
        }
        return null;
    }

    private Place findPlace(int placeId) {
        for (Place place : mData.places) {
            if (place.id == placeId) {
                return place;
            }
        }
        return null;
    }

    private Sector findSector(int sectorId) {
        for (Sector sector : mData.sectors) {
            if (sector.id == sectorId) {
                return sector;
            }
        }
        return null;
    }

    private static boolean isNumber(String text) {
        return text.matches("[0-9]{1,9}");
    }

    private static Answer code(String key, int code, JsonObject params) {
        JsonObject json = new JsonObject();
        json.addProperty(key, code);
        if (params != null) {
            json.add("p", params);
        }
        return new Answer(200, json);
    }

    private static Answer error(int httpCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("e", message);
        return new Answer(httpCode, json);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    /**
     * Decodes an application/x-www-form-urlencoded body, as Retrofit's @FormUrlEncoded sends it.
     */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int httpCode, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An HTTP status with its JSON body. */
    private static class Answer {
        final int mCode;
        final JsonObject mJson;

        Answer(int code, JsonObject json) {
            mCode = code;
            mJson = json;
        }
    }

    /** The data file's top level; "_readme" is skipped. */
    private static class Data {
        List<User> users;
        List<Category> categories;
        List<Event> events;
        List<Show> shows;
        List<Place> places;
        List<Sector> sectors;
        List<Ticket> tickets;
    }

    private static class User {
        String email;
        String password;
    }

    /** Served as it is read. */
    private static class Category {
        @SerializedName("category_id")
        int categoryId;
        String title;
        String order;
        @SerializedName("language_code")
        String languageCode;
    }

    private static class Event {
        @SerializedName("event_id")
        int eventId;
        @SerializedName("category_id")
        int categoryId;
        String title;
        String city;
        @SerializedName("begins_in_minutes")
        long beginsInMinutes;
        /** The gate opens this long before the start. */
        @SerializedName("doors_open_minutes")
        long doorsOpenMinutes;
        /** The gate closes then. */
        @SerializedName("ends_in_minutes")
        long endsInMinutes;
    }

    private static class Show {
        int id;
        String name;
        @SerializedName("event_id")
        int eventId;
        @SerializedName("is_3d")
        String is3d;
    }

    /** An event place; its layout gives the sectors. */
    private static class Place {
        int id;
        @SerializedName("event_id")
        int eventId;
        @SerializedName("layout_id")
        int layoutId;
    }

    /** Served as it is read. */
    private static class Sector {
        int id;
        @SerializedName("layout_id")
        int layoutId;
        String title;
    }

    private static class Ticket {
        String barcode;
        @SerializedName("place_id")
        int placeId;
        @SerializedName("sector_id")
        int sectorId;
        String row;
        String seat;
        @SerializedName("used_minutes_ago")
        Long usedMinutesAgo;
    }
}
