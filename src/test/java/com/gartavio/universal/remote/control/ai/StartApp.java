/*
 * Launches the app the way a launcher does and saves the screen it settles on, as a PNG and as a
 * list of its visible texts under target/start. The manifest's launcher activity is built first;
 * nextActivity then lets each activity's looper run, a second at a time, until it starts another
 * activity, which is built in turn from the recorded intent. When none follows, the last
 * activity's decor view is laid out at 1080 by 1920, drawn with native graphics and walked for
 * text. Its class name heads the text file.
 */
package com.gartavio.universal.remote.control.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, then each activity it
 * hands over to, until one stays. Writes what the screen shows to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(launcherActivity()).setup().get();
        // Each recorded intent is built with its own extras, so a chain such as splash then main
        // reaches the activity that stays.
        for (Intent next; (next = nextActivity(activity)) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels; otherwise the bitmap would stay blank.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            texts.println(activity.getClass().getName());
            writeTexts(root, texts);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + dir.getAbsolutePath());
    }

    private static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.gartavio.universal.remote.control.ai");
        String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** Lets the activity's timers run out (at most a minute) and returns what it started. */
    private static Intent nextActivity(Activity activity) {
        for (int second = 0; second < 60; second++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A finishing activity is only accepted after at least one second of looper time, so a
            // start posted together with finish is still caught.
            if (next != null || activity.isFinishing() && second > 0) {
                return next;
            }
            // Advances the main looper clock by one second, firing any delayed handler posts due
            // in that time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return null;
    }

    private static void writeTexts(View view, PrintWriter texts) {
        // Skips invisible and gone views together with their whole subtree, so hidden texts are
        // never written.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView and are written too; empty texts are left out, and the walk goes
        // depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
