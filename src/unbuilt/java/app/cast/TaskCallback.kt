package app.cast

import app.async.JobBase
import app.async.PendingResult
import app.futures.CompletionBridge
import app.inputcontent.CallbackAdapter
import app.support.EditTextBinding

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.gartavio.universal.remote.control.ai.activities.MainActivity

import java.util.Date
import java.util.HashMap

/**
 * id selects the branch in execute and then. owner and wrapper must have the types each branch
 * casts them to.
 */
class TaskCallback(
    @JvmField val id: Int,
    @JvmField val owner: Any?,
    @JvmField val wrapper: Any?
) : ConsentInformation.OnConsentInfoUpdateFailureListener,
    SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>,
    CallbackToFutureAdapter.Resolver<Any?>, OnCompleteListener<Any?> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val pending = owner as PendingResult
        val bridge = CompletionBridge(0, completer, pending)
        (pending as JobBase).addCompletionHandler(false, true, bridge)
        // The wrapper is returned as the label that describes the resulting future.
        return wrapper
    }

    override fun execute(): Any? {
        return when (id) {
            // Id 1 passes an iterable. Any other id passes a map.
            1 -> Uploader.e(owner as Uploader, wrapper as Iterable<*>)
            else -> Uploader.h(owner as Uploader, wrapper as HashMap<*, *>)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val activity = owner as MainActivity
        // A failed review request is ignored, and no flow is shown.
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            (wrapper as ReviewManager).launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener(CallbackAdapter(activity, 19))
        }
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        // The bound control is enabled only when a consent form can still be shown.
        val consentFormAvailable = (owner as ConsentManager).consentInformation.isConsentFormAvailable
        (wrapper as EditTextBinding).setEnabled(consentFormAvailable)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (id) {
            // Id 3 passes a date, id 4 passes a map, and any other id passes a task.
            3 -> ConfigFetchHandler.c(owner as ConfigFetchHandler, wrapper as Date, task)
            4 -> ConfigFetchHandler.d(owner as ConfigFetchHandler, wrapper as HashMap<*, *>, task)
            else -> ConfigRealtimeHttpClient.a(owner as ConfigRealtimeHttpClient, wrapper as Task<*>, task)
        }
    }
}
