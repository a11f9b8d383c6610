/*
 * Sets up screen mirroring to the connected device. A segmented control offers mirroring modes,
 * rebuilt on every resume to fit the device type, and selectedMode carries the choice across
 * rebuilds. The start button goes to a shared listener with code 4. Request code 10 in
 * onActivityResult brings back the screen-capture permission result. On success it starts
 * StreamingService with that result and points the device at a stream on this phone's IP, port
 * 8084. Each resume also schedules a one-shot refresh on a Timer, which onPause cancels.
 */
package com.gartavio.universal.remote.control.ai.activities;

import app.cast.FragmentClickListener;
import app.cast.CastDeviceHelper;

import com.gartavio.universal.remote.control.ai.utils.Utils;
import com.gartavio.universal.remote.control.ai.utils.chromecast.ChromecastHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.services.StreamingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

import app.listeners.MirroringSelectionListener;
import app.listeners.MirroringTextUpdater;

import helpers.DelayedRefreshTask;

public class MirroringActivity extends AppCompatActivity {

    public SegmentedControl modeControl;
    public Button startMirrorButton;
    public TextView statusText;
    public Toolbar toolbar;
    public int selectedMode = 0;
    public String deviceIp;
    public Timer refreshTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirroring);
        toolbar = findViewById(R.id.toolBarMirroring);
        startMirrorButton = findViewById(R.id.start_mirror_button);
        statusText = findViewById(R.id.status_text);
        modeControl = findViewById(R.id.modeControl);


        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.screen_mirroring));

        // Read once at creation; every stream address built in onActivityResult uses this value.
        deviceIp = Utils.getIPAddress(true);
        startMirrorButton.setOnClickListener(new FragmentClickListener(this, 4));


        statusText.setText(getString(R.string.you_can_obtain_the_streaming_link_using_a_mirroring_mode));
        // The first segment is selected before the listener is attached, so this initial choice
        // does not reach it.
        modeControl.setSelectedSegment(0);
        MirroringSelectionListener selectionListener = new MirroringSelectionListener(this);
        modeControl.addOnSegmentSelectListener(selectionListener);
        // onCreate already runs on the UI thread, so the updater runs right away.
        runOnUiThread(new MirroringTextUpdater(this, 0));
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                //点击返回图标事件
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public final void onResume() {
        super.onResume();
        // No connected device gets the three-column "mirroring_mode_two" list, and isRoku() hides
        // the control. isSamsung() gets two columns from "mirroring_mode_three", while any other
        // connected device gets the three-column list.
        if (!CastDeviceHelper.getInstance(this).isDeviceConnected()) {
            modeControl.setVisibility(View.VISIBLE);
            modeControl.setColumnCount(3);
            modeControl.removeAllSegments();
            String[] modes = getResources().getStringArray(R.array.mirroring_mode_two);
            // A missing or empty array leaves the control with no segments, though it is still
            // shown.
            if (modes != null && modes.length != 0) {
                modeControl.addSegments(new ArrayList<>(Arrays.asList(modes)));
            }
            modeControl.notifyConfigIsChanged();
            modeControl.setSelectedSegment(selectedMode);
        } else if (CastDeviceHelper.getInstance(this).isRoku()) {
            modeControl.setVisibility(View.GONE);
        } else {
            modeControl.setVisibility(View.VISIBLE);
            if (CastDeviceHelper.getInstance(this).isSamsung()) {
                modeControl.setColumnCount(2);
                modeControl.removeAllSegments();
                String[] modes = getResources().getStringArray(R.array.mirroring_mode_three);
                if (modes != null && modes.length != 0) {
                    modeControl.addSegments(new ArrayList<>(Arrays.asList(modes)));
                }
                modeControl.notifyConfigIsChanged();
                // A stored mode of 2 is reset to 0 for this two-column list before it is
                // reselected.
                if (selectedMode == 2) {
                    selectedMode = 0;
                }
                modeControl.setSelectedSegment(selectedMode);
            } else {
                modeControl.setColumnCount(3);
                modeControl.removeAllSegments();
                String[] modes = getResources().getStringArray(R.array.mirroring_mode_two);
                if (modes != null && modes.length != 0) {
                    modeControl.addSegments(new ArrayList<>(Arrays.asList(modes)));
                }
                modeControl.notifyConfigIsChanged();
                modeControl.setSelectedSegment(selectedMode);
            }
        }
        // Every resume schedules a one-shot DelayedRefreshTask 500 ms later on a new Timer, which
        // onPause cancels.
        refreshTimer = new Timer();
        refreshTimer.schedule(new DelayedRefreshTask(this, 2), 500);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // onResume always runs before onPause, so refreshTimer is set here; cancelling drops the
        // task if its 500 ms have not yet passed.
        refreshTimer.cancel();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 10 is expected; any other code throws IllegalStateException.
            case 10:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, StreamingService.class);
                    intent.putExtra("RESULT_CODE", resultCode);
                    intent.putExtra("DATA", data);
                    // The service gets the permission result code and data, so it can start
                    // capturing the screen.
                    startService(intent);
                    if (CastDeviceHelper.getInstance(this).isAndroidTv() || CastDeviceHelper.getInstance(this).isVizio()) {
                        ChromecastHelper.getInstance(this).showChromecastContent("Screen Mirroring", "image/jpeg", "http://" + deviceIp + ":8084/stream.mjpeg");
                    } else if (CastDeviceHelper.getInstance(this).isCommonSmartTv() && !CastDeviceHelper.getInstance(this).isSamsung()) {
                        CastDeviceHelper.getInstance(this).mirrorScreen("http://" + deviceIp + ":8084/stream.mjpeg");
                    } else {
                        CastDeviceHelper.getInstance(this).mirrorScreen("http://" + deviceIp + ":8084/viewStream");
                    }

                    runOnUiThread(new MirroringTextUpdater(this, 1));
                } else {
                    // A denied request only shows this OK dialog; no service is started.
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme)).setTitle(getString(R.string.screen_capture_permission_denied)).setMessage(getString(R.string.permission_for_screen_capture_was_denied)).setNegativeButton(getString(R.string.ok), null).show();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

}
