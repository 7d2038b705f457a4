package stubserver;

/**
 * Stand-in for the API server's routes of the feed (public participations, comments, ratings, complaints).
 */
final class FeedRoutes {

    static void register(StubServer server) {
    }
}
