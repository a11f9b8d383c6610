/*
 * Rows compare and hash by device id, so a fresh StringItem for the same device matches the listed
 * row. The shown text is fixed at construction.
 */
package app.items;

import com.connectsdk.device.ConnectableDevice;

/**
 * One row of the device list: the title shown and the device it stands for. Two rows are equal
 * when they stand for the same device.
 */
public final class StringItem {
    public final String text;
    public final ConnectableDevice device;

    public StringItem(ConnectableDevice device) {
        this.device = device;
        this.text = device.getFriendlyName();
    }

    @Override
    public final boolean equals(Object other) {
        // Equality does not need the friendly names to match, so a renamed device still counts as
        // the same row.
        return other instanceof StringItem && ((StringItem) other).device.getId().equals(device.getId());
    }

    @Override
    public final int hashCode() {
        return device.getId().hashCode();
    }
}
