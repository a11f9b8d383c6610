package mode;

/** The ordinal (0-based) of an enum value kept as its 1-based number. */
public final class ModeResolver {
    private ModeResolver() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
