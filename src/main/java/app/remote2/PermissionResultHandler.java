/*
 * Turns the boolean outcome of a permission request into opening one of a MediaPickerFragment's
 * pickers.
 */
package app.remote2;

import androidx.activity.result.ActivityResultCallback;

/**
 * Handles a permission request result. Kind selects the picker: 0 opens images, 1 opens audio, and
 * any other value opens video.
 */
public final class PermissionResultHandler implements ActivityResultCallback {
    /**
     * The fragment whose picker method is called once the permission is granted.
     */
    public final MediaPickerFragment fragment;
    public final int kind;

    public PermissionResultHandler(final MediaPickerFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            default: {
                if ((boolean)o) {
                    this.fragment.launchVideoPicker();
                    return;
                }
                break;
            }
            case 1: {
                if ((boolean)o) {
                    this.fragment.launchAudioPicker();
                    return;
                }
                break;
            }
            case 0: {
                if ((boolean)o) {
                    this.fragment.launchImagePicker();
                    return;
                }
                break;
            }
        }
    }
}
