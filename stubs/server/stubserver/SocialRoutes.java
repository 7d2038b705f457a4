package stubserver;

/**
 * Stand-in for the API server's routes of social jobs (profiles, follow, friendship invites, search, invitations, messages).
 */
final class SocialRoutes {

    static void register(StubServer server) {
    }
}
