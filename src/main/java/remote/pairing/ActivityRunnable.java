/*
 * Runs one small job chosen by kind and casts target to the type that kind expects. A mismatched
 * target throws ClassCastException, and an unknown kind does nothing. The caller picks the thread:
 * kind 2 does blocking key generation and file writes, while the view updates of the other kinds
 * belong on the UI thread.
 */
package remote.pairing;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.bumptech.glide.AdbKeys;
import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;
import com.gartavio.universal.remote.control.ai.activities.ImageSearchActivity;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import app.listeners.DeviceListUpdater;
import app.listeners.ImageSearchCallback;
import app.listeners.RemoteActionReceiver;
import app.media.FlexibleHolder;

/**
 * One Runnable for several small jobs, chosen by kind. Kind 2: makes the RSA key pair that ADB
 * connections to a Fire TV are signed with and stores it in the app's files folder, where AdbKeys.load
 * finds it (target: FlexibleHolder kind 0, whose value is a Context). Kind 24: the browser's
 * video is cast, so the page stops playing it on the phone. Kind 26: a DLNA device that
 * was not ready when found is listed once its wait is over. Kind 27: an image search has answered,
 * so its progress bar goes. Kind 28: the image search grid shows the results just read. Kind 29
 * (target RemoteActionReceiver): the subscription may have changed, so MainActivity's tab shows its
 * screen again.
 */
public final class ActivityRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The target's value must be a Context, and its files directory receives both key
                // files.
                File filesDir = ((Context) ((FlexibleHolder) target).value).getFilesDir();
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    KeyPair keyPair = generator.generateKeyPair();
                    // The private key is written last, so AdbKeys.load sees both files or returns null.
                    writeKey(new File(filesDir, AdbKeys.ADB_PUBLIC_KEY), keyPair.getPublic().getEncoded());
                    writeKey(new File(filesDir, AdbKeys.ADB_PRIVATE_KEY), keyPair.getPrivate().getEncoded());
                } catch (NoSuchAlgorithmException | IOException e) {
                    // A failure is only printed. Because the private key is written last, a
                    // failure leaves at most the public key file behind.
                    e.printStackTrace();
                }
                return;
            // The script pauses the first video element in the page. On a page with no video,
            // querySelector returns null and the script fails without any other effect.
            case 24:
                ((BrowserActivity) target).webView.loadUrl("javascript:document.querySelector('video').pause();");
                return;
            case 26:
                // A fresh DeviceListUpdater of kind 0 is built on the same holder and run at once,
                // on this same thread.
                new DeviceListUpdater(((DeviceListUpdater) target).holder, 0).run();
                return;
            case 27:
                ((ImageSearchCallback) target).activity.progress.setVisibility(View.GONE);
                return;
            case 28:
                ((ImageSearchActivity) target).adapter.notifyDataSetChanged();
                return;
            case 29:
                // CHECK_PREMIUM: the checked tab's screen is built again for the subscription's state.
                MainActivity main = ((RemoteActionReceiver) target).activity;
                // The id of the checked button is passed to showTab; with no button checked,
                // getCheckedRadioButtonId gives -1.
                main.showTab(((RadioGroup) main.findViewById(R.id.tab_bar)).getCheckedRadioButtonId());
                return;
        }
    }

    /** Writes beside the file and renames it, so a reader never sees half a key. */
    private static void writeKey(File file, byte[] bytes) throws IOException {
        // For example, a file named k is written as k.part and then renamed to k.
        File partial = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(bytes);
        }
        // renameTo reports failure by returning false, so it is turned into an IOException. That
        // exception reaches the caller's catch, and the private key is then never written after a
        // failed public key.
        if (!partial.renameTo(file)) {
            throw new IOException("cannot rename " + partial + " to " + file);
        }
    }
}
