package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the API server's routes of answering a challenge (participations created, their uploads and content).
 * Accepting a challenge opens a participation whose upload URL points back at this server; the PUT to it stores the
 * file (base64, in data "uploads" by participation id) and gives the participation its video or image; the PATCH
 * sets the user's rating, fatigue, comment and visibility and counts the participation on the account.
 */
final class ResponseRoutes {

    static void register(StubServer server) {
        server.route("POST", "courses/{product}/participations/", c -> {
            JsonObject account = c.account();
            String challengeId = c.field("challenge");
            JsonObject unit = unitOf(server, challengeId);
            JsonObject challenge = new JsonObject();
            challenge.addProperty("id", challengeId);
            challenge.addProperty("publicName", StubServer.stringOf(challengeIn(unit, challengeId), "publicName"));
            JsonObject unitInfo = new JsonObject();
            unitInfo.addProperty("id", StubServer.stringOf(unit, "id"));
            unitInfo.addProperty("name", StubServer.stringOf(unit, "name"));
            unitInfo.addProperty("free", unit.has("free") && unit.get("free").getAsBoolean());
            challenge.add("unit", unitInfo);
            JsonObject submitter = new JsonObject();
            submitter.addProperty("username", account.get("username").getAsString());
            submitter.add("avatar", account.get("avatar"));
            submitter.addProperty("isMine", true);
            String id = UUID.randomUUID().toString();
            JsonObject participation = new JsonObject();
            participation.addProperty("id", id);
            participation.addProperty("uploadUrl", "http://" + server.lastHeaders.getFirst("Host") + "/uploads/" + id + "/");
            participation.add("challenge", challenge);
            participation.add("submitter", submitter);
            participation.addProperty("public", false);
            participation.addProperty("solved", false);
            participation.addProperty("averageRating", 0);
            participation.addProperty("numberOfRatings", 0);
            list(server, "participations").add(participation);
            return participation;
        });
        server.route("PUT", "uploads/{id}/", c -> {
            JsonObject participation = find(server, c.path.group(1));
            String id = participation.get("id").getAsString();
            if (!server.data.has("uploads")) {
                server.data.add("uploads", new JsonObject());
            }
            server.data.getAsJsonObject("uploads").addProperty(id, Base64.getEncoder().encodeToString(c.raw));
            String url = "http://" + server.lastHeaders.getFirst("Host") + "/media/participations/" + id;
            String challengeId = participation.getAsJsonObject("challenge").get("id").getAsString();
            String kind = StubServer.stringOf(challengeIn(unitOf(server, challengeId), challengeId), "kind");
            JsonObject media = new JsonObject();
            media.addProperty("id", id);
            if ("video".equals(kind)) {
                media.addProperty("url", url);
                media.addProperty("thumbnail", url + ".jpg");
                media.add("subtitles", new JsonArray());
                participation.add("video", media);
            } else {
                JsonArray urls = new JsonArray();
                for (String cut : new String[]{"landscape", "square"}) {
                    JsonObject cutUrl = new JsonObject();
                    cutUrl.addProperty("cut", cut);
                    cutUrl.addProperty("url", url);
                    urls.add(cutUrl);
                }
                media.add("urls", urls);
                participation.add("image", media);
            }
            return new JsonObject(); // 200, as the app's upload expects
        });
        server.route("PATCH", "courses/{product}/participations/{id}/", c -> {
            JsonObject account = c.account();
            JsonObject participation = find(server, c.path.group(2));
            if (!participation.getAsJsonObject("submitter").get("username").equals(account.get("username"))) {
                throw new StubServer.Reply(403, StubServer.error("permission-denied", "Not your participation."));
            }
            for (String name : new String[]{"rating", "feedback", "comment", "public"}) {
                if (c.json().has(name)) {
                    participation.add(name, c.json().get(name));
                }
            }
            if (!participation.get("solved").getAsBoolean()) {
                participation.addProperty("solved", true);
                participation.addProperty("conclusionDate", java.time.OffsetDateTime.now().toString());
                account.addProperty("participationsCount", account.get("participationsCount").getAsInt() + 1);
            }
            return forCaller(participation, account);
        });
        server.route("GET", "courses/{product}/participations/{id}/", c ->
                forCaller(find(server, c.path.group(2)), c.account()));
    }

    /** The participation as the caller sees it: isMine tells whether the caller sent it. */
    static JsonObject forCaller(JsonObject participation, JsonObject account) {
        JsonObject copy = participation.deepCopy();
        JsonObject submitter = copy.getAsJsonObject("submitter");
        submitter.addProperty("isMine", submitter.get("username").equals(account.get("username")));
        return copy;
    }

    static JsonArray list(StubServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    static JsonObject find(StubServer server, String id) {
        for (JsonElement participation : list(server, "participations")) {
            if (id.equals(StubServer.stringOf(participation.getAsJsonObject(), "id"))) {
                return participation.getAsJsonObject();
            }
        }
        throw new StubServer.Reply(404, StubServer.error("not-found", "No participation " + id));
    }

    /** The unit that holds the challenge; 404 if none does. */
    static JsonObject unitOf(StubServer server, String challengeId) {
        for (JsonElement unit : list(server, "units")) {
            if (challengeIn(unit.getAsJsonObject(), challengeId) != null) {
                return unit.getAsJsonObject();
            }
        }
        throw new StubServer.Reply(404, StubServer.error("not-found", "No challenge " + challengeId));
    }

    static JsonObject challengeIn(JsonObject unit, String challengeId) {
        for (JsonElement challenge : unit.getAsJsonArray("challenges")) {
            if (challenge.getAsJsonObject().get("id").getAsString().equals(challengeId)) {
                return challenge.getAsJsonObject();
            }
        }
        return null;
    }
}
