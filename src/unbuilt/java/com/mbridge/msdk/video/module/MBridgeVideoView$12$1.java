/*
 * Handles clicks passed to the onNoDoubleClick callback for the video view's player, recording
 * which kind of view was clicked and then either reporting a "video_play_click" event or taking a
 * separate path.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1 extends a {
    /**
     * Enclosing instance, through which the video view and its player view are reached.
     */
    final /* synthetic */ MBridgeVideoView$12 parent;

    MBridgeVideoView$12$1(MBridgeVideoView$12 parent) {
        this.parent = parent;
    }

    @Override
    protected final void onNoDoubleClick(View view) {
        // Clicks on text views report source 1, clicks on any other view source 2
        if (view instanceof TextView) {
            this.parent.videoView.playerView.setTriggerClickSource(1);
        } else {
            this.parent.videoView.playerView.setTriggerClickSource(2);
        }
        // A null template mode also takes the reporting branch; only a mode whose f() returns 902
        // goes to the other path.
        if (this.parent.videoView.playerView.getRewardTemplateMode() == null || this.parent.videoView.playerView.getRewardTemplateMode().f() != 902) {
            MBridgeVideoView.access$22600(this.parent.videoView, "video_play_click");
        } else {
            MBridgeVideoView.access$23400(this.parent.videoView);
        }
    }
}
