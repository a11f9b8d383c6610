package app.inputcontent;

import app.cast.ServiceHolder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;

/**
 * One adapter for many callback interfaces. kind picks which call each method makes, and target is
 * cast to match, so a kind paired with the wrong target type throws ClassCastException. Kind 19
 * (target MainActivity) ends the review prompt; the other kinds are in src/unbuilt/java.
 */
public final class CallbackAdapter implements OnCompleteListener<Void> {
    public final int kind;
    public final Object target;

    /**
     * kind must agree with the target's type for whichever interface method gets called.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<Void> task) {
        MainActivity mainActivity = (MainActivity) this.target;
        // getClass() throws NullPointerException on a null target before the preference is
        // written.
        mainActivity.getClass();
        // The flag is set whatever the task's outcome, since the task is never inspected.
        ServiceHolder.getPreferencesInstance(mainActivity).putBoolean("reviewRequestShown", Boolean.TRUE);
    }
}
