/*
 * A mutable record; whether key or appId is meaningful depends on kind.
 */
package remote;

/**
 * One queued Roku request: kind 1 keypress, 2 keydown, 3 keyup, 4 launch (see ModeResolver). Key
 * commands set key, a launch sets appId.
 */
public final class RemoteCommand {
    public int kind;
    public String key;
    public String appId;
}
