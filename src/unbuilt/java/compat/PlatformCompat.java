/*
 * Static helpers for newer platform calls: package info flags of 0, package info for the "android"
 * system package, typed Intent extras, and back callbacks at two priorities.
 */
package compat;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.j_2;

import com.inmobi.media.t6;

public abstract class PlatformCompat {
    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageInfo getAndroidPackageInfo(PackageManager packageManager, PackageManager.PackageInfoFlags packageInfoFlags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("android", packageInfoFlags);
    }

    public static Object getClientMessenger(Intent intent) {
        // Uses the typed getParcelableExtra form, returning the extra only when it is a Messenger.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getTelemetryInfo(Intent intent) {
        // Reads the parcelable stored under the lpTelemetryControlInfo key, typed as t6.
        return intent.getParcelableExtra("lpTelemetryControlInfo", t6.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        // Priority 0 is the default back priority; the 1000000 used below is the overlay priority,
        // which is offered the back event before default callbacks.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, onBackInvokedCallback);
    }

    public static void registerPriorityBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, j_2 callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static OnBackInvokedCallback toBackCallback(Object obj) {
        // Unchecked cast: an object that is not a callback throws ClassCastException here.
        return (OnBackInvokedCallback) obj;
    }
}
