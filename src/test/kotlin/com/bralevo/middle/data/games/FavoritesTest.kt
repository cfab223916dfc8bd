package com.bralevo.middle.data.games

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.bralevo.middle.data.Repository
import java.lang.reflect.Proxy

/**
 * The favourites GamesRepositoryImpl keeps in the games database.
 */
class FavoritesTest {

    @Test
    fun favouriteSurvivesARestartOfTheRepository() {
        repository().addFavoriteAction("starburst", true).blockingFirst()
        assertTrue(repository().isFavorite("starburst"))
    }

    private fun repository() = GamesRepositoryImpl(Repository(stub()), stub(), stub())

    private inline fun <reified T> stub(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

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
