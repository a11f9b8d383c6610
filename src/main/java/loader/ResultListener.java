/*
 * A Lottie result callback: the loaded composition is set on the splash activity's lottieView and
 * played. kind is stored but not read by onResult.
 */
package loader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.gartavio.universal.remote.control.ai.activities.SplashActivity;

/**
 * Receives the splash animation once Lottie has parsed it, and plays it on the splash screen.
 */
public final class ResultListener implements LottieListener<LottieComposition> {
    public final SplashActivity activity;
    public final int kind;

    public ResultListener(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(LottieComposition composition) {
        // The composition is set before playAnimation, since without it there is nothing to play.
        activity.lottieView.setComposition(composition);
        activity.lottieView.playAnimation();
    }
}
