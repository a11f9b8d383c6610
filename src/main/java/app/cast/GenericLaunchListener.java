/*
 * Connect SDK launch listener whose success and error callbacks are both empty, so any launch
 * result passed to it is dropped.
 */
package app.cast;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

public final class GenericLaunchListener implements com.connectsdk.service.capability.MediaPlayer.LaunchListener
{

    @Override
    public final void onError(final ServiceCommandError error)
    {
    }

    @Override
    public final void onSuccess(final MediaPlayer.MediaLaunchObject o)
    {
    }
}
