/*
 * Process-wide singletons: one holder reads and writes boolean flags in private SharedPreferences,
 * and another shows short Toast messages using a context held weakly in the companion. `kind`
 * marks the role, and `value` holds that role's object: the SharedPreferences, or the Toast once
 * it is built. Get holders only through the companion getters. `getToastInstance` must run before
 * `showToast`, because `contextReference` is read with `!!`.
 */
package app.cast

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

import java.lang.ref.WeakReference

class ServiceHolder {

    // Selects which role this holder plays
    @JvmField
    val kind: Int

    // The object the current role works on
    @JvmField
    var value: Any? = null

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }
    /**
     * Returns false when no preferences are attached or the key is unset.
     */
    fun getBoolean(key: String): Boolean {
        val preferences = value as SharedPreferences?
        if (preferences != null) {
            return preferences.getBoolean(key, false)
        }
        return false
    }

    fun putBoolean(key: String, enabled: Boolean) {
        val editor = (value as SharedPreferences).edit()
        editor.putBoolean(key, enabled)
        // `commit` writes synchronously on the calling thread.
        editor.commit()
    }

    fun showDefaultToast() {
        // Needs the weakly held context to still be alive, or the cast fails.
        showToast((contextReference!!.get() as Context).resources.getString(2131886651))
    }

    fun showToast(text: String) {
        val toast = value as Toast?
        if (toast == null) {
            // One Toast is created and then reused for later messages.
            value = Toast.makeText(contextReference!!.get() as Context, text, Toast.LENGTH_SHORT)
        } else {
            toast.setText(text)
            (value as Toast).duration = Toast.LENGTH_SHORT
        }
        (value as Toast).show()
    }

    companion object {
        @JvmField
        var preferencesInstance: ServiceHolder? = null

        @JvmField
        var contextReference: WeakReference<*>? = null

        @JvmField
        var toastInstance: ServiceHolder? = null

        @JvmStatic
        fun getPreferencesInstance(context: Context): ServiceHolder {
            // Built once per process; later calls ignore their context argument.
            if (preferencesInstance == null) {
                val holder = ServiceHolder(0, false)
                holder.value = context.getSharedPreferences("AIRemote", Context.MODE_PRIVATE)
                preferencesInstance = holder
            }
            return preferencesInstance!!
        }

        @JvmStatic
        fun getToastInstance(context: Context): ServiceHolder {
            // a new holder is made once the remembered context is gone
            if (toastInstance == null || contextReference!!.get() == null) {
                // The replacement holder starts with a null value, so its first `showToast` builds
                // a Toast on the new context.
                val holder = ServiceHolder(15, false)
                contextReference = WeakReference(context)
                toastInstance = holder
            }
            return toastInstance!!
        }
    }
}
