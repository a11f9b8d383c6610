/*
 * Sends typed text to the connected TV. When the Android TV remote reports an active text field,
 * onCreate prefills the field's hint and value from it. It then opens the soft keyboard and
 * attaches a text watcher and key listener. A local broadcast receiver listens for
 * "ANDROID_TEXT_UPDATED" while the activity lives. sendText and sendLiteralText need a connected
 * device with a nonempty IP. Literal text is sent as a "Lit_" key, either queued on the
 * RokuController after connect, URL-encoded, or, in local mode, sent straight through LocalClient
 * without encoding.
 */
package com.gartavio.universal.remote.control.ai.activities;

import app.cast.FragmentClickListener;
import app.cast.CastDeviceHelper;

import remote.pairing.AndroidTvRemote;

import receivers.ActionReceiver;

import remote.RokuController;
import remote.LocalClient;
import remote.RemoteCommand;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.polo.wire.protobuf.RemoteProto;
import com.gartavio.universal.remote.control.ai.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.listeners.KeyboardTextWatcher;
import app.listeners.KeyboardKeyListener;

public class KeyboardActivity extends AppCompatActivity {

    public EditText textField;
    public KeyboardTextWatcher textWatcher;

    /**
     * Created once with the activity, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final ActionReceiver textUpdateReceiver = new ActionReceiver(this, 6);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);

        textField = findViewById(R.id.textField);
        ((ImageButton) findViewById(R.id.send_text)).setOnClickListener(new FragmentClickListener(this, 3));
        textField.setOnKeyListener(new KeyboardKeyListener(this));

        if (AndroidTvRemote.getInstance(this).textInputActive) {
            RemoteProto.TextFieldStatus hintStatus = AndroidTvRemote.getInstance(this).textFieldStatus;
            // Without a status object the hint falls back to a default string and the value to
            // empty text.
            textField.setHint(hintStatus != null ? hintStatus.getLabel() : AndroidTvRemote.context.getString(R.string.dash_default_value));
            RemoteProto.TextFieldStatus valueStatus = AndroidTvRemote.getInstance(this).textFieldStatus;
            textField.setText(valueStatus != null ? valueStatus.getValue() : "");
        }

        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the screen appears.
        textField.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The watcher is added after the prefill setText, so it is not notified of that initial
        // value.
        textWatcher = new KeyboardTextWatcher(this);
        textField.addTextChangedListener(textWatcher);

        LocalBroadcastManager.getInstance(this).registerReceiver(textUpdateReceiver, new IntentFilter("ANDROID_TEXT_UPDATED"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(textUpdateReceiver);
    }

    public final void sendText(String key) {
        String ip = null;
        if (CastDeviceHelper.getInstance(this).device != null) {
            ip = CastDeviceHelper.getInstance(this).device.getIpAddress();
        }
        // With no device or an empty IP the key is dropped without any message.
        if (CastDeviceHelper.getInstance(this).device != null && ip != null && ip.length() > 0) {
            RokuController.getInstance(this).sendKey(ip, key);
        }
    }

    public final void sendLiteralText(String text) {
        String ip = null;
        if (CastDeviceHelper.getInstance(this).device != null) {
            ip = CastDeviceHelper.getInstance(this).device.getIpAddress();
        }
        if (CastDeviceHelper.getInstance(this).device != null && ip != null && ip.length() > 0) {
            RokuController rokuController = RokuController.getInstance(this);
            if (!rokuController.localMode) {
                try {
                    // URLEncoder turns "hi there" into "hi+there", so the key becomes
                    // "Lit_hi+there". UTF-8 is a required charset, and if encoding failed anyway
                    // the raw text would be used.
                    text = URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                rokuController.connect(ip);
                RemoteCommand remoteCommand = new RemoteCommand();
                remoteCommand.kind = 1;
                remoteCommand.key = "Lit_" + text;
                // The kind 1 command is added to the controller's pending queue after connect(ip)
                // and is not sent here.
                rokuController.pending.add(remoteCommand);
                return;
            }
            LocalClient dispatcher = LocalClient.getInstance(RokuController.context);
            // Local mode sends the same kind 1 "Lit_" key, but with the text not URL-encoded.
            dispatcher.send(1, ip, "Lit_" + text);
        }
    }

}
