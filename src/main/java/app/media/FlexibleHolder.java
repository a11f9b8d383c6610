package app.media;

import android.content.Context;
import android.widget.Toast;

import com.cgutman.adblib.DeviceConnection;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import remote.RokuController;

/**
 * Each kind uses value and extra as different types, and most methods cast them for one kind;
 * calling a method meant for another kind throws ClassCastException.
 */
public class FlexibleHolder implements Callback {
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
    public void sendCommand(final String command) {
        // With no open connection the command is dropped and only a toast is shown.
        if (this.extra == null || ((DeviceConnection)this.extra).isClosed()) {
            Toast.makeText((Context)this.value, "No Fire TV Device Connected", Toast.LENGTH_LONG).show();
            return;
        }
        ((DeviceConnection)this.extra).queueCommand(command);
    }

    public static FlexibleHolder getInstance(final Context context) {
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
        flexibleHolder.value = context;
        return flexibleHolder;
    }

    /** Kind 5 (extra: RokuController, value: its host): an unanswered app list leaves the list as it is. */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    /** Kind 5: a Roku's answer to GET /query/apps goes to RokuController.parseApps. */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ((RokuController) extra).parseApps(response.body().string());
        }
    }
}
