package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the API server's app routes that the start needs: the themes, the account's push devices and its
 * notification count.
 */
final class AppRoutes {

    static void register(StubServer server) {
        server.route("GET", "courses/{product}/themes/", c -> {
            JsonObject account = c.account();
            JsonArray themes = server.data.getAsJsonArray("themes").deepCopy();
            for (JsonElement theme : themes) {
                theme.getAsJsonObject().addProperty("unsolvedUnits",
                        ContentRoutes.unsolved(server, account, theme.getAsJsonObject().get("id").getAsString()));
            }
            return themes;
        });
        server.route("POST", "courses/{product}/accounts/me/devices/", c -> {
            StubServer.arrayIn(c.account(), "devices").add(c.field("newDeviceId"));
            return null;
        });
        server.route("PUT", "courses/{product}/accounts/me/devices/", c -> {
            JsonArray devices = StubServer.arrayIn(c.account(), "devices");
            for (JsonElement device : devices) {
                if (device.getAsString().equals(c.field("oldDeviceId"))) {
                    devices.remove(device);
                    break;
                }
            }
            devices.add(c.field("newDeviceId"));
            return null;
        });
        server.route("DELETE", "courses/{product}/accounts/me/notifications/", c -> {
            c.account().addProperty("unreadNotifications", 0);
            return null;
        });
    }
}
