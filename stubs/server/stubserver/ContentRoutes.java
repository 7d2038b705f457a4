package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the API server's routes of learning content (units, videos, subtitles, challenges, documents).
 * Units are kept in data "units" as UnitDTO JSON, each with its theme's id and a "free" flag. A unit's state is the
 * caller's own: done when its data says so or when the caller has sent media for each of its challenges, ready when
 * its data says so or when the unit before it in its theme is done, else locked.
 */
final class ContentRoutes {

    static final String MEDIA_DIR = "stubs/server/media";

    static void register(StubServer server) {
        server.route("GET", "courses/{product}/themes/{theme}/units/", c -> {
            JsonObject account = c.account();
            JsonArray units = new JsonArray();
            for (JsonObject unit : unitsOf(server, c.path.group(2))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "name", "video", "free"}) {
                    item.add(field, unit.get(field));
                }
                item.addProperty("status", status(server, account, unit));
                units.add(item);
            }
            return units;
        });
        server.route("GET", "courses/{product}/units/{id}/", c -> {
            JsonObject account = c.account();
            JsonObject unit = find(server.data.getAsJsonArray("units"), c.path.group(2)).deepCopy();
            unit.addProperty("status", status(server, account, unit));
            for (JsonElement challenge : unit.getAsJsonArray("challenges")) {
                challenge.getAsJsonObject().addProperty("status", sent(server, account, challenge) ? "done" : "ready");
            }
            unit.add("theme", find(server.data.getAsJsonArray("themes"), themeId(unit)));
            return unit;
        });
        server.route("GET", "courses/{product}/documents/{slug}/", c -> {
            for (JsonElement document : server.data.getAsJsonArray("documents")) {
                if (document.getAsJsonObject().get("slug").getAsString().equals(c.path.group(2))) {
                    return document;
                }
            }
            throw notFound(c.path.group(2));
        });
        // The images and videos that the data's media URLs name, from stubs/server/media/ (placeholders).
        server.route("GET", "media/{name}", c -> media(c.path.group(1)));
        // The subtitles of the videos, as the SRT files that the players download.
        server.route("GET", "media/subtitles/{name}\\.srt", c -> {
            JsonElement srt = server.data.getAsJsonObject("subtitles").get(c.path.group(1));
            if (srt == null) {
                throw notFound(c.path.group(1));
            }
            return srt.getAsString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The placeholder of that name in stubs/server/media/; 404 if there is none. */
    static byte[] media(String name) {
        try {
            return Files.readAllBytes(Paths.get(MEDIA_DIR, name));
        } catch (IOException e) {
            throw notFound(name);
        }
    }

    /** The theme's units in their order. */
    static List<JsonObject> unitsOf(StubServer server, String themeId) {
        List<JsonObject> units = new ArrayList<>();
        for (JsonElement unit : server.data.getAsJsonArray("units")) {
            if (themeId(unit.getAsJsonObject()).equals(themeId)) {
                units.add(unit.getAsJsonObject());
            }
        }
        units.sort(Comparator.comparingInt(u -> u.get("order").getAsInt()));
        return units;
    }

    /** The unit's state for the account: "done", "ready" or "locked". */
    static String status(StubServer server, JsonObject account, JsonObject unit) {
        if (solved(server, account, unit)) {
            return "done";
        }
        if ("ready".equals(StubServer.stringOf(unit, "status"))) {
            return "ready";
        }
        JsonObject previous = null;
        for (JsonObject other : unitsOf(server, themeId(unit))) {
            if (other.get("id").equals(unit.get("id"))) {
                break;
            }
            previous = other;
        }
        return previous != null && solved(server, account, previous) ? "ready" : "locked";
    }

    /** How many of the theme's units (of every theme's, for null) the account has not done. */
    static int unsolved(StubServer server, JsonObject account, String themeId) {
        int count = 0;
        for (JsonElement unit : server.data.getAsJsonArray("units")) {
            count += (themeId == null || themeId.equals(themeId(unit.getAsJsonObject())))
                    && !solved(server, account, unit.getAsJsonObject()) ? 1 : 0;
        }
        return count;
    }

    private static boolean solved(StubServer server, JsonObject account, JsonObject unit) {
        if ("done".equals(StubServer.stringOf(unit, "status"))) {
            return true;
        }
        for (JsonElement challenge : unit.getAsJsonArray("challenges")) {
            if (!sent(server, account, challenge)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the account has sent media for the challenge. */
    private static boolean sent(StubServer server, JsonObject account, JsonElement challenge) {
        JsonArray participations = server.data.has("participations")
                ? server.data.getAsJsonArray("participations") : new JsonArray();
        boolean sent = false;
        for (JsonElement element : participations) {
            JsonObject participation = element.getAsJsonObject();
            sent |= challenge.getAsJsonObject().get("id").equals(participation.getAsJsonObject("challenge").get("id"))
                    && account.get("username").equals(participation.getAsJsonObject("submitter").get("username"))
                    && (isSet(participation, "video") || isSet(participation, "image"));
        }
        return sent;
    }

    private static boolean isSet(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    private static String themeId(JsonObject unit) {
        return unit.getAsJsonObject("theme").get("id").getAsString();
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw notFound(id);
    }

    private static StubServer.Reply notFound(String id) {
        return new StubServer.Reply(404, StubServer.error("not-found", id));
    }
}
