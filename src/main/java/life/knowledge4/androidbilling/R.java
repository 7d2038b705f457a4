package life.knowledge4.androidbilling;

/**
 * Wrapper class for application's resources.
 * This file is recreating when application is building
 */
public final class R {
    public static final class style {
        public static final int AppTheme = 0x7f0b00a4;
    }
    public static final class string {
        public static final int app_name = 0x7f080093;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030002;
    }
}
