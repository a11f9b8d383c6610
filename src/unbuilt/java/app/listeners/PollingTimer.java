package app.listeners;

import app.cast.CastDeviceHelper;
import app.mirror.MirrorSession;
import app.util.StringHelper;

public final class PollingTimer extends CountDownTimer {
    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            default:
                MirrorSession mirrorSession = (MirrorSession) this.owner;
                int i = mirrorSession.service.streamMode + 1;
                mirrorSession.service.streamMode = i;
                CastDeviceHelper helper = CastDeviceHelper.getInstance(mirrorSession.service);
                StringBuilder sb = new StringBuilder("http://");
                sb.append(mirrorSession.service.sessionId);
                sb.append(":8085/");
                sb.append(mirrorSession.service.randomKey);
                sb.append("_");
                helper.displayImage2("Screen Mirroring", "image/jpeg", StringHelper.buildUrl(i, ".jpg", sb));
                return;
        }
    }

    public PollingTimer(MirrorSession owner) {
        super(Long.MAX_VALUE, 200L);
        this.mode = 2;
        this.owner = owner;
    }
}
