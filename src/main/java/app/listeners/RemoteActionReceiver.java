/*
 * Broadcast receiver tied to the main screen, whose type fixes what a broadcast does. Type 0 casts
 * a file described by the intent extras. Local images, videos and audio are registered with the
 * activity's file server and sent as URLs on port 8080 of the phone's address. imageSearch results
 * are sent with their own URL and MIME type. Type 1 and any type above 4 show an interstitial ad
 * to users without a subscription. Type 2 opens the keyboard for subscribers. Type 3 stops Roku
 * control, disconnects the cast device and opens the device picker. Type 4 hands work to the UI
 * thread.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.util.Log;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.activities.KeyboardActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

import app.ads.AdManager;
import app.cast.ServiceHolder;
import app.cast.CastDeviceHelper;
import app.cast.GenericLaunchListener;
import app.cast.MediaServer;
import com.gartavio.universal.remote.control.ai.utils.chromecast.ChromecastHelper;
import remote.RokuController;
import remote.pairing.ActivityRunnable;

public final class RemoteActionReceiver
extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; it is fixed for the life of the receiver.
     */
    public final int type;
    public final MainActivity activity;

    public RemoteActionReceiver(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0: {
                // The intent must carry extras with a fileType, since a missing one throws a
                // NullPointerException here. A fileType matching none of the four values does
                // nothing.
                if (intent.getExtras().getString("fileType").equals("image")) {
                    String fileUrl = intent.getExtras().getString("fileURL");
                    // The name is the text after the last slash, so /storage/emulated/0/DCIM/a.jpg
                    // gives a.jpg. A path with no slash is kept whole, because lastIndexOf returns
                    // -1 and the substring starts at 0.
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    // The name is registered against the full path before casting, so the served
                    // URL built below, which ends in that name, can be matched to this file.
                    mainActivity.fileServer.files.put(fileName, fileUrl);
                    // Devices reporting isAndroidTv or isVizio receive the media through
                    // ChromecastHelper; all others go through CastDeviceHelper.
                    if (!CastDeviceHelper.getInstance(mainActivity).isAndroidTv() && !CastDeviceHelper.getInstance(mainActivity).isVizio()) {
                        CastDeviceHelper.getInstance(mainActivity).displayImage(intent.getExtras().getString("fileName"), MediaServer.getMimeType(fileUrl), "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                    } else {
                        // Logs the served URL under the tag Test before handing it to
                        // ChromecastHelper.
                        Log.d("Test", "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                        ChromecastHelper.getInstance(mainActivity).showChromecastContent(intent.getExtras().getString("fileName"), MediaServer.getMimeType(fileUrl), "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                    }
                } else if (intent.getExtras().getString("fileType").equals("video")) {
                    String fileUrl = intent.getExtras().getString("fileURL");
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    mainActivity.fileServer.files.put(fileName, fileUrl);
                    if (!CastDeviceHelper.getInstance(mainActivity).isAndroidTv() && !CastDeviceHelper.getInstance(mainActivity).isVizio()) {
                        // Videos follow the same routing as images but start playback through
                        // playVideo instead of displayImage.
                        CastDeviceHelper.getInstance(mainActivity).playVideo(intent.getExtras().getString("fileName"), MediaServer.getMimeType(fileUrl), "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                    } else {
                        ChromecastHelper.getInstance(mainActivity).showChromecastContent(intent.getExtras().getString("fileName"), MediaServer.getMimeType(fileUrl), "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                    }
                } else if (intent.getExtras().getString("fileType").equals("audio")) {
                    String fileUrl = intent.getExtras().getString("fileURL");
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    mainActivity.fileServer.files.put(fileName, fileUrl);
                    if (!CastDeviceHelper.getInstance(mainActivity).isAndroidTv() && !CastDeviceHelper.getInstance(mainActivity).isVizio()) {
                        CastDeviceHelper castHelper = CastDeviceHelper.getInstance(mainActivity);
                        String title = intent.getExtras().getString("fileName");
                        String mimeType = MediaServer.getMimeType(fileUrl);
                        String mediaUrl = "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName);
                        ConnectableDevice device = castHelper.device;
                        // Audio is sent only when a device is set, connected and reports the
                        // MediaPlayer.Play.Audio capability; otherwise the broadcast is ignored
                        // without notice. The title comes from the fileName extra, not from the
                        // name taken from the path.
                        if (device != null && device.isConnected() && castHelper.device.hasCapability("MediaPlayer.Play.Audio")) {
                            MediaInfo info = new MediaInfo.Builder(mediaUrl, mimeType).setTitle(title).build();
                            castHelper.device.getCapability(MediaPlayer.class).playMedia(info, false, new GenericLaunchListener());
                        }
                    } else {
                        ChromecastHelper.getInstance(mainActivity).showChromecastContent(intent.getExtras().getString("fileName"), MediaServer.getMimeType(fileUrl), "http://" + mainActivity.ipAddress + ":8080/" + MainActivity.encodeFileName(fileName));
                    }
                } else if (intent.getExtras().getString("fileType").equals("imageSearch")) {
                    // imageSearch items are already remote, so they are not registered with the
                    // file server. Their fileURL and fileMime extras are passed on unchanged.
                    if (!CastDeviceHelper.getInstance(mainActivity).isAndroidTv() && !CastDeviceHelper.getInstance(mainActivity).isVizio()) {
                        CastDeviceHelper.getInstance(mainActivity).displayImage(intent.getExtras().getString("fileName"), intent.getExtras().getString("fileMime"), intent.getExtras().getString("fileURL"));
                    } else {
                        ChromecastHelper.getInstance(mainActivity).showChromecastContent(intent.getExtras().getString("fileName"), intent.getExtras().getString("fileMime"), intent.getExtras().getString("fileURL"));
                    }
                }
                return;
            }
            case 1: {
                // No ad is shown once the activity is finishing or the user holds a subscription.
                if (!mainActivity.isFinishing() && !AdManager.getInstance().hasSubscription(mainActivity)) {
                    // Type 1 also requires the optimizedAds preference to be true; the default
                    // branch below does not check it.
                    if (ServiceHolder.getPreferencesInstance(mainActivity).getBoolean("optimizedAds")) {
                        AdManager adManager = AdManager.getInstance();
                        InterstitialAd interstitialAd = adManager.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.show(mainActivity);
                        } else {
                            // When no interstitial is loaded yet, nothing is shown now. Instead,
                            // the showWhenLoaded flag is set and a load is started.
                            adManager.showWhenLoaded = true;
                            adManager.loadInterstitialAd();
                        }
                    }
                }
                return;
            }
            case 2: {
                // Only subscribers are taken to the keyboard screen; others get no response from
                // this broadcast.
                if (!mainActivity.isFinishing() && AdManager.getInstance().hasSubscription(mainActivity)) {
                    mainActivity.startActivity(new Intent(mainActivity, KeyboardActivity.class));
                }
                return;
            }
            case 3: {
                // Tears down the Roku client. The shared static retrofit and api are cleared, the
                // started flag is reset, and any worker thread is interrupted and dropped.
                RokuController rokuController = RokuController.getInstance(mainActivity);
                RokuController.retrofit = null;
                RokuController.api = null;
                rokuController.started = false;
                Thread worker = rokuController.worker;
                if (worker != null) {
                    worker.interrupt();
                    rokuController.worker = null;
                }
                // The cast device is disconnected and released only when the helper reports a
                // connection and the device itself is still connected.
                if (CastDeviceHelper.getInstance(mainActivity).isDeviceConnected()) {
                    CastDeviceHelper castHelper = CastDeviceHelper.getInstance(mainActivity);
                    ConnectableDevice device = castHelper.device;
                    if (device != null && device.isConnected()) {
                        castHelper.device.disconnect();
                        castHelper.device = null;
                    }
                }
                // The device screen opens in every case, even when nothing was connected.
                mainActivity.startActivity(new Intent(mainActivity, DeviceActivity.class));
                return;
            }
            case 4: {
                // Builds an ActivityRunnable from this receiver and the value 29 and runs it on
                // the main screen's UI thread.
                mainActivity.runOnUiThread(new ActivityRunnable(this, 29));
                return;
            }
            default: {
                // Any type other than 0 to 4 shows an interstitial like type 1, but without the
                // optimizedAds check.
                if (!mainActivity.isFinishing() && !AdManager.getInstance().hasSubscription(mainActivity)) {
                    AdManager adManager = AdManager.getInstance();
                    InterstitialAd interstitialAd = adManager.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.show(mainActivity);
                    } else {
                        adManager.showWhenLoaded = true;
                        adManager.loadInterstitialAd();
                    }
                }
                return;
            }
        }
    }
}
