/*
 * Holds one shared connection to a Connect SDK device and routes casting requests to it.
 * getInstance keeps a single instance, but it overwrites the static context on every call, and
 * streamVideoWithSocket later passes that latest context on. Callers set the device and then use
 * the family predicates to choose a path; these match lowercase substrings of the manufacturer or
 * of the connected service names. startStreaming uses isDirectCast and isDeviceSamsung to choose
 * between the image-display capability and a websocket message that opens the TV browser. The
 * media methods build a MediaInfo and send it only when the device is connected and has the needed
 * capability, and their listeners ignore the outcome.
 */
package com.gartavio.universal.remote.control.ai.utils;

import android.content.Context;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungWebSocket;

import java.util.Timer;
import java.util.TimerTask;

public class StreamingManager {

    /**
     * The shared target, where null means none is selected; every predicate checks for null before
     * reading it.
     */
    private ConnectableDevice device;
    /**
     * Only setScreenStreaming changes this, and isScreenStreaming reads it back.
     */
    private boolean isScreenStreaming = false;
    /**
     * This class neither reads nor writes this public flag.
     */
    public boolean needReloadRemote = false;
    private static StreamingManager instance;

    /**
     * Static, so all callers share one context; each getInstance call replaces it, even when the
     * instance already exists.
     */
    private static Context context;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static StreamingManager getInstance(Context con) {
        context = con;
        if (instance == null) {
            instance = new StreamingManager();
        }
        return instance;
    }

    public ConnectableDevice getDevice() {
        return device;
    }

    public void setDevice(ConnectableDevice device) {
        this.device = device;
    }

    /**
     * Clears the reference only when the device reports itself connected, so a disconnected device
     * stays set; releaseDevice instead always nulls it.
     */
    public void disconnect() {
        if (device != null && device.isConnected()) {
            device.disconnect();
            device = null;
        }
    }


    public boolean isDeviceConnected() {
        return device != null && device.isConnected();
    }

    public boolean isDeviceSamsung() {
        // Reads the manufacturer rather than the service names, and matches by a case-insensitive
        // substring.
        return device != null && device.getManufacturer() != null && device.getManufacturer().toLowerCase().contains("samsung");
    }

    public boolean isDeviceVizio() {
        // Each service-name check lowercases the whole connected-service string and looks for its
        // token, so a match in any part of that string counts.
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("vizio");
    }
    public boolean isPanasonic() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("panasonic");
    }
    public boolean isPhillips() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("philips");
    }

    public final boolean isSony() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("sony");
    }


    public final boolean isLG() {
        if (device == null) {
            return false;
        }
        // A known manufacturer decides alone; the webOS service is only checked when it is missing.
        if (device.getManufacturer() != null) {
            // A substring match, so any manufacturer text that contains "lg" returns true.
            return device.getManufacturer().toLowerCase().contains("lg");
        }
        return device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("webos");
    }
    public boolean isFireTV() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("firetv");
    }

    public boolean isAndroidTV() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("androidtv");
    }

    public boolean isVidaa() {
        // The service string must equal "dlna" exactly, ignoring case, so a device that is also
        // connected through another service fails. After that, the DLNA service's model
        // description must contain vidaa_support=1, and the && chain stops at the first null.
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().equalsIgnoreCase("dlna")
                && device.getServiceByName("DLNA").getServiceDescription() != null
                && device.getServiceByName("DLNA").getServiceDescription().getModelDescription() != null
                && device.getServiceByName("DLNA").getServiceDescription().getModelDescription().contains("vidaa_support=1");
    }

    public final boolean isRoku() {
        return device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("roku");
    }

    public final boolean isDirectCast() {
        // True when the service string contains any of four tokens: firetv, webos, roku or
        // chromecast.
        return device != null && device.getConnectedServiceNames() != null
                && (device.getConnectedServiceNames().toLowerCase().contains("firetv")
                || device.getConnectedServiceNames().toLowerCase().contains("webos")
                || device.getConnectedServiceNames().toLowerCase().contains("roku")
                || device.getConnectedServiceNames().toLowerCase().contains("chromecast"));

    }

    /**
     * Always leaves the device null, and disconnects first only if it is connected.
     */
    public void releaseDevice(){
        if (device != null && device.isConnected()) {
            device.disconnect();
        }
        device = null;
    }


    public void startStreaming(String url) {
           // Without a connected device the call does nothing.
           if (device != null && device.isConnected()) {
               // Two cases take the websocket branch: a direct-cast device whose manufacturer
               // matches samsung, and any device outside the direct-cast list.
               if (isDirectCast() && !isDeviceSamsung()) {
                   // If the device cannot display images, nothing is sent; otherwise the stream
                   // URL goes out as a JPEG image.
                   if (device.hasCapability(MediaPlayer.Display_Image)) {
                       MediaInfo mediaInfo = new MediaInfo.Builder(url, "image/jpeg")
                               .setTitle("Screen Mirroring")
                               .build();

                       // Both callbacks are empty, so the caller never learns whether the launch
                       // failed.
                       device.getCapability(MediaPlayer.class).displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
                           @Override
                           public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                           }
                           @Override
                           public void onError(ServiceCommandError error) {
                           }
                       });
                   }

               } else {
                   // Samsung: open the URL in the Tizen browser, then confirm with ENTER.
                   String jsonString = "{\"method\":\"ms.channel.emit\",\"params\":{\"event\": \"ed.apps.launch\", \"to\":\"host\", \"data\":{\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\",\"metaTag\":\"" + url + "\"}}}";
                   // Sends over the shared socket instance; unlike streamVideoWithSocket, this
                   // path does not call openSocketWithCommand.
                   SamsungWebSocket.getInstance().sendMessage(jsonString);

                   // Each call makes a new Timer that fires once after 1500 ms, which gives the
                   // browser time to launch before ENTER is sent; the key command runs on the
                   // Timer's background thread.
                   Timer timer = new Timer();
                   timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           SamsungWebSocket.getInstance().sendKeyCommand("KEY_ENTER");
                       }
                   }, 1500);
               }
           }
    }

    /**
     * Sends the same browser-launch payload as startStreaming, but through openSocketWithCommand
     * with the device's id, its IP and the stored context. There is no null or connection check
     * here, so a device must be set beforehand.
     */
    public void streamVideoWithSocket(String url) {
        String jsonString = "{\"method\":\"ms.channel.emit\",\"params\":{\"event\": \"ed.apps.launch\", \"to\":\"host\", \"data\":{\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\",\"metaTag\":\"" + url + "\"}}}";
        SamsungWebSocket.getInstance().openSocketWithCommand(context, device.getId(), device.getIpAddress(), jsonString, true);
    }

    public boolean isScreenStreaming() {
        return isScreenStreaming;
    }

    public void setScreenStreaming(boolean screenStreaming) {
        isScreenStreaming = screenStreaming;
    }


    /**
     * Sends the URL as video with the caller's MIME type; the false argument is the Connect SDK
     * loop flag. Any exception is caught and dropped, so a failure gives no signal.
     */
    public void playMedia(String title, String type, String url) {
        try {
            if (device != null && device.isConnected()) {
                if (device.hasCapability(MediaPlayer.Play_Video)) {
                    MediaInfo mediaInfo = new MediaInfo.Builder(url, type)
                            .setTitle(title)
                            .build();

                    device.getCapability(MediaPlayer.class).playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
                        @Override
                        public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                        }

                        @Override
                        public void onError(ServiceCommandError error) {
                        }
                    });
                }
            }
        } catch (java.lang.Exception e) {
        }
    }

    /**
     * Follows the same flow as playMedia, but it needs Display_Image and calls displayImage, so
     * any MIME type the caller gives is sent as an image.
     */
    public void showContent(String title, String type, String url) {
        try {
            if (device != null && device.isConnected()) {
                if (device.hasCapability(MediaPlayer.Display_Image)) {
                    MediaInfo mediaInfo = new MediaInfo.Builder(url, type)
                            .setTitle(title)
                            .build();

                    device.getCapability(MediaPlayer.class).displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
                        @Override
                        public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                        }

                        @Override
                        public void onError(ServiceCommandError error) {
                        }
                    });
                }
            }
        } catch (java.lang.Exception e) {
        }
    }

    /**
     * Needs Play_Audio but sends through playMedia; unlike the two methods above it has no
     * try/catch, so exceptions reach the caller.
     */
    public void playAudio(String title, String type, String url) {

        if (device != null && device.isConnected()) {
            if (device.hasCapability(MediaPlayer.Play_Audio)) {
                MediaInfo mediaInfo = new MediaInfo.Builder(url, type)
                        .setTitle(title)
                        .build();
                device.getCapability(MediaPlayer.class).playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
                    @Override
                    public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                    }
                });
            }
        }
    }
}
