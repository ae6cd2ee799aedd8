/*
 * Runs a suspending edit on a mutable copy of the current preferences and stores that copy through
 * updateData.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun DataStore<Preferences>.edit(transform: suspend (MutablePreferences) -> Unit): Preferences {
    return this.updateData {
        it.toMutablePreferences().apply { transform(this) }
    }
}
