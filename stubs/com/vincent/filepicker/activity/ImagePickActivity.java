// Stand-in for Vincent's MultiType-FilePicker (com.vincent.filepicker, not served by any registry here), written from the app's calls.
package com.vincent.filepicker.activity;

import android.os.Environment;

/** Picks one image file. */
public class ImagePickActivity extends FilePickActivity {
    @Override
    protected String fileType() {
        return "image";
    }

    @Override
    protected String[] folders() {
        return new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM};
    }
}
