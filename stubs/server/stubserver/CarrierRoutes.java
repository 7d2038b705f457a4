package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;

/**
 * Stand-in for the API server's routes of carrier sign-up (carrier number, its code, carrier contracts): each
 * carrier's packages from the data file; a number sent gets a 6-digit code, which the server would send by SMS and
 * here records under "smsSent" by number for tests to read; the code verifies the number. Carrier contracts are
 * posted to BillingRoutes' contracts route; a carrier's web (pmovil) contract gives the account the URL that cancels
 * it, and the cancel removes it.
 */
final class CarrierRoutes {

    private static final Random CODES = new Random();

    static void register(StubServer server) {
        server.route("GET", "courses/{app}/products/{store}/packages/", c -> {
            JsonElement packages = server.data.getAsJsonObject("carrierPackages").get(c.path.group(2));
            return packages != null ? packages : new JsonArray();
        });
        server.route("POST", "courses/{app}/accounts/me/msisdn/", c -> {
            JsonObject account = c.account();
            String msisdn = c.field("msisdn");
            if (msisdn == null || !msisdn.matches("\\+\\d{10,15}")) {
                throw new StubServer.Reply(400, StubServer.error("invalid-msisdn", "Enter a valid phone number."));
            }
            account.addProperty("msisdn", msisdn);
            account.addProperty("msisdnVerified", false);
            server.data.getAsJsonObject("smsSent").addProperty(msisdn, String.format("%06d", CODES.nextInt(1000000)));
            return null;
        });
        server.route("POST", "courses/{app}/accounts/me/msisdn/verify/", c -> {
            JsonObject account = c.account();
            JsonObject sent = server.data.getAsJsonObject("smsSent");
            String msisdn = StubServer.stringOf(account, "msisdn");
            if (msisdn == null || !sent.has(msisdn) || !sent.get(msisdn).getAsString().equals(c.field("code"))) {
                throw new StubServer.Reply(400, StubServer.error("invalid-code", "The code is not valid."));
            }
            sent.remove(msisdn);
            account.addProperty("msisdnVerified", true);
            return null;
        });
        server.route("DELETE", "courses/{app}/contracts/pmovil/", c -> {
            JsonObject account = c.account();
            boolean cancelled = false;
            for (Iterator<JsonElement> it = BillingRoutes.contracts(server, account.get("username").getAsString()).iterator(); it.hasNext(); ) {
                if ("pmovil".equals(StubServer.stringOf(it.next().getAsJsonObject(), "origin"))) {
                    it.remove();
                    cancelled = true;
                }
            }
            if (!cancelled) {
                throw new StubServer.Reply(404, StubServer.error("not-found", "No carrier contract to cancel."));
            }
            account.remove("additionalInfo");
            return null;
        });
    }

    /** A carrier's web contract: the account gets the URL that cancels it. */
    static void contractCreated(StubServer server, JsonObject account, JsonObject contract) {
        JsonObject urls = server.data.getAsJsonObject("carrierCancellationUrls");
        String url = StubServer.stringOf(contract, "package") == null ? null : StubServer.stringOf(urls, contract.get("package").getAsString());
        if ("pmovil".equals(StubServer.stringOf(contract, "origin")) && url != null) {
            JsonObject info = new JsonObject();
            info.addProperty("cancellationUrl", url);
            account.add("additionalInfo", info);
        }
    }
}
