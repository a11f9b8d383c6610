// Stand-in for Vincent's MultiType-FilePicker (com.vincent.filepicker, not served by any registry here), written from the app's calls.
package com.vincent.filepicker.activity;

import android.os.Environment;

/** Picks one audio file. */
public class AudioPickActivity extends FilePickActivity {
    @Override
    protected String fileType() {
        return "audio";
    }

    @Override
    protected String[] folders() {
        return new String[]{Environment.DIRECTORY_MUSIC};
    }
}
