package app.remote2;

import androidx.activity.result.ActivityResultCallback;

/**
 * Handles a permission request result. Kind selects the picker: 0 opens images, 1 opens audio, and
 * any other value opens video.
 */
public final class PermissionResultHandler implements ActivityResultCallback {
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
                final MediaPickerFragment target = this.fragment;
                // The result is unboxed as a Boolean, so a null or non-Boolean result throws. A
                // denial does nothing and shows no message.
                if ((boolean)o) {
                    target.launchVideoPicker();
                    return;
                }
                break;
            }
            case 1: {
                final MediaPickerFragment target2 = this.fragment;
                if ((boolean)o) {
                    target2.launchAudioPicker();
                    return;
                }
                break;
            }
            case 0: {
                final MediaPickerFragment target3 = this.fragment;
                if ((boolean)o) {
                    target3.launchImagePicker();
                    return;
                }
                break;
            }
        }
    }
}
