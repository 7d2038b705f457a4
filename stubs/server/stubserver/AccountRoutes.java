package stubserver;

/**
 * Stand-in for the API server's routes of sign-in and account jobs (password reset, e-mail confirmation, social sign-in, password change).
 */
final class AccountRoutes {

    static void register(StubServer server) {
    }
}
