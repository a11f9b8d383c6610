/*
 * Starts playback of the premium screen's video as soon as its media player reports being
 * prepared.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PremiumActivity activity;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the player held by videoView rather than the mediaPlayer passed in.
        this.activity.videoView.player.start();
    }
}
