/*
 * Upgrades an on-device Realm schema one version at a time. Each if-block handles one old version
 * and then raises currentVersion, so a database at version 0 runs through every later block in
 * order, while a newer one starts partway down. newVersion is not read, and the version 3 step is
 * last and does not increment.
 */
package com.bralevo.middle

import com.bralevo.middle.model.favorites.GameRecord
import com.bralevo.middle.model.search.SearchGameRecord
import io.realm.DynamicRealm
import io.realm.RealmMigration
import java.util.Date

class DBMigration : RealmMigration {

    override fun migrate(dynamicRealm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        var currentVersion = oldVersion

        val schema = dynamicRealm.schema

        if (currentVersion == 0L) {
            if (!schema.contains(SearchGameRecord::class.java.simpleName)) {
                schema.create(SearchGameRecord::class.java.simpleName)
                        .addField(SearchGameRecord::id.name, String::class.java)
                        .addField(SearchGameRecord::lastSearchedDate.name, Date::class.java)
                        .addPrimaryKey(SearchGameRecord::id.name)
            }
            currentVersion++
        }

        if (currentVersion == 1L) {
            schema.get(GameRecord::class.java.simpleName)?.addField(GameRecord::betsPerLine.name, String::class.java)
            currentVersion++
        }

        if (currentVersion == 2L) {
            schema.get(GameRecord::class.java.simpleName)?.addField(GameRecord::favoritesChangeDate.name, Long::class.java)
            currentVersion++
        }

        if (currentVersion == 3L) {
            // Realm's schema.get returns null for a missing class, so both safe calls skip an
            // absent FavoriteAction; otherwise gameId is made required only when it is not
            // already.
            if (dynamicRealm.schema.get("FavoriteAction")?.isRequired("gameId") != true) {
                dynamicRealm.schema.get("FavoriteAction")?.setRequired("gameId", true)
            }
        }

    }
}
