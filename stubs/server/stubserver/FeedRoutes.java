/*
 * Registers handlers that keep participations, comments, ratings and complaints as JSON arrays in
 * server.data and change them in place. Reading, patching and commenting go through find, which
 * answers 404 for a participation that is neither public nor the caller's, just as for an unknown
 * id. Responses about one participation come from seenBy. seenBy adds the caller-specific
 * submitter flags, the rating count and average, and myRating to a deep copy, so the stored object
 * is left without them. Lists are walked from their end, so the newest entries come first, and are
 * then paged by 20.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the API server's routes of the feed (public participations, comments, ratings, complaints).
 * Participations are ParticipationDTO JSON in data "participations"; comments (CommentDTO JSON), ratings
 * ({participation, account, value}) and complaints ({participation, account}) are kept beside them. An account's
 * "friends" and "following" hold usernames. A subscriber earns a teammate invite for each data "ratingsPerInvite"
 * ratings given; the rating's answer tells the new total as its side effect "new-total-invites".
 */
final class FeedRoutes {

    static void register(StubServer server) {
        server.route("GET", "courses/{product}/participations/", c -> {
            String me = name(c.account());
            String account = "me".equals(c.query.get("account")) ? me : c.query.get("account");
            String challenge = c.query.get("challenge");
            List<String> circle = "true".equals(c.query.get("friends")) ? SocialRoutes.names(c.account(), "friends")
                    : "true".equals(c.query.get("following")) ? SocialRoutes.names(c.account(), "following") : null;
            List<JsonObject> found = new ArrayList<>();
            JsonArray all = array(server, "participations");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                String owner = owner(p);
                if ((bool(p, "public") || owner.equals(me)) && (account == null || account.equals(owner))
                        && (challenge == null || challenge.equals(p.getAsJsonObject("challenge").get("id").getAsString()))
                        && (circle == null || circle.contains(owner))) {
                    found.add(summary(p, me));
                }
            }
            return c.page(found, 20);
        });
        server.route("GET", "courses/{product}/participations/{id}/", c -> seenBy(server, find(server, c, 2), name(c.account())));
        server.route("PATCH", "courses/{product}/participations/{id}/", c -> {
            JsonObject p = find(server, c, 2);
            if (!owner(p).equals(name(c.account()))) {
                throw new StubServer.Reply(403, StubServer.error("permission-denied", "Not your participation."));
            }
            for (String field : new String[]{"comment", "public", "rating", "feedback"}) {
                if (c.json().has(field) && !c.json().get(field).isJsonNull()) {
                    p.add(field, c.json().get(field));
                }
            }
            if (!p.has("conclusionDate")) { // the review sent after the upload: the account has one more
                p.addProperty("conclusionDate", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
                c.account().addProperty("participationsCount", c.account().get("participationsCount").getAsInt() + 1);
            }
            return seenBy(server, p, name(c.account()));
        });
        server.route("GET", "courses/{product}/participations/{id}/comments/", c -> {
            String id = find(server, c, 2).get("id").getAsString();
            List<JsonObject> found = new ArrayList<>();
            JsonArray comments = array(server, "comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (id.equals(comments.get(i).getAsJsonObject().get("participation").getAsString())) {
                    found.add(comments.get(i).getAsJsonObject());
                }
            }
            return c.page(found, 20);
        });
        server.route("POST", "courses/{product}/participations/{id}/comments/", c -> {
            JsonObject account = c.account();
            String text = c.field("text");
            if (text == null || text.trim().isEmpty()) {
                throw new StubServer.Reply(400, StubServer.error("invalid", "A comment needs a text."));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", UUID.randomUUID().toString());
            comment.addProperty("text", text);
            comment.addProperty("postDate", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            comment.addProperty("participation", find(server, c, 2).get("id").getAsString());
            comment.addProperty("account", name(account));
            comment.add("avatar", account.get("avatar"));
            array(server, "comments").add(comment);
            return comment;
        });
        server.route("DELETE", "courses/{product}/participations/{id}/comments/{comment}/", c -> {
            String me = name(c.account());
            JsonObject p = find(server, c, 2);
            JsonArray comments = array(server, "comments");
            for (JsonElement e : comments) {
                JsonObject comment = e.getAsJsonObject();
                if (comment.get("id").getAsString().equals(c.path.group(3))
                        && comment.get("participation").getAsString().equals(p.get("id").getAsString())) {
                    if (!me.equals(comment.get("account").getAsString()) && !me.equals(owner(p))) {
                        throw new StubServer.Reply(403, StubServer.error("permission-denied", "Not your comment."));
                    }
                    comments.remove(e);
                    return null;
                }
            }
            throw new StubServer.Reply(404, StubServer.error("not-found", "No such comment."));
        });
        server.route("POST", "courses/{product}/ratings/", c -> {
            JsonObject account = c.account();
            String me = name(account);
            JsonObject p = byId(server, c.field("participation"));
            int value = c.json().has("value") ? c.json().get("value").getAsInt() : 0;
            if (owner(p).equals(me) || myRating(server, p, me) != null || value < 1 || value > 5) {
                throw new StubServer.Reply(400, StubServer.error("invalid-rating", "This rating can't be given."));
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("participation", p.get("id").getAsString());
            rating.addProperty("account", me);
            rating.addProperty("value", value);
            array(server, "ratings").add(rating);
            JsonObject seen = seenBy(server, p, me);
            int given = 0;
            for (JsonElement e : array(server, "ratings")) {
                given += e.getAsJsonObject().get("account").getAsString().equals(me) ? 1 : 0;
            }
            if (bool(account, "premium") && given % server.data.get("ratingsPerInvite").getAsInt() == 0) {
                int invites = (account.has("availableInvites") ? account.get("availableInvites").getAsInt() : 0) + 1;
                account.addProperty("availableInvites", invites);
                JsonObject effect = new JsonObject();
                effect.addProperty("name", "new-total-invites");
                effect.addProperty("value", String.valueOf(invites));
                StubServer.arrayIn(seen, "sideEffects").add(effect);
            }
            return seen;
        });
        server.route("POST", "courses/{product}/complaints/", c -> {
            String me = name(c.account());
            JsonObject p = byId(server, c.field("participation"));
            for (JsonElement e : array(server, "complaints")) {
                if (e.getAsJsonObject().get("participation").getAsString().equals(p.get("id").getAsString())
                        && e.getAsJsonObject().get("account").getAsString().equals(me)) {
                    throw new StubServer.Reply(400, StubServer.error("duplicate-error", "Already reported."));
                }
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("participation", p.get("id").getAsString());
            complaint.addProperty("account", me);
            array(server, "complaints").add(complaint);
            return null;
        });
    }

    /** The participation as the caller sees it: whose it is, the ratings' average and count, and the caller's. */
    static JsonObject seenBy(StubServer server, JsonObject p, String me) {
        JsonObject copy = p.deepCopy();
        JsonObject submitter = copy.getAsJsonObject("submitter");
        submitter.addProperty("isMine", owner(p).equals(me));
        submitter.addProperty("isAFriend", SocialRoutes.names(server.accounts.get(me), "friends").contains(owner(p)));
        int count = 0;
        float sum = 0;
        for (JsonElement e : array(server, "ratings")) {
            if (e.getAsJsonObject().get("participation").getAsString().equals(p.get("id").getAsString())) {
                count++;
                sum += e.getAsJsonObject().get("value").getAsInt();
            }
        }
        copy.addProperty("numberOfRatings", count);
        copy.addProperty("averageRating", count == 0 ? 0 : sum / count);
        Integer mine = myRating(server, p, me);
        copy.add("myRating", mine == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(mine));
        return copy;
    }

    private static Integer myRating(StubServer server, JsonObject p, String me) {
        for (JsonElement e : array(server, "ratings")) {
            JsonObject rating = e.getAsJsonObject();
            if (rating.get("participation").getAsString().equals(p.get("id").getAsString())
                    && rating.get("account").getAsString().equals(me)) {
                return rating.get("value").getAsInt();
            }
        }
        return null;
    }

    /** A PublicParticipationsDTO of the participation. */
    private static JsonObject summary(JsonObject p, String me) {
        JsonObject o = new JsonObject();
        boolean video = p.has("video") && !p.get("video").isJsonNull();
        boolean image = !video && p.has("image") && !p.get("image").isJsonNull();
        o.addProperty("id", p.get("id").getAsString());
        o.addProperty("challenge", p.getAsJsonObject("challenge").get("id").getAsString());
        o.addProperty("isMine", owner(p).equals(me));
        o.addProperty("kind", video ? "video" : image ? "image" : null);
        // A participation whose media isn't uploaded yet has no thumbnail.
        o.add("thumbnail", video ? p.getAsJsonObject("video").get("thumbnail")
                : image ? p.getAsJsonObject("image").getAsJsonArray("urls").get(0).getAsJsonObject().get("url")
                : JsonNull.INSTANCE);
        return o;
    }

    /** The participation the path's group names, if the caller may see it (public or theirs); else 404. */
    private static JsonObject find(StubServer server, StubServer.Call c, int group) {
        JsonObject p = byId(server, c.path.group(group));
        if (!bool(p, "public") && !owner(p).equals(name(c.account()))) {
            throw new StubServer.Reply(404, StubServer.error("not-found", "No such participation."));
        }
        return p;
    }

    static JsonObject byId(StubServer server, String id) {
        for (JsonElement e : array(server, "participations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Reply(404, StubServer.error("not-found", "No such participation."));
    }

    static JsonArray array(StubServer server, String key) {
        return StubServer.arrayIn(server.data, key);
    }

    private static String owner(JsonObject p) {
        return p.getAsJsonObject("submitter").get("username").getAsString();
    }

    private static String name(JsonObject account) {
        return account.get("username").getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
