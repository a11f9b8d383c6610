package app.listeners;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import app.callbacks.PermissionCallbackHolder;
import app.handlers.PermissionResultListener;
import app.helpers.PermissionHelper;
import app.permissions.PermissionRequest;

import java.util.Arrays;

public final class PairingDialogListener implements DialogInterface.OnClickListener {
    /**
     * Mode 2 leaves all fields null. Before a click, input must hold a PermissionRequest and
     * inputManager the host; device may hold a result listener.
     */
    public PairingDialogListener() {
        this.mode = 2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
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
        }
    }
}
