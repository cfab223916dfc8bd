// Stands in for Realm's io.realm.RealmConfiguration: the schema version and migration of a Realm.
package io.realm

class RealmConfiguration private constructor(val schemaVersion: Long, val migration: RealmMigration?) {

    class Builder {
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun migration(migration: RealmMigration) = apply { this.migration = migration }

        fun build() = RealmConfiguration(schemaVersion, migration)
    }
}
