package stubserver;

/**
 * Stand-in for the API server's routes of learning content (units, videos, subtitles, challenges, documents).
 */
final class ContentRoutes {

    static void register(StubServer server) {
    }
}
