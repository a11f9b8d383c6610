/*
 * Holds the shared remote mode, which MainActivity.screenFor reads.
 */
package config;

/**
 * The remote layout that the connected device takes: 1 to 3 are the universal layouts, 4 is Roku.
 */
public final class AppConfig {
    public static int modeKey;
}
