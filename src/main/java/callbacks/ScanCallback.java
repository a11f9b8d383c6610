// Hears the Samsung TV's answer to the app-list request (ScanTask kind 1) for the Apps tab.
package callbacks;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.items.ChannelItem;

/**
 * Kind 15: each app of the TV's "ed.installedApp.get" event becomes a ChannelItem (its appId
 * and name) in apps, and QUERY_APPS_COMPLETED tells the Apps tab that the list is there.
 */
public final class ScanCallback {
    public final int kind;
    public volatile ArrayList<ChannelItem> apps = new ArrayList<>();

    public ScanCallback(int kind) {
        this.kind = kind;
    }

    /** data is the event's data object; its "data" array holds the apps. */
    public final void onAppsRead(Context context, JSONObject data) {
        // A null data object or a missing data array gives an empty list, which is still published
        // and broadcast.
        JSONArray list = data != null ? data.optJSONArray("data") : null;
        ArrayList<ChannelItem> read = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject app = list.optJSONObject(i);
            // Entries without an appId are skipped. A missing name becomes an empty string, since
            // optString returns an empty string for absent keys.
            if (app != null && app.optString("appId").length() > 0) {
                ChannelItem item = new ChannelItem();
                item.id = app.optString("appId");
                item.name = app.optString("name");
                read.add(item);
            }
        }
        // The whole list is swapped in with one volatile write, so readers see either the old list
        // or the new one, never a half-filled one.
        apps = read;
        // Without a context the list is still updated, but the Apps tab is not told.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("QUERY_APPS_COMPLETED"));
        }
    }
}
