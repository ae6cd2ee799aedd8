/*
 * Wraps a preferences DataStore: reads pass straight through, and each updateData result is frozen
 * before it is stored. The Suppress annotation allows the call to freeze(), which is internal to
 * the library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PreferencesStoreWrapper(val store: DataStore<Preferences>): DataStore<Preferences> {
    override val data: Flow<Preferences>
        get() = store.data

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        return store.updateData {
            val prefs = transform(it)
            // the stored result must not be changed afterwards
            (prefs as MutablePreferences).freeze()
            prefs
        }
    }

}
