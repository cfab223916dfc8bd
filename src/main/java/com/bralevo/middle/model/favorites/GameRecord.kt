package com.bralevo.middle.model.favorites

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * What the player did with a game: favourite or not (and when that changed), when last played,
 * and the bets per line last used (comma separated).
 */
open class GameRecord(
    @PrimaryKey var id: String = "",
    var isFavorite: Boolean = false,
    var favoritesChangeDate: Long = 0L,
    var lastPlayedDate: Long = 0L,
    var betsPerLine: String? = null
) : RealmObject()
