package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.callbacks.PermissionCallbackHolder;
import app.core.ActionCallback;
import app.handlers.PermissionResultListener;
import app.helpers.PermissionHelper;
import app.mqtt.MqttClientManager;
import app.permissions.PermissionRequest;

import java.util.Arrays;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener for three dialogs, with the mode fixed by the constructor. Mode 0 cancels pairing,
 * 1 sends the entered code, and 2 answers a permission rationale. The untyped fields mean
 * something different in each mode.
 */
public final class PairingDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public Object device;
    public Object input;
    public Object inputManager;

    /**
     * Mode 2 leaves all fields null. Before a click, input must hold a PermissionRequest and
     * inputManager the host; device may hold a result listener.
     */
    public PairingDialogListener() {
        this.mode = 2;
    }

    public PairingDialogListener(PairingDialogRunnable device, EditText input, InputMethodManager inputManager) {
        this.mode = 1;
        this.device = device;
        this.input = input;
        this.inputManager = inputManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                // The keyboard is hidden first. Then the auth dialog is closed remotely, and both
                // the MQTT link and the device are disconnected.
                IBinder windowToken = ((EditText) this.input).getWindowToken();
                ((InputMethodManager) this.inputManager).hideSoftInputFromWindow(windowToken, 0);
                PairingDialogRunnable pairingDialogRunnable = (PairingDialogRunnable) this.device;
                MqttClientManager.getInstance(pairingDialogRunnable.activity).sendAuthCodeClose();
                MqttClientManager.getInstance(pairingDialogRunnable.activity).disconnect2();
                pairingDialogRunnable.device.disconnect();
                return;
            case 1:
                EditText editText = (EditText) this.input;
                // An empty code sends nothing but still hides the keyboard. The code is published
                // only while the MQTT client exists and is connected; otherwise it is dropped
                // without notice.
                if (editText.getText().toString().length() > 0) {
                    MqttClientManager manager = MqttClientManager.getInstance(((PairingDialogRunnable) this.device).activity);
                    String code = editText.getText().toString();
                    try {
                        MqttAndroidClient client = (MqttAndroidClient) manager.client;
                        if (client != null && client.isConnected()) {
                            MqttMessage message = new MqttMessage();
                            // The payload has the form {"authNum":"1234"}.
                            JSONObject payload = new JSONObject();
                            try {
                                payload.put("authNum", code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getBytes() here uses the platform default charset.
                            message.setPayload(payload.toString().getBytes());
                            ((MqttAndroidClient) manager.client).publish(
                                    MqttClientManager.buildTopic("ui_service", "authenticationcode"), message, null,
                                    new ActionCallback(12));
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
                IBinder windowToken2 = editText.getWindowToken();
                ((InputMethodManager) this.inputManager).hideSoftInputFromWindow(windowToken2, 0);
                return;
            default:
                PermissionRequest permissionRequest = (PermissionRequest) this.input;
                int i2 = permissionRequest.requestCode;
                // which == -1 is the positive button, which requests the permissions through the
                // Fragment or Activity host. Any other button instead reports the permissions to
                // the optional listener.
                if (i == -1) {
                    String[] strArr = (String[]) permissionRequest.permissions;
                    Object host = this.inputManager;
                    if (host instanceof Fragment) {
                        ((Fragment) host).requestPermissions(strArr, i2);
                        return;
                    } else if (host instanceof Activity) {
                        PermissionHelper.getInstance((Activity) host).requestPermissions(i2, strArr);
                        return;
                    } else {
                        // A host of any other type fails immediately.
                        throw new RuntimeException("Host must be an Activity or Fragment!");
                    }
                }
                PermissionCallbackHolder permissionCallbackHolder = (PermissionCallbackHolder) this.device;
                if (permissionCallbackHolder != null) {
                    ((PermissionResultListener) permissionCallbackHolder).onPermissionsResult(i2, Arrays.asList((String[]) permissionRequest.permissions));
                    return;
                }
                return;
        }
    }

    /**
     * Only the argument order separates this mode-0 constructor from the mode-1 one:
     * InputMethodManager before EditText means cancel.
     */
    public PairingDialogListener(PairingDialogRunnable pairingDialogRunnable, InputMethodManager inputMethodManager, EditText editText) {
        this.mode = 0;
        this.device = pairingDialogRunnable;
        this.inputManager = inputMethodManager;
        this.input = editText;
    }
}
