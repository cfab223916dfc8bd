package com.bralevo.middle.data.games

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The favourites GamesRepositoryImpl keeps in the games database.
 */
class GamesDatabaseTest {

    @Test
    fun favouriteSurvivesANewDatabase() {
        GamesDatabase().addFavoriteAction("starburst", true).blockingFirst()
        assertTrue(GamesDatabase().isFavorite("starburst"))
    }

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
