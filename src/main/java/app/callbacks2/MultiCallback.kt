package app.callbacks2

import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdManager
import app.cast.CastDeviceHelper
import app.cast.ServiceHolder
import app.remote2.RemoteFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.gartavio.universal.remote.control.ai.activities.SplashActivity
import remote.RokuController
import java.util.Locale

class MultiCallback : OnCompleteListener<Void>, ActivityResultCallback<ActivityResult> {
    @JvmField
    var delegate: Any? = null

    constructor(o: Any?) {
        delegate = o
    }

    override fun onComplete(task: Task<Void>) {
        val activity = delegate as SplashActivity
        val adInterval = activity.remoteConfig.getLong("interstitialAdsInterval")
        AdManager.getInstance()
        AdManager.adIntervalMillis = adInterval
        // Store values in a shared placement for global use
        val showOnLaunch = activity.remoteConfig.getBoolean("showOnLaunch")
        val showOnLaunchNoDelay = activity.remoteConfig.getBoolean("showOnLaunchNoDelay")
        val show24hDelay = activity.remoteConfig.getBoolean("show24hDelay")
        val optimizedAds = activity.remoteConfig.getBoolean("optimizedAds")
        ServiceHolder.getPreferencesInstance(activity).putBoolean("showOnLaunch", showOnLaunch)
        ServiceHolder.getPreferencesInstance(activity).putBoolean("showOnLaunchNoDelay", showOnLaunchNoDelay)
        ServiceHolder.getPreferencesInstance(activity).putBoolean("show24hDelay", show24hDelay)
        ServiceHolder.getPreferencesInstance(activity).putBoolean("optimizedAds", optimizedAds)

        activity.fetchFailed = true
        activity.proceedIfReady()
    }

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            val matches = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val spokenText = matches!![0]

            val frag = delegate as RemoteFragment
            var isExist = false
            for (item in frag.commandQueue) {
                if (spokenText.lowercase(Locale.getDefault()).contains(item.name.lowercase(Locale.getDefault()))) {
                    isExist = true
                    // Spoken text names a channel: launch it on the connected device
                    val c = CastDeviceHelper.getInstance(frag.activity).device.ipAddress
                    RokuController.getInstance(frag.activity).launchApp(c, item.id)
                    break
                }
            }
            if (!isExist) {
                // Function commands
                if (spokenText.lowercase(Locale.getDefault()).contains("mute")) {
                    frag.btnInstantReplay.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("play")) {
                    frag.btnBack.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("pause")) {
                    frag.btnBack.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("volume up")) {
                    frag.btnHome.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("volume down")) {
                    frag.btnMenu.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("up")) {
                    frag.sendKey("Up")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("down")) {
                    frag.sendKey("Down")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("left")) {
                    frag.sendKey("Left")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("right")) {
                    frag.sendKey("Right")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("ok")) {
                    frag.btnOnOff.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("back")) {
                    frag.btnVolumeUp.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("home")) {
                    frag.btnKeyboard.performClick()
                }
            }
        }
    }
}
