/*
 * Routes several library callback interfaces through one object whose two stored values, owner and
 * wrapper, are cast on every call. attachCompleter registers a CompletionBridge on the pending
 * job, so the job's completion drives the supplied future completer. execute and then pass owner,
 * wrapper and the incoming task to static helpers chosen by id. onConsentInfoUpdateFailure
 * switches a bound control on or off from the current consent state. Each branch relies on owner
 * and wrapper already holding the types it casts to, so one instance serves only the callbacks its
 * id and stored values were set up for.
 */
package app.cast

import app.async.JobBase
import app.async.PendingResult
import app.futures.CompletionBridge
import app.support.EditTextBinding

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import java.util.Date
import java.util.HashMap

/**
 * id selects the branch in execute and then. owner and wrapper must have the types each branch
 * casts them to. (onComplete, the review prompt, is in src/main/java.)
 */
class TaskCallback : ConsentInformation.OnConsentInfoUpdateFailureListener,
    SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>,
    CallbackToFutureAdapter.Resolver<Any?> {

    /**
     * The completer is handed only to the bridge registered on the job, so nothing in this method
     * completes or cancels the future itself.
     */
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

    /**
     * The FormError argument is ignored; only the current availability flag decides the control's
     * state.
     */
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
