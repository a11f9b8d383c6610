/*
 * Handles Connect SDK device events for the device-picker screen held in activity. When a device
 * becomes ready, it closes any pairing dialogs and records analytics and a usage counter. It then
 * stores the device in CastDeviceHelper and picks a setup path by device kind: a pairing flow with
 * a progress dialog and polling timer, a Samsung socket chosen from the model name, a Vidaa MQTT
 * connection, or an Android TV remote on the service's port. Any other device marks the app as
 * connected and finishes the activity. When pairing is required, it builds the prompt or PIN
 * dialog that onDeviceReady later dismisses, and the capability, failure and disconnect callbacks
 * do nothing.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import java.util.List;

import app.ads.AdManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cast.CastDeviceHelper;
import app.cast.ServiceHolder;
import config.AppConfig;
import connection.ConnectionThread;
import devices.DeviceTypes;
import app.media.FlexibleHolder;
import remote.pairing.ActivityRunnable;
import remote.pairing.AndroidTvRemote;
import samsung.KeySenderManager;
import samsung.SettingsStore;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungLegacySocket;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;

public final class DeviceConnectListener implements ConnectableDeviceListener {
    public final DeviceActivity activity;

    public DeviceConnectListener(DeviceActivity deviceActivity) {
        activity = deviceActivity;
    }

    /**
     * Capability, failure and disconnect events are ignored, so a failed connection leaves any
     * open prompt or PIN dialog on screen.
     */
    @Override
    public final void onCapabilityUpdated(ConnectableDevice connectableDevice, List list, List list2) {
    }

    @Override
    public final void onConnectionFailed(ConnectableDevice connectableDevice, ServiceCommandError error) {
    }

    @Override
    public final void onDeviceDisconnected(ConnectableDevice connectableDevice) {
    }

    @Override
    public final void onDeviceReady(final ConnectableDevice device) {
        DeviceActivity deviceActivity = activity;
        // Dialogs opened by onPairingRequired are closed first so that none stays up once the
        // device is ready. The null checks cover screens that never showed one, and any error is
        // swallowed so that setup still goes on.
        try {
            Dialog dialog = deviceActivity.promptDialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    deviceActivity.promptDialog.dismiss();
                }
            }
            Dialog pinDialog = deviceActivity.pinDialog;
            if (pinDialog != null) {
                if (pinDialog.isShowing()) {
                    deviceActivity.pinDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // Analytics and the usage count run only for device kinds this condition accepts.
            // Service names are matched as lowercase substrings of getConnectedServiceNames, so
            // "Roku" and "WebOS" both match.
            if (DeviceTypes.isSamsung(device)
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("androidtv"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("androidtv2"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("webos"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("roku"))
                    || DeviceTypes.requiresPairing(device)
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("vizio"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("philips"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("panasonic"))
                    || (device != null && device.getConnectedServiceNames() != null && device
                            .getConnectedServiceNames().toLowerCase().contains("sony"))
                    || DeviceTypes.isVidaa(device)) {
                Bundle bundle = new Bundle();
                // Example: services "webOS" on a device that isVidaa accepts give "webOS, Vidaa".
                // A Samsung device reports just "Samsung", which becomes "Samsung, Vidaa" if the
                // Vidaa check also passes.
                String serviceName = "no services";
                if (device.getConnectedServiceNames() != null)
                    serviceName = device.getConnectedServiceNames();
                if (DeviceTypes.isSamsung(device))
                    serviceName = "Samsung";
                if (DeviceTypes.isVidaa(device))
                    serviceName = serviceName + ", Vidaa";
                bundle.putString("services", serviceName);
                FirebaseAnalytics.getInstance(deviceActivity).logEvent("tv_selected", bundle);
                SharedPreferences preferences = (SharedPreferences) ServiceHolder.getPreferencesInstance(deviceActivity).value;
                // The count persists in preferences, and a missing key reads as 0, so the first
                // accepted device stores 1. commit writes synchronously, and the one-off event
                // fires only when the stored value is exactly 3.
                int tvUsageCount = (preferences != null ? preferences.getInt("tv_usage_count", 0) : 0) + 1;
                SharedPreferences.Editor editor = ((SharedPreferences) ServiceHolder.getPreferencesInstance(deviceActivity).value).edit();
                editor.putInt("tv_usage_count", tvUsageCount);
                editor.commit();
                if (tvUsageCount == 3) {
                    FirebaseAnalytics.getInstance(deviceActivity).logEvent("tv_selected_3_times", null);
                }
            }
        } catch (Exception ignored) {
        }
        // The device goes into the shared CastDeviceHelper, and the isSamsung, isAndroidTv and
        // isVidaa checks below query that helper, not the device argument. lastModeIR is reset to
        // false whenever this callback runs.
        CastDeviceHelper.getInstance(deviceActivity).device = device;
        boolean isFireTv = false;
        CastDeviceHelper.getInstance(deviceActivity).stopping = true;
        ServiceHolder.getPreferencesInstance(deviceActivity).putBoolean("lastModeIR", Boolean.FALSE);
        // An exception from requiresPairing counts as no pairing needed, so the device falls
        // through to the other branches.
        try {
            isFireTv = DeviceTypes.requiresPairing(device);
        } catch (Exception ignored) {
        }
        if (isFireTv) {
            FlexibleHolder flexHolder = FlexibleHolder.getInstance(deviceActivity);
            // The background ActivityRunnable starts only when AdbKeys.load finds nothing in the
            // app's files directory; when keys are found, pairing goes ahead without it.
            if (com.bumptech.glide.AdbKeys.load(
                    ((Context) flexHolder.value).getFilesDir()) == null) {
                new Thread(new ActivityRunnable(flexHolder, 2)).start();
            }
            deviceActivity.deviceName = device.getFriendlyName();
            // The progress dialog cannot be cancelled by the user. The pairing flag is set and the
            // polling timer started before startPairing is called.
            deviceActivity.progressDialog = new ProgressDialog(deviceActivity);
            deviceActivity.progressDialog.setMessage(deviceActivity.getString(R.string.pairing_with));
            deviceActivity.progressDialog.setCancelable(false);
            deviceActivity.progressDialog.show();
            deviceActivity.pairing = true;
            deviceActivity.pollingTimer = new PollingTimer(deviceActivity).start();
            deviceActivity.startPairing();
        } else {
            if (CastDeviceHelper.getInstance(deviceActivity).isSamsung()) {
                SettingsStore settingsStore = SettingsStore.getInstance(deviceActivity);
                String ip = device.getIpAddress();
                String devId = device.getId();
                String modelName = device.getModelName();
                // Series code from the first letter after the two-character prefix, digits and dashes removed
                int samsungModel = 1;
                if (modelName != null) {
                    try {
                        if (modelName.length() > 0) {
                            String stripped = modelName.replace("-", "");
                            if (stripped.length() > 0) {
                                String letters = stripped.substring(2).replaceAll("\\d", "");
                                if (letters.length() > 0) {
                                    String letter = letters.substring(0, 1).toLowerCase();
                                    samsungModel = letter.equals("a") ? 2 : 1;
                                    if (letter.equals("b"))
                                        samsungModel = 3;
                                    if (letter.equals("c"))
                                        samsungModel = 4;
                                    if (letter.equals("d"))
                                        samsungModel = 5;
                                    if (letter.equals("e"))
                                        samsungModel = 6;
                                    if (letter.equals("f"))
                                        samsungModel = 7;
                                    if (letter.equals("h"))
                                        samsungModel = 8;
                                    if (letter.equals("j"))
                                        samsungModel = 9;
                                    if (letter.equals("k"))
                                        samsungModel = 10;
                                    if (letter.equals("m"))
                                        samsungModel = 11;
                                    if (letter.equals("q"))
                                        samsungModel = 12;
                                    if (letter.equals("n"))
                                        samsungModel = 13;
                                    if (letter.equals("t"))
                                        samsungModel = 14;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Only codes 2 to 7, the letters a to f, count as legacy and use the plain socket;
                // 1 and 8 to 14 go through KeySenderManager.
                boolean legacyModel = true;
                if (samsungModel != 2 && samsungModel != 3 && samsungModel != 4 && samsungModel != 5
                        && samsungModel != 6 && samsungModel != 7)
                    legacyModel = false;
                settingsStore.legacyModel = legacyModel;
                if (!legacyModel) {
                    // The singleton's address, context and id are set before ConnectionThread
                    // starts, and the thread also receives the same values. The context used is
                    // the static SettingsStore.context, not this activity.
                    KeySenderManager instance = KeySenderManager.getInstance();
                    Context context = SettingsStore.context;
                    instance.ipAddress = ip;
                    instance.context = context;
                    instance.deviceId = devId;
                    new ConnectionThread(instance, context, devId, ip).start();
                } else {
                    SamsungLegacySocket.getInstance().openSocket(ip);
                }
                // The notice appears once per device id because the flag is stored before the
                // dialog shows. The return skips onDeviceConnected and everything below, leaving
                // the activity open behind the dialog.
                if (!ServiceHolder.getPreferencesInstance(deviceActivity).getBoolean(
                        "samsung_" + device.getId() + "_alertShown")) {
                    ServiceHolder.getPreferencesInstance(deviceActivity).putBoolean(
                            "samsung_" + device.getId() + "_alertShown", Boolean.TRUE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(deviceActivity, R.style.Theme_Dark_Dialog))
                            .setPositiveButton("OK", new DialogClickListener(this, 1)).setCancelable(false);
                    builder.setMessage(Html.fromHtml(deviceActivity.getString(R.string.connecting_to_samsung)));
                    builder.create();
                    builder.show();
                    return;
                }
            }
            // Every device that needs no pairing reaches this static call unless the Samsung
            // notice returned first, Android TV and Vidaa included.
            DeviceActivity.onDeviceConnected();
            // The generic path runs unless the helper reports Android TV and the device also has
            // an AndroidTV or AndroidTV2 service. An Android TV with neither service is handled
            // like any other device.
            if (!CastDeviceHelper.getInstance(deviceActivity).isAndroidTv() || (device.getServiceByName("AndroidTV") == null && device.getServiceByName("AndroidTV2") == null)) {
                if (CastDeviceHelper.getInstance(deviceActivity).isVidaa()) {
                    // Vidaa connects over MQTT and returns without finishing the activity. The
                    // callback is assigned before connect is called, so no result is missed.
                    VidaaTVControl.getInstance(deviceActivity).setListener(new VidaaConnectionListener(new FlexibleHolder(this, 18, device, false)));
                    VidaaTVControl.getInstance(deviceActivity).connectTo(device.getIpAddress());
                    return;
                }
                // Mode 3 is set for connected devices and changed to 4 when the service names
                // contain roku. connectedToDevice and the native-ad flag are set before the
                // interstitial broadcast and finish.
                AppConfig.modeKey = 3;
                ServiceHolder.getPreferencesInstance(deviceActivity).putBoolean("connectedToDevice", Boolean.TRUE);
                AdManager.getInstance().nativeRequested = true;
                if (device != null && device.getConnectedServiceNames() != null && device.getConnectedServiceNames().toLowerCase().contains("roku"))
                    AppConfig.modeKey = 4;
                LocalBroadcastManager.getInstance(deviceActivity).sendBroadcast(new Intent("SHOW_INTERSTITIAL"));
                deviceActivity.finish();
                return;
            }
            String serviceName = device.getConnectedServiceNames();
            // Example: connected names containing "AndroidTV2" give v2 true and the port from the
            // AndroidTV2 service description; otherwise the AndroidTV service's port is used.
            boolean v2 = serviceName != null && serviceName.toLowerCase().contains("androidtv2");
            int port = !v2 ? device.getServiceByName("AndroidTV").getServiceDescription().getPort()
                    : device.getServiceByName("AndroidTV2").getServiceDescription().getPort();
            AndroidTvRemote.getInstance(deviceActivity).connect(port, device.getIpAddress(), v2);
            // This path keeps the holder on the remote and returns without finishing the activity.
            AndroidTvRemote.getInstance(deviceActivity).holder = new FlexibleHolder(this, 18, device, false);
        }
    }

    @Override
    public final void onPairingRequired(final ConnectableDevice device, final DeviceService service, final DeviceService.PairingType type) {
        DeviceActivity da = activity;
        // FIRST_SCREEN shows an instruction with proceed and cancel buttons, PIN_CODE and MIXED
        // share one numeric entry dialog, and any other type shows nothing.
        switch (type) {
            case FIRST_SCREEN:
                // The null positive listener means proceed only closes the dialog; only cancel
                // acts on the device, through DisconnectDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(da)
                        .setTitle(da.getString(R.string.dialog_title))
                        .setMessage(da.getString(R.string.pairing_instruction))
                        .setPositiveButton(da.getString(R.string.connect_proceed), null)
                        .setCancelable(false)
                        .setNegativeButton(da.getString(R.string.connect_cancel), new DisconnectDialogListener(device));
                // The dialog is kept on the activity so onDeviceReady can dismiss it. It is shown
                // only while the activity is not finishing, so no window is attached to a screen
                // that is closing.
                da.promptDialog = builder.create();
                if (!da.isFinishing())
                    da.promptDialog.show();
                break;
            case PIN_CODE:
            case MIXED:
                final EditText input = new EditText(da);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.requestFocus();
                try {
                    boolean isVizio = false;
                    if (device != null && device.getConnectedServiceNames() != null) {
                        isVizio = device.getConnectedServiceNames().toLowerCase().contains("vizio");
                    }
                    if (isVizio) {
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.requestFocus();
                    }
                } catch (Exception ignored) {
                }
                final InputMethodManager imm = (InputMethodManager) da.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The dialog is stored for onDeviceReady to dismiss. OK and cancel go to
                // PairingKeyListener and KeyboardDisconnectListener, each given the keyboard
                // manager, the field and the device.
                da.pinDialog = new AlertDialog.Builder(da)
                        .setTitle(da.getString(R.string.dialog_title_pin_code))
                        .setView(input)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new PairingKeyListener(imm, input, device))
                        .setNegativeButton(android.R.string.cancel,
                                new KeyboardDisconnectListener(imm, input, device))
                        .create();
                if (!da.isFinishing()) {
                    da.pinDialog.setCancelable(false);
                    da.pinDialog.show();
                    // The keyboard request is posted 200 ms later on the calling thread's looper,
                    // after show() has run. new Handler() needs that thread to have a Looper.
                    new Handler().postDelayed(new SoftInputRunnable(imm), 200);
                }
                break;
            default:
                break;
        }
    }
}
