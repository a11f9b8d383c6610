package app.media;

import android.content.Context;
import android.widget.Toast;

import com.cgutman.adblib.DeviceConnection;

/**
 * Each kind uses value and extra as different types, and most methods cast them for one kind;
 * calling a method meant for another kind throws ClassCastException.
 */
public class FlexibleHolder {
    public static volatile FlexibleHolder instance;
    public final int kind;
    public Object value;
    public Object extra;

    public FlexibleHolder(final int kind, final boolean b) {
        this.kind = kind;
    }

    public FlexibleHolder(final Object extra, final int kind, final Object value, final boolean b) {
        this.kind = kind;
        this.extra = extra;
        this.value = value;
    }

    /** Kind 0, Fire TV: extra is the ADB connection that DeviceActivity opened, value a Context. */
    public void sendCommand(final String s) {
        // With no open connection the command is dropped and only a toast is shown.
        if (this.extra == null || ((DeviceConnection)this.extra).isClosed()) {
            Toast.makeText((Context)this.value, (CharSequence)"No Fire TV Device Connected", 1).show();
            return;
        }
        ((DeviceConnection)this.extra).queueCommand(s);
    }

    public static FlexibleHolder getInstance(final Context value) {
        FlexibleHolder flexibleHolder;
        if ((flexibleHolder = FlexibleHolder.instance) == null) {
            synchronized (FlexibleHolder.class) {
                if ((flexibleHolder = FlexibleHolder.instance) == null) {
                    // Double-checked locking relies on instance being volatile.
                    flexibleHolder = (FlexibleHolder.instance = new FlexibleHolder(0, false));
                }
            }
        }
        // The context is replaced on every call, so the last caller's context is the one used.
        flexibleHolder.value = value;
        return flexibleHolder;
    }
}
