package stubserver;

/**
 * Stand-in for the API server's routes of account settings (account patch, social merge).
 */
final class SettingsRoutes {

    static void register(StubServer server) {
    }
}
