package app.remote2;

/**
 * VoiceRunnable posts this to the UI thread. Both kinds clear isListening before stopping, so the
 * next toggle in KeyButtonListener starts recording again.
 */
public final class VoiceStopRunnable implements Runnable {
    public final int kind;
    public final VoiceRunnable owner;

    public VoiceStopRunnable(VoiceRunnable voiceRunnable, int kind) {
        this.kind = kind;
        this.owner = voiceRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A session that a stop has ended already (it clears isListening first, then interrupts
        // the thread) is not ended a second time.
        if (!this.owner.target.isListening)
            return;
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.owner.target;
                homeFragment.isListening = false;
                homeFragment.stopVoiceRecording();
                return;
            default:
                HomeFragment fragment = this.owner.target;
                fragment.isListening = false;
                fragment.stopVoiceRecording();
                return;
        }
    }
}
