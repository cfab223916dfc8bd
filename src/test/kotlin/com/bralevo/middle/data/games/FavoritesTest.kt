/*
 * Checks how server favourites merge into the in-memory games database. A second server list drops
 * the first list's "roulette" and adds "poker". "blackjack", added on the device with the flag
 * true, survives the merge, while "starburst" was only removed.
 */
package com.bralevo.middle.data.games

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * The favourites the games database keeps, merged with the server's.
 */
class FavoritesTest {

    @Test
    fun serverFavouritesReplaceTheDeviceOnesButNotThoseWaitingForTheServer() {
        val database = GamesDatabase()
        database.mergeWithFavoritesFromServer(listOf("roulette")).blockingAwait()
        database.removeFavoriteActions(listOf("starburst")).blockingAwait()
        database.addFavoriteAction("blackjack", true).blockingFirst()

        database.mergeWithFavoritesFromServer(listOf("poker")).blockingAwait()

        assertEquals(listOf("blackjack", "poker"), database.getFavorites().blockingFirst().map { it.id }.sorted())
        assertFalse(database.isFavorite("roulette"))
    }
}
