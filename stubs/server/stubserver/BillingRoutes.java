package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the billing server's routes (life.knowledge4.billing.android.api.BillingService; auth/login/ is
 * StubServer's): each store's products from the data file, and the contracts of each account. A store contract
 * carries the store's purchase token, which only a test's recorded purchase gives: it makes the account premium, and
 * a token used before is refused. A carrier contract (the API's createClaroContract) carries none and stays unpaid
 * (CarrierRoutes adds what a carrier's contract gives).
 */
final class BillingRoutes {

    static void register(StubServer server) {
        server.route("GET", "courses/{app}/products/{store}/", c -> {
            JsonElement product = server.data.getAsJsonObject("products").get(c.path.group(2));
            if (product == null) {
                throw new StubServer.Reply(404, StubServer.error("not-found", c.path.group(2)));
            }
            return product;
        });
        server.route("POST", "courses/{app}/contracts/", c -> {
            JsonObject account = c.account();
            String token = c.field("token");
            if (token != null) {
                for (Map.Entry<String, JsonElement> posted : server.data.getAsJsonObject("contracts").entrySet()) {
                    for (JsonElement used : posted.getValue().getAsJsonArray()) {
                        if (token.equals(StubServer.stringOf(used.getAsJsonObject(), "token"))) {
                            throw new StubServer.Reply(400, StubServer.error("contract-already-used",
                                    "Contract already used by another user."));
                        }
                    }
                }
                JsonObject store = new JsonObject();
                store.addProperty("store", c.field("store"));
                JsonArray packages = new JsonArray();
                packages.add(c.field("package"));
                store.add("packages", packages);
                StubServer.arrayIn(account, "stores").add(store);
                account.addProperty("premium", true);
            }
            contracts(server, account.get("username").getAsString()).add(c.json());
            CarrierRoutes.contractCreated(server, account, c.json());
            return c.json();
        });
    }

    /** The contracts an account posted, kept in the server's data under "contracts" by username. */
    static JsonArray contracts(StubServer server, String username) {
        return StubServer.arrayIn(server.data.getAsJsonObject("contracts"), username);
    }
}
