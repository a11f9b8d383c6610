package remote.pairing;

import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import app.items.StringItem;

public final class DispatchTask implements Runnable {
    public final int kind;

    public final Object target;

    public Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
            switch (this.kind) {
                case 14 -> {
                    DeviceActivity activity = (DeviceActivity) this.target;
                    activity.devices.remove((StringItem) this.argument);
                    activity.adapter.notifyDataSetChanged();
                    activity.updateEmptyState();
                }
            }
    }
}
