/*
 * Builds a saved-state Bundle in one of two modes, chosen by which constructor ran. Registry mode
 * registers itself under a fixed key and saves a set of class names as a string list. Activity
 * mode calls getDelegate and returns an empty Bundle.
 */
package app.callbacks2

import android.os.Bundle

import java.util.ArrayList

import savedstate.SavedStateProvider
import savedstate.SavedStateRegistry

class ClassesSavedStateProvider : SavedStateProvider {

    @JvmField
    val kind: Int
    @JvmField
    val source: Any

    constructor(registry: SavedStateRegistry) {
        kind = 1
        source = mutableSetOf<String>()
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    constructor(b: CompatActivity) {
        kind = 0
        source = b
    }

    override fun saveState(): Bundle = when (kind) {
        0 -> Bundle().apply {
            (source as CompatActivity).getDelegate()
        }
        else -> {
            // The set is copied into an ArrayList because putStringArrayList accepts only an
            // ArrayList.
            val classesToSave = source as MutableSet<String>
            Bundle().apply { putStringArrayList("classes_to_restore", ArrayList(classesToSave)) }
        }
    }
}
