package com.bralevo.unified.main.gamelist

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.ContentRule
import com.bralevo.unified.commons.model.LobbyGameInfo
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

/**
 * The lobby's full game list as the games grid shows it: filtered by the chosen game types (one
 * filter tile a game type) and in the chosen order. Every change is published to
 * [gamesContentSubject].
 */
object GameListInteractor {

    /**
     * title is an I18N key, shown by the sorting dialog.
     */
    enum class Sorting(val title: String) {
        Default("LOBBY_SORTING_DEFAULT"),
        NameAscending("LOBBY_SORTING_NAME_ASC"),
        NameDescending("LOBBY_SORTING_NAME_DESC")
    }

    /**
     * Replays the latest list to new subscribers. Nothing is emitted until init or another change
     * publishes.
     */
    val gamesContentSubject: BehaviorSubject<List<LobbyGameInfo>> = BehaviorSubject.create()

    /**
     * Each filter tile and whether it is chosen; no chosen tile shows every game.
     */
    val filters = LinkedHashMap<ContentRule, Boolean>()

    var sorting = Sorting.Default
        private set

    private var games: List<LobbyGameInfo> = emptyList()
    private val gameTypes = HashMap<ContentRule, String>()

    /**
     * Drops earlier choices and rebuilds the tiles. A type "slots" gives key LOBBY_GAME_TYPE_SLOTS
     * and images filter_slots and filter_slots_selected. Games without a type get no tile, and
     * repeated types give one tile.
     */
    fun init(middleLayer: MiddleLayer): Completable = Completable.fromAction {
        games = middleLayer.gamesRepository.getLobbyGames()
        filters.clear()
        gameTypes.clear()
        games.mapNotNull { it.gameType }.distinct().forEach { type ->
            val rule = ContentRule("LOBBY_GAME_TYPE_" + type.uppercase(), "filter_$type", "filter_${type}_selected")
            filters[rule] = false
            gameTypes[rule] = type
        }
        publish()
    }

    /**
     * Chooses the tile or takes it back; returns whether it is chosen now.
     */
    fun toggleFilter(rule: ContentRule): Boolean {
        // A rule not in the map counts as unchosen, so its first toggle chooses it and adds it to
        // filters.
        val selected = !(filters[rule] ?: false)
        filters[rule] = selected
        publish()
        return selected
    }

    fun sort(sorting: Sorting) {
        this.sorting = sorting
        publish()
    }

    private fun publish() {
        // Chosen tiles are mapped back to game types. A chosen rule with no recorded type adds
        // none.
        val chosenTypes = filters.filterValues { it }.keys.mapNotNull { gameTypes[it] }.toSet()
        // With nothing chosen, every game shows, even those without a type. Once a type is chosen,
        // untyped games drop out.
        var result = if (chosenTypes.isEmpty()) games else games.filter { it.gameType in chosenTypes }
        result = when (sorting) {
            Sorting.Default -> result
            // Names are compared in lower case, so case doesn't split the order. Default keeps the
            // repository's order.
            Sorting.NameAscending -> result.sortedBy { it.name.lowercase() }
            Sorting.NameDescending -> result.sortedByDescending { it.name.lowercase() }
        }
        gamesContentSubject.onNext(result)
    }
}
