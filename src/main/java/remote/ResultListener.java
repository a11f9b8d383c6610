/*
 * A callback that receives a raw ArrayList, so implementers get untyped elements.
 */
package remote;

import java.util.ArrayList;

/**
 * Receives the apps of a Roku (ChannelItem) once RokuController.queryApps has them.
 */
public interface ResultListener {
    void onResult(ArrayList list);
}
