/*
 * Tests the API client through Robolectric against the server that ServerRule runs in-process for
 * each test. setUp initialises the client with a fixed user agent and points every listener at the
 * events list. Each test then makes calls through api and checks three things: the HTTP code, the
 * headers the server recorded, and which listener labels landed in events and in what order. The
 * last test needs no server and checks UserAccess's rules for stored tokens and language tags.
 */
package com.garvedex.sdk;

import android.content.Context;

import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.interfaces.KnowledgeEducationForLifeInterface;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.NewUserDTO;
import com.garvedex.sdk.models.UpdateRequiredDTO;
import com.garvedex.sdk.models.UserLogoutDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeEducationForLifeAPITest {

    /**
     * The loggedIn test expects the server to receive exactly this string as User-Agent, so a
     * change here must be matched there.
     */
    private static final String USER_AGENT = "Garvedex/1.0.0 (Android)";

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener labels in firing order. Tests compare List.toString(), so an unauthorized call
     * alone gives "[401]".
     */
    private final List<String> events = new ArrayList<>();
    private KnowledgeEducationForLifeInterface api;

    @Before
    public void setUp() {
        KnowledgeEducationForLifeAPI client = KnowledgeEducationForLifeAPI.init(context, USER_AGENT);
        client.setOnUnauthorizedListener(() -> events.add("401"));
        client.setOnNetworkErrorListener(new KnowledgeEducationForLifeAPI.OnApiErrorListener() {
            @Override
            public void onNetworkError(Throwable t) {
                events.add("network");
            }

            @Override
            public void onMaintenanceError(Throwable throwable) {
                events.add("maintenance");
            }

            @Override
            public void onInternalServerError(Response response) {
                events.add("internal " + response.code());
            }

            @Override
            public void onUpdateRequired(Response response) {
                try {
                    // peekBody copies at most 4096 bytes and leaves the response's own body
                    // unread. With the server's minVersion at "2.0" this adds "update 2.0".
                    UpdateRequiredDTO dto = new Gson().fromJson(response.peekBody(4096).string(), UpdateRequiredDTO.class);
                    events.add("update " + dto.minVersion);
                } catch (IOException e) {
                    // A body that cannot be read fails the test instead of leaving the event out
                    // silently.
                    throw new AssertionError(e);
                }
            }
        });
        api = client.getE4LApi();
    }

    /**
     * Registers through the API rather than on the server directly, and gives the answer's body,
     * whose token the caller can save.
     */
    private AuthenticationDTO register(String username) throws IOException {
        NewUserDTO user = new NewUserDTO();
        user.username = username;
        user.email = username + "@example.com";
        user.password = "secret12";
        user.service = "njr";
        return api.registerUser(user).execute().body();
    }

    @Test
    public void loggedInCallCarriesTokenLanguageAndAgent() throws IOException {
        // Saving the registration's token is what makes the next call carry the Bearer header.
        UserAccess.saveUserToken(context, register("ana"));

        retrofit2.Response<MyAccountDTO> me = api.getMyAccount("njr").execute();

        assertEquals("ana", me.body().username);
        // lastHeaders are those of the latest request the server received, here getMyAccount's.
        assertTrue(rule.server.lastHeaders.getFirst("Authorization").startsWith("Bearer "));
        assertEquals(UserAccess.loadLanguageTag(context), rule.server.lastHeaders.getFirst("Accept-Language"));
        assertEquals(USER_AGENT, rule.server.lastHeaders.getFirst("User-Agent"));
        // A successful answer must reach no listener.
        assertTrue(events.isEmpty());
    }

    @Test
    public void callWithoutTokenIsUnauthorized() throws IOException {
        // No token is saved in this test, so the request goes out without Authorization.
        retrofit2.Response<MyAccountDTO> me = api.getMyAccount("njr").execute();

        assertEquals(401, me.code());
        assertNull(rule.server.lastHeaders.getFirst("Authorization"));
        // Exactly one entry: the unauthorized listener ran once and no error listener ran.
        assertEquals("[401]", events.toString());
    }

    @Test
    public void errorAnswersReachTheirListeners() throws IOException {
        // The maintenance flag makes the server answer 503, reported as "maintenance". It is reset
        // so the next calls get normal answers.
        rule.server.maintenance = true;
        assertEquals(503, api.getApiHealth().execute().code());
        rule.server.maintenance = false;

        rule.server.minVersion = "2.0";
        // One 412 answer must add both "update 2.0" and "internal 412", in that order.
        assertEquals(412, api.getApiManifest("njr").execute().code());

        // From here connections are refused, so the logout call fails with an IOException.
        rule.server.stop();
        Call<Void> refused = api.logout(new UserLogoutDTO("device"));
        try {
            refused.execute();
            fail("the connection should be refused");
        } catch (IOException expected) {
            // reported to the listener before it is rethrown
        }
        // 412 also falls through to onInternalServerError, as the client's switch says
        assertEquals("[maintenance, update 2.0, internal 412, network]", events.toString());
    }

    @Test
    public void storedTokenAndLanguageRules() {
        // A stored empty token must load as null, the same as no token.
        AuthenticationDTO empty = new AuthenticationDTO();
        empty.token = "";
        UserAccess.saveUserToken(context, empty);
        assertNull(UserAccess.loadUserToken(context));

        // The region qualifier becomes a lowercase tag joined by a hyphen: pt-rBR gives "pt-br".
        RuntimeEnvironment.setQualifiers("pt-rBR");
        assertEquals("pt-br", UserAccess.loadLanguageTag(context));
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("saved once, not detected again", "pt-br", UserAccess.loadLanguageTag(context));

        // Saving an empty tag makes loading fall back to "en".
        UserAccess.saveLanguageTag(context, "");
        assertEquals("en", UserAccess.loadLanguageTag(context));
    }
}
