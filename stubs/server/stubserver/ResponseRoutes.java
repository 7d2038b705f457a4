package stubserver;

/**
 * Stand-in for the API server's routes of answering a challenge (participations created, their uploads and content).
 */
final class ResponseRoutes {

    static void register(StubServer server) {
    }
}
