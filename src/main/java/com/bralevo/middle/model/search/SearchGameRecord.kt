package com.bralevo.middle.model.search

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * A game the player searched for, and when.
 */
open class SearchGameRecord(
    @PrimaryKey var id: String = "",
    var lastSearchedDate: Date? = null
) : RealmObject()
