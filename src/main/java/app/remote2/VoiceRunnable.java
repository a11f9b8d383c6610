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

    public VoiceRunnable(HomeFragment homeFragment, int i) {
        this.kind = i;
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
                HomeFragment homeFragment2 = this.target;
                // The buffer is allocated once and reused for every read.
                byte[] bArr = new byte[homeFragment2.bufferSize];
                Semaphore semaphore = new Semaphore(1);
                while (true) {
                    try {
                        // The permit goes to DispatchRunnable together with bArr. This loop
                        // releases nothing itself, so the next acquire blocks until the permit is
                        // returned from outside. That keeps bArr from being overwritten while a
                        // post still holds it.
                        semaphore.acquire();
                        AudioRecord audioRecord = homeFragment2.audioRecorder;
                        if (audioRecord != null) {
                            // A negative result is an AudioRecord error code. The recorder is
                            // stopped, released and cleared before the UI is told to stop.
                            if (audioRecord.read(bArr, 0, homeFragment2.bufferSize) < 0) {
                                homeFragment2.audioRecorder.stop();
                                homeFragment2.audioRecorder.release();
                                homeFragment2.audioRecorder = null;
                                homeFragment2.recordingThread = null;
                                homeFragment2.getActivity().runOnUiThread(new VoiceStopRunnable(this, 0));
                                return;
                            }
                            homeFragment2.mainHandler.post(new DispatchRunnable(this, 10, bArr, semaphore));
                        }
                    } catch (Exception unused) {
                        // An interrupt from stopVoiceRecording ends the loop, so the session is
                        // stopped once and the thread finishes.
                        homeFragment2.getActivity().runOnUiThread(new VoiceStopRunnable(this, 1));
                        return;
                    }
                }
        }
    }
}
