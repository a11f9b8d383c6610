package app.cast

import app.inputcontent.CallbackAdapter

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.gartavio.universal.remote.control.ai.activities.MainActivity

/**
 * The review prompt's answer: owner is MainActivity and wrapper its ReviewManager. (The other
 * roles, chosen by id, are in src/unbuilt/java.)
 */
class TaskCallback(
    @JvmField val id: Int,
    @JvmField val owner: Any?,
    @JvmField val wrapper: Any?
) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        val activity = owner as MainActivity
        // A failed review request is ignored, and no flow is shown.
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            (wrapper as ReviewManager).launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener(CallbackAdapter(activity, 19))
        }
    }
}
