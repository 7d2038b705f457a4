package stubserver;

/**
 * Stand-in for the API server's routes of carrier sign-up (carrier number, its code, carrier contracts).
 */
final class CarrierRoutes {

    static void register(StubServer server) {
    }
}
