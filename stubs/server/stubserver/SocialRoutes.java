/*
 * Registers handlers that keep each account's social links as lists of usernames inside its own
 * JSON. These lists are read and changed through names, add and remove, which match by username;
 * add skips a name already present and reports whether it added one. The follow, unfollow,
 * unfriend and answer paths each end by calling count, which rescans every account to recompute
 * followersCount, followingCount and friendsCount from the lists. A teammate invite is spent only
 * when a premium account with availableInvites above zero adds a new name to "invites", and the
 * inviter then follows the invitee. Accepting an invite removes it from the inviter's list, makes
 * both accounts friends and makes the accepting account follow the inviter. Lists of accounts and
 * messages are paged by 100.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the API server's routes of social jobs (profiles, follow, friendship invites, search, invitations, messages).
 * An account keeps the usernames it follows ("following"), its teammates ("friends", both ways), the users it invited as
 * teammates and who have not answered ("invites"), the e-mails it invited to the app ("appInvites"), its invites left
 * ("availableInvites") and its messages (NotificationDTO JSON, "messages"); its counts follow each change.
 */
public final class SocialRoutes {

    private static final String[] PUBLIC_FIELDS = {"username", "avatar", "followersCount", "followingCount",
            "friendsCount", "participationsCount", "premium", "wasPremium", "averageRating", "unsolvedUnitsCount", "verified"};

    static void register(StubServer server) {
        server.route("GET", "courses/{product}/avatars/", c -> {
            c.account();
            return server.data.get("avatars");
        });
        server.route("PATCH", "courses/{product}/accounts/me/", c -> {
            JsonObject me = c.account();
            String avatar = c.field("avatar");
            if (avatar != null) {
                me.add("avatar", avatar(server, avatar));
            }
            if (c.field("language") != null) {
                me.addProperty("language", c.field("language"));
            }
            return server.publicAccount(me);
        });
        server.route("GET", "courses/{product}/accounts/{username}/", c -> {
            JsonObject account = account(server, c, 2);
            JsonObject shown = new JsonObject();
            for (String field : PUBLIC_FIELDS) {
                if (account.has(field)) {
                    shown.add(field, account.get(field));
                }
            }
            shown.add("relationWithMe", relation(c.account(), account));
            return shown;
        });
        server.route("PUT", "courses/{product}/accounts/{base}/following/{related}/", c -> {
            follow(server, account(server, c, 2), account(server, c, 3));
            return null;
        });
        server.route("DELETE", "courses/{product}/accounts/{base}/following/{related}/", c -> {
            JsonObject me = account(server, c, 2);
            JsonObject other = account(server, c, 3);
            unfriend(me, other);
            remove(me, "following", other);
            count(server);
            return null;
        });
        server.route("PUT", "courses/{product}/accounts/{base}/friends/{related}/", c -> {
            JsonObject me = account(server, c, 2);
            JsonObject other = account(server, c, 3);
            return invite(server, me, other);
        });
        server.route("DELETE", "courses/{product}/accounts/{base}/friends/{related}/", c -> {
            JsonObject me = account(server, c, 2);
            JsonObject other = account(server, c, 3);
            if (!names(me, "friends").contains(name(other)) && !names(me, "invites").contains(name(other))) {
                throw new StubServer.Reply(404, StubServer.error("not-found", "Not a teammate."));
            }
            unfriend(me, other);
            count(server);
            return null;
        });
        server.route("PATCH", "courses/{product}/accounts/{base}/friends/{related}/", c -> {
            JsonObject me = account(server, c, 2);
            JsonObject other = account(server, c, 3);
            answer(server, me, other, c.json().has("acceptInvite") && c.json().get("acceptInvite").getAsBoolean());
            return null;
        });
        server.route("GET", "courses/{product}/accounts/{base}/following/", c -> {
            JsonObject base = account(server, c, 2);
            return stalks(server, c, base, names(base, "following"));
        });
        server.route("GET", "courses/{product}/accounts/{base}/followers/", c -> {
            JsonObject base = account(server, c, 2);
            List<String> followers = new ArrayList<>();
            for (JsonObject other : server.accounts.values()) {
                if (names(other, "following").contains(name(base))) {
                    followers.add(name(other));
                }
            }
            return stalks(server, c, base, followers);
        });
        server.route("GET", "courses/{product}/accounts/{base}/friends/", c -> {
            JsonObject base = account(server, c, 2);
            return stalks(server, c, base, names(base, "friends"));
        });
        server.route("GET", "courses/{product}/accounts/{base}/friendables/", c -> {
            JsonObject base = account(server, c, 2);
            List<String> friendable = new ArrayList<>();
            for (String followed : names(base, "following")) {
                if (!names(base, "friends").contains(followed) && !names(base, "invites").contains(followed)) {
                    friendable.add(followed);
                }
            }
            return stalks(server, c, base, friendable);
        });
        server.route("GET", "courses/{product}/username/", c -> {
            JsonObject me = c.account();
            String q = c.query.getOrDefault("q", "").toLowerCase();
            List<String> found = new ArrayList<>();
            for (String username : server.accounts.keySet()) {
                if (!q.isEmpty() && username.toLowerCase().contains(q)) {
                    found.add(username);
                }
            }
            return stalks(server, c, me, found);
        });
        server.route("GET", "courses/{product}/accounts/me/friendship-invites/", c -> {
            JsonObject me = c.account();
            JsonArray invites = new JsonArray();
            for (JsonObject other : server.accounts.values()) {
                if (names(other, "invites").contains(name(me))) {
                    invites.add(invite(other, "to-me"));
                }
            }
            for (String invited : names(me, "invites")) {
                invites.add(invite(server.accounts.get(invited), "from-me"));
            }
            return invites;
        });
        server.route("POST", "courses/{product}/accounts/me/emails/", c -> {
            JsonObject me = c.account();
            JsonArray statuses = new JsonArray();
            JsonElement emails = c.json().get("emails");
            for (JsonElement email : emails == null || emails.isJsonNull() ? new JsonArray() : emails.getAsJsonArray()) {
                JsonObject status = new JsonObject();
                status.addProperty("email", email.getAsString());
                JsonObject user = byEmail(server, email.getAsString());
                if (user == null) {
                    status.addProperty("status", names(me, "appInvites").contains(email.getAsString()) ? "app-invite" : "not-found");
                } else {
                    status.addProperty("status", names(me, "friends").contains(name(user)) ? "friend"
                            : names(me, "following").contains(name(user)) ? "following" : "not-related");
                    status.add("relationship", relation(me, user));
                }
                statuses.add(status);
            }
            return statuses;
        });
        server.route("POST", "courses/{product}/accounts/me/app-invites/", c -> {
            JsonObject me = c.account();
            String email = c.field("email");
            if (email == null || !email.contains("@")) {
                throw new StubServer.Reply(400, StubServer.error("invalid", "An e-mail address is needed."));
            }
            JsonObject user = byEmail(server, email);
            if (user == null) {
                if (!names(me, "appInvites").contains(email)) {
                    StubServer.arrayIn(me, "appInvites").add(email);
                }
                return new JsonObject();
            }
            follow(server, me, user);
            return stalk(me, user, me);
        });
        server.route("GET", "courses/{product}/messages/", c -> {
            List<JsonElement> messages = new ArrayList<>();
            StubServer.arrayIn(c.account(), "messages").forEach(messages::add);
            return c.page(messages, 100);
        });
    }

    /** The base account follows the other, which gets a message about it. */
    public static void follow(StubServer server, JsonObject base, JsonObject other) {
        if (base == other) {
            throw new StubServer.Reply(400, StubServer.error("invalid", "You can't follow yourself."));
        }
        if (add(base, "following", other)) {
            message(other, "new-follower", base, name(base) + " follows you.");
        }
        count(server);
    }

    /** Invites the other as a teammate (following it too), spending one of the base account's invites. */
    public static JsonObject invite(StubServer server, JsonObject base, JsonObject other) {
        int left = base.has("availableInvites") ? base.get("availableInvites").getAsInt() : 0;
        if (!base.get("premium").getAsBoolean() || left <= 0) {
            throw new StubServer.Reply(403, StubServer.error(base.get("premium").getAsBoolean() ? "no-invites-left"
                    : "not-subscriber", "No teammate invite can be sent."));
        }
        if (base == other || names(base, "friends").contains(name(other))) {
            throw new StubServer.Reply(400, StubServer.error("invalid", "Already a teammate."));
        }
        if (add(base, "invites", other)) {
            base.addProperty("availableInvites", --left);
            message(other, "friendship-invitation", base, name(base) + " invites you to be teammates.");
        }
        follow(server, base, other);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("availableInvites", left);
        subscription.addProperty("language", StubServer.stringOf(base, "language"));
        subscription.addProperty("avatar", base.getAsJsonObject("avatar").get("id").getAsString());
        return subscription;
    }

    /** The base account accepts (becoming teammates, following the other) or refuses the other's invite. */
    public static void answer(StubServer server, JsonObject base, JsonObject other, boolean accept) {
        if (!remove(other, "invites", base)) {
            throw new StubServer.Reply(404, StubServer.error("not-found", "No invite from this user."));
        }
        if (accept) {
            add(base, "friends", other);
            add(other, "friends", base);
            add(base, "following", other);
            message(other, "friendship-accepted", base, name(base) + " is your teammate now.");
        }
        count(server);
    }

    /** Adds a message for the account, newest first, and counts it unread. */
    public static void message(JsonObject to, String slug, JsonObject sender, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("slug", slug);
        message.addProperty("referenceId", name(sender));
        JsonObject from = new JsonObject();
        from.addProperty("username", name(sender));
        from.add("avatar", sender.get("avatar"));
        message.add("sender", from);
        message.addProperty("body", body);
        message.addProperty("insertDate", Instant.now().toString());
        JsonArray messages = new JsonArray();
        messages.add(message);
        messages.addAll(StubServer.arrayIn(to, "messages"));
        to.add("messages", messages);
        to.addProperty("unreadNotifications", to.has("unreadNotifications") ? to.get("unreadNotifications").getAsInt() + 1 : 1);
    }

    private static void unfriend(JsonObject me, JsonObject other) {
        remove(me, "friends", other);
        remove(other, "friends", me);
        remove(me, "invites", other);
    }

    private static void count(StubServer server) {
        for (JsonObject account : server.accounts.values()) {
            int followers = 0;
            for (JsonObject other : server.accounts.values()) {
                followers += names(other, "following").contains(name(account)) ? 1 : 0;
            }
            account.addProperty("followersCount", followers);
            account.addProperty("followingCount", names(account, "following").size());
            account.addProperty("friendsCount", names(account, "friends").size());
        }
    }

    /** The RelationshipDTO of the other account as the base one sees it. */
    private static JsonObject relation(JsonObject base, JsonObject other) {
        JsonObject relation = new JsonObject();
        relation.addProperty("isFollowing", names(base, "following").contains(name(other)));
        relation.addProperty("isFollowedBy", names(other, "following").contains(name(base)));
        relation.addProperty("invited", names(base, "invites").contains(name(other)));
        relation.addProperty("wasInvitedBy", names(other, "invites").contains(name(base)));
        relation.addProperty("isAFriendOf", names(base, "friends").contains(name(other)));
        return relation;
    }

    /** The UserStalkStatusDTO of the other account as the base one sees it, with the caller's relation to it. */
    private static JsonObject stalk(JsonObject base, JsonObject other, JsonObject me) {
        JsonObject stalk = relation(base, other);
        stalk.add("isFriend", stalk.remove("isAFriendOf"));
        stalk.addProperty("username", name(other));
        stalk.add("avatar", other.get("avatar"));
        if (me != null) {
            stalk.add("relationWithMe", relation(me, other));
        }
        return stalk;
    }

    private static JsonArray stalks(StubServer server, StubServer.Call c, JsonObject base, List<String> usernames) {
        JsonObject me = "true".equals(c.query.get("addRelationWithMe")) ? c.account() : null;
        List<JsonElement> found = new ArrayList<>();
        for (String username : usernames) {
            found.add(stalk(base, server.accounts.get(username), me));
        }
        return c.page(found, 100);
    }

    private static JsonObject invite(JsonObject other, String status) {
        JsonObject invite = new JsonObject();
        invite.addProperty("status", status);
        invite.addProperty("username", name(other));
        invite.add("avatar", other.get("avatar"));
        return invite;
    }

    /** The account that the path's group names, "me" for the caller; 404 for an unknown one. */
    private static JsonObject account(StubServer server, StubServer.Call c, int group) {
        JsonObject me = c.account();
        String username = c.path.group(group);
        JsonObject account = "me".equals(username) ? me : server.accounts.get(username);
        if (account == null) {
            throw new StubServer.Reply(404, StubServer.error("not-found", "No such account."));
        }
        return account;
    }

    private static JsonObject byEmail(StubServer server, String email) {
        for (JsonObject account : server.accounts.values()) {
            if (email.equalsIgnoreCase(StubServer.stringOf(account, "email"))) {
                return account;
            }
        }
        return null;
    }

    private static JsonElement avatar(StubServer server, String id) {
        for (JsonElement avatar : server.data.getAsJsonArray("avatars")) {
            if (id.equals(avatar.getAsJsonObject().get("id").getAsString())) {
                return avatar;
            }
        }
        throw new StubServer.Reply(400, StubServer.error("invalid", "No such avatar."));
    }

    private static String name(JsonObject account) {
        return account.get("username").getAsString();
    }

    static List<String> names(JsonObject account, String key) {
        List<String> names = new ArrayList<>();
        StubServer.arrayIn(account, key).forEach(e -> names.add(e.getAsString()));
        return names;
    }

    private static boolean add(JsonObject account, String key, JsonObject other) {
        if (names(account, key).contains(name(other))) {
            return false;
        }
        StubServer.arrayIn(account, key).add(name(other));
        return true;
    }

    private static boolean remove(JsonObject account, String key, JsonObject other) {
        return StubServer.arrayIn(account, key).remove(new com.google.gson.JsonPrimitive(name(other)));
    }
}
