/*
 * Turns a stored 1-based value into the 0-based position that the switches use.
 */
package modes;

/**
 * The remote modes and button orders are stored as numbers from 1 (AppConfig.modeKey: 1 to 3 the
 * universal layouts, 4 Roku); switches use the position counted from 0.
 */
public final class ModeResolver {
    private ModeResolver() {
    }

    /** 1 gives 0, 4 gives 3; 0 (nothing chosen yet) gives -1, which no switch handles. */
    public static int ordinal(int value) {
        // There is no range check: any int is simply shifted down by one.
        return value - 1;
    }
}
