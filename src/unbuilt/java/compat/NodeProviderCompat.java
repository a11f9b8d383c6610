/*
 * Base for accessibility node providers whose default methods return null or false. Its
 * no-argument constructor builds an Api26Provider on SDK 26 or later, else a LegacyProvider, each
 * linked back to this object.
 */
package compat;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeProvider;

public class NodeProviderCompat {
    public final Object provider;

    public NodeProviderCompat() {
        this.provider = Build.VERSION.SDK_INT >= 26 ? new Api26Provider(this) : new LegacyProvider(this);
    }

    public NodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    public NodeInfoCompat findFocus(int focusType) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public NodeProviderCompat(AccessibilityNodeProvider provider) {
        this.provider = provider;
    }
}
