package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the API server's routes of account settings (account patch, social merge, confirmation e-mail).
 */
final class SettingsRoutes {

    static void register(StubServer server) {
        // PatchAccountDTO: the avatar (by id, from the server's avatars) and the language; a null field stays as it is.
        server.route("PATCH", "courses/{product}/accounts/me/", c -> {
            JsonObject account = c.account();
            String avatarId = c.field("avatar");
            if (avatarId != null) {
                account.add("avatar", avatar(server, avatarId));
            }
            if (c.field("language") != null) {
                account.addProperty("language", c.field("language"));
            }
            return server.publicAccount(account);
        });
        // Links a Facebook or Google account, known by its access token, to the caller's account; a token that is
        // missing or already linked to another account is refused.
        server.route("PUT", "courses/{product}/accounts/merge/{socialNetwork}/", c -> {
            JsonObject account = c.account();
            String network = c.path.group(2);
            String tokenField = tokenField(network);
            String token = c.field("access_token");
            if (tokenField == null || token == null || token.isEmpty()) {
                throw new StubServer.Reply(400, StubServer.error("invalid-token", "No valid access token."));
            }
            for (JsonObject other : server.accounts.values()) {
                if (other != account && token.equals(StubServer.stringOf(other, tokenField))) {
                    throw new StubServer.Reply(400, StubServer.error("already-linked",
                            "This " + network + " account is linked to another user."));
                }
            }
            account.addProperty(tokenField, token);
            JsonArray logins = account.getAsJsonArray("loginAccounts");
            if (!logins.contains(new JsonPrimitive(network))) {
                logins.add(network);
            }
            return null;
        });
        // Sends the confirmation e-mail again (no mail goes out here: the account counts the mails sent), while the
        // named account's address is unconfirmed.
        server.route("PUT", "auth/email-resend/", c -> {
            JsonObject account = server.accounts.get(c.field("username"));
            if (account == null || account.get("emailVerified").getAsBoolean()) {
                throw new StubServer.Reply(400, StubServer.error("invalid-account", "No unconfirmed account of that name."));
            }
            JsonElement sent = account.get("confirmationEmailsSent");
            account.addProperty("confirmationEmailsSent", sent == null ? 1 : sent.getAsInt() + 1);
            return null;
        });
    }

    /** The account's field that holds the network's access token, as the registration names it. */
    private static String tokenField(String network) {
        switch (network) {
            case "facebook":
                return "facebookAccessToken";
            case "googleplus":
                return "googlePlusAccessToken";
            default:
                return null;
        }
    }

    private static JsonObject avatar(StubServer server, String id) {
        for (JsonElement avatar : server.data.getAsJsonArray("avatars")) {
            if (id.equals(StubServer.stringOf(avatar.getAsJsonObject(), "id"))) {
                return avatar.getAsJsonObject();
            }
        }
        throw new StubServer.Reply(400, StubServer.error("invalid-avatar", "No avatar " + id + "."));
    }
}
