package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the API server's routes of sign-in and account jobs (password reset, e-mail confirmation, social sign-in, password change).
 * The social networks' tokens that it knows, with the e-mail of each one's owner, are in data.json under "socialTokens".
 */
final class AccountRoutes {

    static void register(StubServer server) {
        server.route("POST", "auth/reset/", c -> {
            JsonObject account = byEmail(server, c.field("account"));
            if (account == null) {
                throw new StubServer.Reply(400, StubServer.error("account-not-found", "No account has this e-mail."));
            }
            account.addProperty("resetToken", UUID.randomUUID().toString());
            return null;
        });
        server.route("POST", "auth/reset/confirm/", c -> {
            JsonObject account = server.accounts.get(c.field("username"));
            if (account == null || c.field("token") == null || !c.field("token").equals(StubServer.stringOf(account, "resetToken"))) {
                throw new StubServer.Reply(400, StubServer.error("invalid-token", "The reset link is not valid."));
            }
            account.remove("resetToken");
            account.addProperty("password", c.field("password"));
            return server.issueToken(account);
        });
        server.route("POST", "auth/email-confirmation/", c -> {
            for (JsonObject account : server.accounts.values()) {
                if (c.field("token") != null && c.field("token").equals(StubServer.stringOf(account, "confirmationToken"))) {
                    account.remove("confirmationToken");
                    account.addProperty("emailVerified", true);
                    return null;
                }
            }
            throw new StubServer.Reply(400, StubServer.error("invalid-token", "The confirmation link is not valid."));
        });
        server.route("POST", "auth/password-change/", c -> {
            JsonObject account = c.account();
            if (!String.valueOf(c.field("currentPassword")).equals(StubServer.stringOf(account, "password"))) {
                throw new StubServer.Reply(400, StubServer.error("invalid-password", "The current password is wrong."));
            }
            account.addProperty("password", c.field("newPassword"));
            return null;
        });
        server.route("POST", "auth/login/facebook/", c -> socialLogin(server, "facebook", c.field("access_token")));
        server.route("POST", "auth/login/googleplus/", c -> socialLogin(server, "google", c.field("access_token")));
    }

    /** The account of the social token's owner (404 when the owner has none yet); an unknown token is refused. */
    private static JsonObject socialLogin(StubServer server, String network, String token) {
        String email = socialEmail(server, network, token);
        JsonObject account = socialOwner(server, network, token, email);
        if (account == null) {
            throw new StubServer.Reply(404, StubServer.error("not-registered", email));
        }
        return server.issueToken(account);
    }

    /** The e-mail of the social token's owner; an unknown token is refused. */
    static String socialEmail(StubServer server, String network, String token) {
        JsonElement email = token == null ? null : server.data.getAsJsonObject("socialTokens").getAsJsonObject(network).get(token);
        if (email == null) {
            throw new StubServer.Reply(400, StubServer.error("invalid-token", "The " + network + " token is not valid."));
        }
        return email.getAsString();
    }

    /** The account that linked the token in its settings (its "<network>Token"), else the one with the e-mail, or null. */
    static JsonObject socialOwner(StubServer server, String network, String token, String email) {
        for (JsonObject account : server.accounts.values()) {
            if (token.equals(StubServer.stringOf(account, network + "Token"))) {
                return account;
            }
        }
        return byEmail(server, email);
    }

    private static JsonObject byEmail(StubServer server, String email) {
        for (JsonObject account : server.accounts.values()) {
            if (account.get("email").getAsString().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }
}
