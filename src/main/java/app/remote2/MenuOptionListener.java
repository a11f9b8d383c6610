/*
 * Acts on taps in the settings list, where the position is an index into the row list
 * SettingsFragment builds, header rows included. Position 1 tears down whatever connection the
 * helper reports and then opens DeviceActivity. Positions 3, 4 and 5 hand off to the store page,
 * an email chooser and a share chooser. Position 7 opens the system Wi-Fi settings and 8 shows the
 * consent privacy form. Headers at 0, 2 and 6 and any other position do nothing.
 */
package app.remote2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.cgutman.adblib.DeviceConnection;
import com.connectsdk.device.ConnectableDevice;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.utils.samsung.SamsungLegacySocket;
import com.gartavio.universal.remote.control.ai.utils.vidaa.VidaaTVControl;
import com.gartavio.universal.remote.control.ai.R;

import app.cast.CastDeviceHelper;
import app.cast.ConsentManager;
import app.cast.OnOptionSelectedListener;
import app.media.FlexibleHolder;
import samsung.KeySenderManager;
import samsung.ScanTask;
import samsung.SettingsStore;
import remote.RokuController;
import remote.pairing.AndroidTvRemote;

public final class MenuOptionListener implements OnOptionSelectedListener {
    public final SettingsFragment fragment;

    public MenuOptionListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // app.cast.OnOptionSelectedListener
    public final void onOptionSelected(int position) {
        String version;
        SettingsFragment settingsFragment = this.fragment;
        // At most one device-type branch runs, closing that type's own channel. The generic
        // ConnectSDK disconnect below runs after it either way.
        if (position == 1) {
            if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isFireTv()) {
                FlexibleHolder flexibleHolder = FlexibleHolder.getInstance(settingsFragment.getContext());
                // The connection is stored untyped in FlexibleHolder.extra and cast here. extra is
                // cleared even when close throws, so the holder never keeps a connection that was
                // already asked to close.
                DeviceConnection deviceConnection = (DeviceConnection) flexibleHolder.extra;
                if (deviceConnection != null) {
                    try {
                        deviceConnection.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flexibleHolder.extra = null;
                }
            } else if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isSamsung()) {
                // A non-legacy model starts a new ScanTask on the shared KeySenderManager, while a
                // legacy model closes the shared socket instead.
                if (!SettingsStore.getInstance(settingsFragment.getContext()).legacyModel) {
                    KeySenderManager keySenderManager = KeySenderManager.getInstance();
                    new ScanTask(keySenderManager, 0).start();
                } else {
                    SamsungLegacySocket.getInstance().closeSocket();
                }
            } else if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isAndroidTv()) {
                AndroidTvRemote.getInstance(settingsFragment.getContext()).stop();
            } else if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isRoku()) {
                RokuController rokuController = RokuController.getInstance(settingsFragment.getContext());
                // Static fields are cleared along with the instance state, so the client and api
                // are gone for every user of RokuController, not just this instance.
                RokuController.retrofit = null;
                RokuController.api = null;
                rokuController.started = false;
                Thread thread = rokuController.worker;
                // The worker is interrupted and dropped only when one exists; with no worker, only
                // the flags and static fields change.
                if (thread != null) {
                    thread.interrupt();
                    rokuController.worker = null;
                }
            } else if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isVidaa()) {
                VidaaTVControl.getInstance(settingsFragment.getContext()).disconnect();
            }
            // Checked separately from the branches above. device is disconnected and set to null
            // only when it is non-null and reports itself connected, so a device that is present
            // but not connected stays set.
            if (CastDeviceHelper.getInstance(settingsFragment.getContext()).isDeviceConnected()) {
                CastDeviceHelper castDeviceHelper = CastDeviceHelper.getInstance(settingsFragment.getContext());
                ConnectableDevice connectableDevice = castDeviceHelper.device;
                if (connectableDevice != null && connectableDevice.isConnected()) {
                    castDeviceHelper.device.disconnect();
                    castDeviceHelper.device = null;
                }
            }
            // Opens whether or not anything was connected or closed.
            settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), DeviceActivity.class));
        } else if (position == 3) {
            try {
                // With no app to handle the link, a toast explains it instead of the exception
                // propagating.
                settingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.gartavio.universal.remote.control.ai")));
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(settingsFragment.getContext(), "You don't have an app installed to open this URL.", Toast.LENGTH_LONG).show();
            }
        } else if (position == 4) {
            // An ActivityNotFoundException from the chooser is dropped with no message, unlike the
            // rate-us branch.
            try {
                try {
                    // A failed package lookup leaves the version empty, so the subject then reads
                    // "(App Version: )".
                    version = settingsFragment.getActivity().getPackageManager().getPackageInfo(settingsFragment.getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException unused2) {
                    version = "";
                }
                String[] addresses = {"support@remote-app.example"};
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", addresses);
                intent.putExtra("android.intent.extra.SUBJECT", "Universal Remote (AI) Support (App Version: " + version + ")");
                settingsFragment.startActivity(Intent.createChooser(intent, "Email via..."));
            } catch (ActivityNotFoundException unused4) {
            }
        } else if (position == 5) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", settingsFragment.getString(R.string.sharetext));
            settingsFragment.startActivity(Intent.createChooser(intent, settingsFragment.getString(R.string.sharetitle)));
        } else if (position == 7) {
            settingsFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } else if (position == 8) {
            ConsentInformation consentInformation = ConsentManager.getInstance(settingsFragment.getContext()).consentInformation;
            if (consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                ConsentManager.getInstance(settingsFragment.getContext());
                UserMessagingPlatform.showPrivacyOptionsForm(settingsFragment.getActivity(), new ConsentDismissListener());
            }
        }
    }
}
