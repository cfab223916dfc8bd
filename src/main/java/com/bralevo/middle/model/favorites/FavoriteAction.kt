package com.bralevo.middle.model.favorites

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * A favourite added or removed on this device and not yet taken by the server.
 */
open class FavoriteAction(
    @PrimaryKey @Required var gameId: String = "",
    var isFavorite: Boolean = false,
    var date: Long = 0L
) : RealmObject()
