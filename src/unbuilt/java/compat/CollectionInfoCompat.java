/*
 * Wraps a platform CollectionInfo; obtain takes rows, columns, selection mode, then the
 * hierarchical flag, swapping the last two into platform order.
 */
package compat;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoCompat {
    public final Object info;

    public CollectionInfoCompat(Object obj) {
        this.info = obj;
    }

    public static CollectionInfoCompat obtain(int i, int i2, int i3, boolean z) {
        return new CollectionInfoCompat(AccessibilityNodeInfo.CollectionInfo.obtain(i, i2, z, i3));
    }
}
