/*
 * Keeps one shared record of the connected TV and routes remote actions to it. The brand checks
 * look at the device's service names or manufacturer, without regard to case. The static fragment
 * helpers use those checks to pick a brand-specific sender: Samsung, Fire TV, Android TV or Vidaa.
 * Video and image casting go through the Connect SDK MediaPlayer capability. Screen mirroring
 * takes one of two paths. Samsung and less common TVs get a browser launch message followed by a
 * delayed Enter key. Fire TV, webOS, Roku and Chromecast get a Connect SDK image display.
 */
package app.cast;

import android.content.Context;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;

import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungLegacySocket;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

import java.util.Timer;

import app.keys.KeySendThread;
import app.media.FlexibleHolder;
import display.DimenUtils;
import remote.pairing.AndroidTvRemote;
import samsung.KeySenderManager;
import samsung.SettingsStore;

public final class CastDeviceHelper
{

    /**
     * Created on the first getInstance call and then reused, so every static helper below reads
     * the same device field.
     */
    public static CastDeviceHelper instance;

    /**
     * Overwritten on every getInstance call, even when the instance already exists, so it holds
     * the context of the most recent caller.
     */
    public static Context appContext;

    public boolean launching;

    public boolean stopping;

    /**
     * Assigned from outside this class. Every checker and media method treats null as no device
     * and returns false or does nothing.
     */
    public ConnectableDevice device;

    /**
     * The two flags are reset only when the instance is first created. Later calls just replace
     * appContext and return the existing object.
     */
    public static CastDeviceHelper getInstance(final Context context)
    {
        appContext = context;
        if (instance == null)
        {
            instance = new CastDeviceHelper();
            instance.launching = false;
            instance.stopping = false;
        }
        return instance;
    }

    // ///////////////////////////////////////////////////// |
    // Checkers | ///////////////
    // /////////////////////////////////////////////////////+
    public final boolean isDeviceConnected()
    {
        return device != null && device.isConnected();
    }

    public final boolean isAndroidTv()
    {
        // These brand checks match a lowercase substring of the connected service names, so a name
        // list containing "AndroidTV" matches. A null device or null names gives false.
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("androidtv");
        return false;
    }

    public final boolean isSamsung()
    {
        // Unlike most checks here, this one matches on the manufacturer string rather than on the
        // service names.
        return device != null && device.getManufacturer() != null && device.getManufacturer().toLowerCase().contains("samsung");
    }

    public final boolean isLgOrWebOs()
    {
        if (device != null)
        {
            // The manufacturer takes precedence when it is set. A device whose manufacturer lacks
            // "lg" returns false even if its services include webOS, because service names are
            // read only when the manufacturer is null.
            if (device.getManufacturer() != null)
                return device.getManufacturer().toLowerCase().contains("lg");
            else if (device.getConnectedServiceNames() != null)
                return device.getConnectedServiceNames().toLowerCase().contains("webos");
        }
        return false;
    }

    public final boolean isRoku()
    {
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("roku");
        return false;
    }

    public final boolean isSony()
    {
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("sony");
        return false;
    }

    public final boolean isVizio()
    {
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("vizio");
        return false;
    }

    public final boolean isVidaa()
    {
        if (device != null)
        {
            if (device.getConnectedServiceNames() != null)
            {
                // Vidaa needs DLNA to be the whole service-name string, ignoring case, so a device
                // with DLNA plus another service fails here. The DLNA model description must also
                // contain vidaa_support=1.
                if (device.getConnectedServiceNames().equalsIgnoreCase("dlna"))
                {

                    if (device.getServiceByName("DLNA").getServiceDescription() != null &&
                            device.getServiceByName("DLNA").getServiceDescription().getModelDescription() != null)
                    {
                        if (device.getServiceByName("DLNA").getServiceDescription().getModelDescription().contains("vidaa_support=1"))
                            return true;

                    }
                }
            }
        }
        return false;
    }

    public final boolean isCommonSmartTv()
    {
        if (device != null)
        {
            if (device.getConnectedServiceNames() != null)
            {
                // Fire TV, webOS, Roku and Chromecast count as common smart TVs. mirrorScreen uses
                // this set to choose between the Connect SDK image path and the browser launch
                // path.
                final String names = device.getConnectedServiceNames().toLowerCase();
                return names.contains("firetv") || names.contains("webos") || names.contains("roku") || names.contains("chromecast");
            }
        }
        return false;
    }

    public final boolean isPanasonic()
    {
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("panasonic");
        return false;
    }

    public final boolean isPhilips()
    {
        if (device != null && device.getConnectedServiceNames() != null)
            return device.getConnectedServiceNames().toLowerCase().contains("philips");
        return false;
    }

    public final boolean isFireTv()
    {
        if (device != null)
            if (device.getConnectedServiceNames() != null)
                return device.getConnectedServiceNames().toLowerCase().contains("firetv");
        return false;
    }

    // ///////////////////////////////////////////////////// |
    // Brand key dispatch for the remote screens | //////////
    // /////////////////////////////////////////////////////+
    // Each uses* test is the brand check of the fragment's helper; each send* goes out over that
    // brand's own connection.

    /** Samsung: KEY_* names over the remote WebSocket, or the legacy socket for A to F series. */
    public static boolean usesKeyCommands(final Fragment fragment)
    {
        // Each uses* test goes through getInstance with the fragment's activity, which also
        // replaces appContext as a side effect.
        return getInstance(fragment.getActivity()).isSamsung();
    }

    public static void sendKeyCommand(final Fragment fragment, final String key)
    {
        // The legacyModel setting picks the transport. The legacy socket sends the key directly,
        // while newer models get a fresh KeySendThread that sends it through the shared
        // KeySenderManager.
        if (SettingsStore.getInstance(fragment.getActivity()).legacyModel)
            SamsungLegacySocket.getInstance().sendKeyCommand(key);
        else
            new KeySendThread(0, KeySenderManager.getInstance(), key).start();
    }

    /** Fire TV: "input keyevent N" shell lines over ADB. */
    public static boolean usesShellInput(final Fragment fragment)
    {
        return getInstance(fragment.getActivity()).isFireTv();
    }

    public static void sendShellInput(final Fragment fragment, final String line)
    {
        // The whole shell line is passed to FlexibleHolder unchanged. Building the keyevent text
        // is left to the caller.
        FlexibleHolder.getInstance(fragment.getActivity()).sendCommand(line);
    }

    /** Android TV: KEYCODE_* numbers over the Android TV remote connection. */
    public static boolean usesKeyEvents(final Fragment fragment)
    {
        return getInstance(fragment.getActivity()).isAndroidTv();
    }

    public static void sendKeyEvent(final Fragment fragment, final int keyCode)
    {
        AndroidTvRemote.getInstance(fragment.getActivity()).sendKeyCode(keyCode);
    }

    /** Vidaa: KEY_* names over MQTT. */
    public static boolean usesKeyNames(final Fragment fragment)
    {
        return getInstance(fragment.getActivity()).isVidaa();
    }

    public static void sendKeyName(final Fragment fragment, final String key)
    {
        VidaaTVControl.getInstance(fragment.getActivity()).sendKeyPress(key);
    }

    /** Any other TV goes through its Connect SDK capabilities. */
    public static boolean isSdkConnected(final Fragment fragment)
    {
        return getInstance(fragment.getActivity()).isDeviceConnected();
    }

    public static boolean isTvMode(final Fragment fragment)
    {
        // This is the same test as usesKeyEvents, so TV mode here means an Android TV connection.
        return getInstance(fragment.getActivity()).isAndroidTv();
    }

    /** Clicks count toward an interstitial only while the screen is shown. */
    public static boolean isVisibleToUser(final Fragment fragment)
    {
        return fragment.isVisible();
    }

    /** setTextSize takes sp, so the pixel size is turned into dp first. */
    public static void setTextSizeByRatio(final Fragment fragment, final float px, final Button button)
    {
        button.setTextSize(DimenUtils.pxToDp(fragment.getContext(), px));
    }

    public final void playVideo(final String title, final String mime, final String videoUrl)
    {
        try
        {
            // The capability guard skips devices that cannot play video. Any exception from
            // building the MediaInfo or sending it is swallowed, so the caller learns nothing of a
            // failed cast.
            if (device != null && device.isConnected() && device.hasCapability("MediaPlayer.Play.Video"))
            {
                MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl, mime).setTitle(title).build();
                device.getCapability(MediaPlayer.class).playMedia(mediaInfo, false, new VideoLaunchListener());
            }
        }
        catch (Exception ignored)
        {
        }
    }

    public final void displayImage(final String title, final String mime, final String streamUrl)
    {
        try
        {
            // Same guard and swallowed exceptions as playVideo, but the media is shown with
            // displayImage as a still image.
            if (device != null && device.isConnected() && device.hasCapability("MediaPlayer.Display.Image"))
            {
                MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl, mime).setTitle(title).build();
                device.getCapability(MediaPlayer.class).displayImage(mediaInfo, new ImageLaunchListener());
            }
        }
        catch (Exception ignored)
        {
        }
    }

    public final void mirrorScreen(String streamUrl)
    {
        // Unlike the two media methods above, this one has no try/catch, so exceptions from the
        // sends reach the caller.
        if (device == null || !device.isConnected())
            return;
        // Samsung TVs and any TV outside the common set take this path. A Sony TV goes here, while
        // a Roku skips it and reaches displayImage below.
        if (!isCommonSmartTv() || isSamsung())
        {
            // An ms.channel.emit message that asks the TV to natively launch the org.tizen.browser
            // app, with streamUrl placed as the metaTag value.
            String message = "{\"method\":\"ms.channel.emit\",\"params\":{\"event\": \"ed.apps.launch\", "
                    + "\"to\":\"host\", "
                    + "\"data\":{\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\","
                    + "\"metaTag\":\"" + streamUrl + "\"}}}";
            KeySenderManager.getInstance().send(message);
            // A one-off Timer runs EnterKeyTask 1500 ms after the launch message was sent, so the
            // Enter press follows the browser launch.
            new Timer().schedule(new EnterKeyTask(), 1500);
            return;
        }

        if (device.hasCapability("MediaPlayer.Display.Image"))
        {
            // The stream is displayed as a JPEG image titled "Screen Mirroring". Devices without
            // image display get nothing and no error.
            MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl, "image/jpeg").setTitle("Screen Mirroring").build();
            device.getCapability(MediaPlayer.class).displayImage(mediaInfo, new MirrorLaunchListener());
        }
    }
}
