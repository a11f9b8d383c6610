package mode;

/** Turns the 1-based mode constants that the code stores (1, 2, 3, 4) into 0-based switch indexes. */
public final class ModeResolver {

    public static int ordinal(int mode) {
        return mode - 1;
    }
}
