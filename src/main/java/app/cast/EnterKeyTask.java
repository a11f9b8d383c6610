/*
 * Timer task that sends a single KEY_ENTER press on a new KeySendThread through the shared
 * KeySenderManager. mirrorScreen schedules it after its browser launch.
 */
package app.cast;

import java.util.TimerTask;

import app.keys.KeySendThread;
import samsung.KeySenderManager;

public final class EnterKeyTask extends TimerTask
{
    @Override
    public final void run()
    {
        final KeySenderManager manager = KeySenderManager.getInstance();
        new KeySendThread(0, manager, "KEY_ENTER").start();
    }
}
