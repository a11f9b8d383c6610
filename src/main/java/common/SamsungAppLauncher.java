// Launches a Samsung TV app that the Apps tab lists, over the remote WebSocket.
package common;

import app.items.ChannelItem;
import samsung.KeySenderManager;

public final class SamsungAppLauncher {

    /** item is a ChannelItem of the list that ScanCallback read; its id is the TV's appId. */
    public static void sendChannel(Object item) {
        // Builds an ms.channel.emit message that asks the TV host to launch the item's appId as a
        // deep link, and KeySenderManager sends it. An item that is not a ChannelItem throws
        // ClassCastException.
        KeySenderManager.getInstance().send("{\"method\":\"ms.channel.emit\",\"params\":{\"event\":\"ed.apps.launch\",\"to\":\"host\",\"data\":{\"appId\":\""
                + ((ChannelItem) item).id + "\",\"action_type\":\"DEEP_LINK\"}}}");
    }
}
