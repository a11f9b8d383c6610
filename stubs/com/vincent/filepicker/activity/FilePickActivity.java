// Stand-in for Vincent's MultiType-FilePicker (com.vincent.filepicker, not served by any registry here), written from the app's calls.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartavio.universal.remote.control.ai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of the phone's files of one kind, found in the shared media folders. Picking one sends
 * the local broadcast STREAM_NEW_CONTENT with fileType, fileName and fileURL (the file's path),
 * and closes the picker. The extras IsNeedCamera, MaxNumber and isNeedFolderList are not read:
 * one file is picked, from a flat list.
 */
public abstract class FilePickActivity extends Activity implements AdapterView.OnItemClickListener {
    private final List<File> files = new ArrayList<>();

    /** "image", "video" or "audio": the MIME type's first part and the broadcast's fileType. */
    protected abstract String fileType();

    /** The shared folders (Environment.DIRECTORY_...) searched for files. */
    protected abstract String[] folders();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pick_file);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.no_files_found);
        empty.setPadding(32, 32, 32, 32);
        // Files are found by walking the public folders and matching extensions, not by MediaStore
        // queries as in the library.
        for (String folder : folders()) {
            collect(Environment.getExternalStoragePublicDirectory(folder));
        }
        Collections.sort(files);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(names.isEmpty() ? empty : list);
    }

    private void collect(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            } else {
                String name = child.getName();
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (mime != null && mime.startsWith(fileType() + "/")) {
                    files.add(child);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        // The pick goes out as a local broadcast and no activity result is set; the library's
        // pickers instead finish with RESULT_OK and the chosen files as a list extra.
        Intent intent = new Intent("STREAM_NEW_CONTENT");
        intent.putExtra("fileType", fileType());
        intent.putExtra("fileName", file.getName());
        intent.putExtra("fileURL", file.getAbsolutePath());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
