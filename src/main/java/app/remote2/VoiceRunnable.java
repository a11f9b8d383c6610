package app.remote2;

import android.media.AudioRecord;

import java.util.concurrent.Semaphore;

import app.work.DispatchRunnable;

/**
 * Kind 0 applies the current isListening state. Any other kind runs the blocking recorder read
 * loop and must not run on the UI thread.
 */
public final class VoiceRunnable implements Runnable {
    public final int kind;
    public final HomeFragment target;

    public VoiceRunnable(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.target = homeFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.target;
                if (homeFragment.isListening) {
                    homeFragment.startVoiceRecording();
                    return;
                } else {
                    homeFragment.stopVoiceRecording();
                    return;
                }
            default:
                HomeFragment fragment = this.target;
                // The buffer is allocated once and reused for every read.
                byte[] buffer = new byte[fragment.bufferSize];
                Semaphore semaphore = new Semaphore(1);
                while (true) {
                    try {
                        // The permit goes to DispatchRunnable together with buffer. This loop
                        // releases nothing itself, so the next acquire blocks until the permit is
                        // returned from outside. That keeps buffer from being overwritten while a
                        // post still holds it.
                        semaphore.acquire();
                        AudioRecord audioRecord = fragment.audioRecorder;
                        if (audioRecord != null) {
                            // A negative result is an AudioRecord error code. The recorder is
                            // stopped, released and cleared before the UI is told to stop.
                            if (audioRecord.read(buffer, 0, fragment.bufferSize) < 0) {
                                fragment.audioRecorder.stop();
                                fragment.audioRecorder.release();
                                fragment.audioRecorder = null;
                                fragment.recordingThread = null;
                                fragment.getActivity().runOnUiThread(new VoiceStopRunnable(this, 0));
                                return;
                            }
                            fragment.mainHandler.post(new DispatchRunnable(this, 10, buffer, semaphore));
                        }
                    } catch (Exception unused) {
                        // An interrupt from stopVoiceRecording ends the loop, so the session is
                        // stopped once and the thread finishes.
                        fragment.getActivity().runOnUiThread(new VoiceStopRunnable(this, 1));
                        return;
                    }
                }
        }
    }
}
