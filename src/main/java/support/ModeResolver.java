package support;

/**
 * Position of a kind numbered from 1 in its list of modes (for a RemoteCommand: keypress, keydown,
 * keyup, launch).
 */
public final class ModeResolver {
    public static int ordinal(int kind) {
        return kind - 1;
    }
}
