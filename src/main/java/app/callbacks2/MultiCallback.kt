/*
 * Routes four unrelated callbacks through one object whose delegate is the screen that receives
 * each result: a remote-config fetch for the splash screen, a billing price lookup for the premium
 * screen, chat message submission, and speech-recognition results for the remote. Each callback
 * casts delegate to its own screen type. An instance therefore works only for the interface
 * matching the object given to the constructor, and any other pairing throws ClassCastException.
 * The chat path passes this same object on to WorkerThread. The voice path turns spoken words into
 * either a channel launch or a remote button or key.
 */
package app.callbacks2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdManager
import app.cast.CastDeviceHelper
import app.cast.ServiceHolder
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import app.remote2.ChatFragment
import app.stream.WorkerThread
import app.remote2.RemoteFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity
import com.gartavio.universal.remote.control.ai.activities.SplashActivity
import remote.RokuController
import java.util.Locale
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage
import com.gartavio.universal.remote.control.ai.utils.chatapi.UserType
import com.stfalcon.chatkit.messages.MessageInput
import sender.MessageStoreThread

class MultiCallback : OnCompleteListener<Void>, SkuDetailsResponseListener, MessageInput.InputListener,
    ActivityResultCallback<ActivityResult> {
    /**
     * Untyped owner set once by the constructor and read by every callback, so it must be the
     * SplashActivity, PremiumActivity, ChatFragment or RemoteFragment that the registered
     * interface expects.
     */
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
        // Runs only after the ad interval and all four flags are stored, so whatever
        // proceedIfReady starts can already read them from preferences.
        activity.proceedIfReady()
    }

    /** The premium screen's prices: the monthly one in the trial text, the annual one on its tile. */
    override fun onSkuDetailsResponse(result: BillingResult, skuDetails: List<SkuDetails>) {
        val activity = delegate as PremiumActivity
        // Each SKU updates one view. The monthly SKU is spliced into the trial text by replacing
        // the literal "$7.99", so if that exact text is absent the trial text stays unchanged.
        // Every other SKU overwrites priceOne, so with several non-monthly SKUs the last one in
        // the list wins.
        for (details in skuDetails) {
            if (details.sku == "universal.remote.control.ai.monthly") {
                activity.trial.text = activity.trial.text.toString().replace("\$7.99", details.price)
            } else {
                activity.priceOne.text = details.price
            }
        }
    }

    /**
     * The chat input's send (ChatFragment): a subscriber's message is shown, stored and added to
     * the conversation, which WorkerThread mode 2 then sends; others get the paywall.
     */
    override fun onSubmit(input: CharSequence): Boolean {
        val fragment = delegate as ChatFragment
        val activity = fragment.requireActivity()
        // For non-subscribers, returning false tells MessageInput not to clear the typed text, so
        // it is still there after the paywall closes.
        if (!AdManager.getInstance().hasSubscription(activity)) {
            AdManager.getInstance().logPremiumOpened("AI")
            activity.startActivity(Intent(activity, PremiumActivity::class.java))
            return false
        }
        val message = ChatMessage(input.toString(), UserType.USER)
        // New messages go to index 0 and the list scrolls there, so the newest message is shown at
        // the top position.
        fragment.adapter.addToStart(message, true)
        fragment.messagesList.scrollToPosition(0)
        // ready is true only until the first message is sent, so the empty-state layout is hidden
        // once.
        if (fragment.ready) {
            fragment.ready = false
            fragment.emptyLayout.visibility = View.GONE
        }
        MessageStoreThread(2, fragment, message).start()
        // The message joins items before the worker thread starts, and Thread.start makes that add
        // visible to the new thread. loadingLayout stays visible until other code hides it.
        fragment.items.add(message)
        fragment.loadingLayout.visibility = View.VISIBLE
        WorkerThread(this, 2).start()
        return true
    }

    override fun onActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancelled recognition, is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            val matches = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first entry of EXTRA_RESULTS is used; it is the recognizer's best match,
            // and any alternatives are dropped.
            val spokenText = matches!![0]

            val frag = delegate as RemoteFragment
            var isExist = false
            // Channel names are tried first as case-insensitive substrings, and the first match in
            // commandQueue wins. For example, "open news now" launches a channel named "News".
            // Function words are tried only when no channel name appears.
            for (item in frag.commandQueue) {
                if (spokenText.lowercase(Locale.getDefault()).contains(item.name.lowercase(Locale.getDefault()))) {
                    isExist = true
                    // Spoken text names a channel: launch it on the connected device
                    val ip = CastDeviceHelper.getInstance(frag.activity).device.ipAddress
                    RokuController.getInstance(frag.activity).launchApp(ip, item.id)
                    break
                }
            }
            if (!isExist) {
                // Function commands
                if (spokenText.lowercase(Locale.getDefault()).contains("mute")) {
                    frag.btnMute.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("play")) {
                    frag.btnPlay.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("pause")) {
                    frag.btnPlay.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("volume up")) {
                    frag.btnVolumeUp.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("volume down")) {
                    frag.btnVolumeDown.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("up")) {
                    frag.sendKey("Up")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("down")) {
                    frag.sendKey("Down")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("left")) {
                    frag.sendKey("Left")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("right")) {
                    frag.sendKey("Right")
                } else if (spokenText.lowercase(Locale.getDefault()).contains("ok")) {
                    frag.btnOk.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("back")) {
                    frag.btnBack.performClick()
                } else if (spokenText.lowercase(Locale.getDefault()).contains("home")) {
                    frag.btnHome.performClick()
                }
            }
        }
    }
}
