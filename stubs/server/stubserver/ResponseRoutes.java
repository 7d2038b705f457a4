package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the API server's routes of answering a challenge (participations created, their uploads and content).
 * Accepting a challenge opens a participation whose upload URL points back at this server; the PUT to it stores the
 * file (base64, in data "uploads" by participation id) and gives the participation its video or image. FeedRoutes
 * serves the participation and its PATCH, whose first call (the user's review) concludes it.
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
            FeedRoutes.array(server, "participations").add(participation);
            return participation;
        });
        server.route("PUT", "uploads/{id}/", c -> {
            JsonObject participation = FeedRoutes.byId(server, c.path.group(1));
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
                for (String cut : new String[]{"1920x1080", "1080x1080"}) {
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
        // The stored file at the URL that the PUT names; a video's thumbnail there is the placeholder.
        server.route("GET", "media/participations/{id}\\.jpg", c -> ContentRoutes.media("thumbnail.png"));
        server.route("GET", "media/participations/{id}", c -> {
            JsonElement upload = server.data.has("uploads") ? server.data.getAsJsonObject("uploads").get(c.path.group(1)) : null;
            if (upload == null) {
                throw new StubServer.Reply(404, StubServer.error("not-found", c.path.group(1)));
            }
            return Base64.getDecoder().decode(upload.getAsString());
        });
    }

    /** The unit that holds the challenge; 404 if none does. */
    static JsonObject unitOf(StubServer server, String challengeId) {
        for (JsonElement unit : server.data.getAsJsonArray("units")) {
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
