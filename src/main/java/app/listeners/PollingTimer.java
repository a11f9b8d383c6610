/*
 * One CountDownTimer serves three owners, and the constructor picks the mode. For DeviceActivity
 * it polls devices every 5 s while the activity is resumed. For SplashActivity it waits out the
 * given time in 1 s ticks and then opens the main screen. For MirrorSession it ticks every 200 ms
 * and casts the next numbered JPEG frame URL on each tick.
 */
package app.listeners;

import android.os.CountDownTimer;

import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.SplashActivity;

import app.cast.CastDeviceHelper;
import app.mirror.MirrorSession;

public final class PollingTimer extends CountDownTimer {
    public final int mode;
    public final Object owner;

    public PollingTimer(SplashActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.mode = 1;
        this.owner = activity;
    }

    public PollingTimer(DeviceActivity owner) {
        // Long.MAX_VALUE makes the countdown effectively endless, and onFinish restarts it for
        // this mode as well.
        super(Long.MAX_VALUE, 5000L);
        this.mode = 0;
        this.owner = owner;
    }

    public PollingTimer(MirrorSession owner) {
        super(Long.MAX_VALUE, 200L);
        this.mode = 2;
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                start();
                return;
            case 1:
                ((SplashActivity) this.owner).openMain();
                return;
            default:
                start();
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                DeviceActivity deviceActivity = (DeviceActivity) this.owner;
                if (deviceActivity.resumed) {
                    deviceActivity.pollDevices();
                    return;
                }
                return;
            case 1:
                return;
            default:
                MirrorSession mirrorSession = (MirrorSession) this.owner;
                int frame = mirrorSession.service.frameNumber + 1;
                mirrorSession.service.frameNumber = frame;
                CastDeviceHelper helper = CastDeviceHelper.getInstance(mirrorSession.service);
                StringBuilder sb = new StringBuilder("http://");
                sb.append(mirrorSession.service.ipAddress);
                sb.append(":8085/");
                sb.append(mirrorSession.service.randomKey);
                sb.append("_");
                helper.displayImage("Screen Mirroring", "image/jpeg", sb.toString() + frame + ".jpg");
                return;
        }
    }
}
