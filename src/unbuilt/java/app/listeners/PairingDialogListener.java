/*
 * Handles a button press on a permission dialog. The positive button asks the host Fragment or
 * Activity to request the permissions held in a PermissionRequest. Any other button passes the
 * request code and permission list to an optional result listener instead. The request, host and
 * listener must be stored before the first click, because the no-argument constructor leaves them
 * null.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;

import app.callbacks.PermissionCallbackHolder;
import app.handlers.PermissionResultListener;
import app.helpers.PermissionHelper;
import app.permissions.PermissionRequest;

import java.util.Arrays;

/**
 * mode is the only field set at construction, and onClick has only a default branch, so every mode
 * follows the same path.
 */
public final class PairingDialogListener implements DialogInterface.OnClickListener {
    /**
     * Mode 2 leaves all fields null. Before a click, input must hold a PermissionRequest and
     * inputManager the host; device may hold a result listener.
     */
    public PairingDialogListener() {
        this.mode = 2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            default:
                PermissionRequest permissionRequest = (PermissionRequest) this.input;
                // requestCode is read before the button check because both the request path and
                // the listener path pass it on.
                int requestCode = permissionRequest.requestCode;
                // The positive button requests the permissions through the Fragment or Activity
                // host. Any other button instead reports the permissions to the optional listener.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String[] permissions = (String[]) permissionRequest.permissions;
                    Object host = this.inputManager;
                    if (host instanceof Fragment) {
                        ((Fragment) host).requestPermissions(permissions, requestCode);
                        return;
                    } else if (host instanceof Activity) {
                        PermissionHelper.getInstance((Activity) host).requestPermissions(requestCode, permissions);
                        return;
                    } else {
                        // A host of any other type fails immediately.
                        throw new RuntimeException("Host must be an Activity or Fragment!");
                    }
                }
                PermissionCallbackHolder permissionCallbackHolder = (PermissionCallbackHolder) this.device;
                // With no listener stored, a non-positive click does nothing and the permission
                // list is not reported anywhere.
                if (permissionCallbackHolder != null) {
                    ((PermissionResultListener) permissionCallbackHolder).onPermissionsResult(requestCode, Arrays.asList((String[]) permissionRequest.permissions));
                    return;
                }
        }
    }
}
