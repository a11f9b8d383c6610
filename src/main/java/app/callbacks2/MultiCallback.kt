package app.callbacks2

import app.ads.AdManager
import app.cast.ServiceHolder
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.gartavio.universal.remote.control.ai.activities.SplashActivity

class MultiCallback : OnCompleteListener<Void> {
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

}