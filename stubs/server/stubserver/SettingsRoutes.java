package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the API server's routes of account settings (social merge, confirmation e-mail); SocialRoutes serves the
 * account patch.
 */
final class SettingsRoutes {

    static void register(StubServer server) {
        // Links a Facebook or Google account, known by its access token, to the caller's account: social sign-in then
        // finds the account by that token. An unknown token, or one whose owner is another account, is refused.
        server.route("PUT", "courses/{product}/accounts/merge/{socialNetwork}/", c -> {
            JsonObject account = c.account();
            String network = c.path.group(2);
            String key = "googleplus".equals(network) ? "google" : network;
            String token = c.field("access_token");
            JsonObject owner = AccountRoutes.socialOwner(server, key, token, AccountRoutes.socialEmail(server, key, token));
            if (owner != null && owner != account) {
                throw new StubServer.Reply(400, StubServer.error("already-linked",
                        "This " + network + " account is linked to another user."));
            }
            account.addProperty(key + "Token", token);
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
}
