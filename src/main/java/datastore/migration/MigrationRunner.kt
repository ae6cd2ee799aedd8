/*
 * Builds a DataStore initializer that applies a list of DataMigration steps in one update and then
 * runs their clean-ups. getInitializer wraps runMigrations in a suspend lambda. runMigrations
 * passes the data through the migrations in list order, then calls cleanUp for each migration that
 * actually ran.
 */
package datastore.migration

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore

internal class MigrationRunner<T> internal constructor() {

    companion object {

        fun <T> getInitializer(migrations: List<DataMigration<T>>):
            suspend (api: DataStore<T>) -> Unit = { api ->
                runMigrations(migrations, api)
            }

        private suspend fun <T> runMigrations(
            migrations: List<DataMigration<T>>,
            datastore: DataStore<T>
        ) {
            val cleanUps: MutableList<suspend () -> Unit> = mutableListOf()

            // All steps share one updateData call, and each sees the previous step's output. Only
            // steps whose shouldMigrate returns true are applied and queued for clean-up. If any
            // step throws, updateData fails and no clean-up runs.
            datastore.updateData { data ->
                var currentData = data

                migrations.forEach { migration ->
                    if (migration.shouldMigrate(currentData)) {
                        cleanUps.add { migration.cleanUp() }

                        currentData = migration.migrate(currentData)
                    }
                }

                currentData
            }

            // Every clean-up runs; the first failure is rethrown with later ones suppressed.
            var userDefinedCleanUpException: Throwable? = null

            // Runs only after updateData has returned, in the same order as the migrations were
            // applied.
            cleanUps.forEach { cleanUp ->
                try {
                    cleanUp()
                } catch (throwable: Throwable) {
                    if (userDefinedCleanUpException == null) {
                        userDefinedCleanUpException = throwable
                    } else {
                        userDefinedCleanUpException!!.addSuppressed(throwable)
                    }
                }
            }

            userDefinedCleanUpException?.let { throw it }
        }
    }
}
