/*
 * Builds in-memory indexes of games, categories and lobby entries from a GameContentConfig, and
 * serves lookups from them through a ContentFilter. Favorites, recently played games and bets per
 * line are handed straight to a GamesDatabase. setGameContentConfig is the entry point: it merges
 * any built-in config into the incoming one, rebuilds the plain and full game maps, tags games
 * with their category ids, then calls fillLobbyGamesInfo to derive lobby entries with CDN icon
 * paths and RTP values. Most lookup getters dereference the config and maps with !!, so a config
 * must be set before they are called. Each new config replaces every index wholesale.
 */
package com.bralevo.middle.data.games

import android.text.TextUtils

import com.bralevo.game.GameWrapperFactory
import com.bralevo.game.download.GameState
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.features.rtp.RtpType
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.GameContentConfig
import com.bralevo.middle.model.config.filters.FilterData
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.favorites.FavoriteAction
import com.bralevo.middle.model.favorites.GameRecord
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class GamesRepositoryImpl(private val repository: Repository,
                          private val contentFilter: ContentFilter,
                          private val multiDomain: MultiDomain) : GamesRepository {

    private val gamesDatabase: GamesDatabase = GamesDatabase()

    /**
     * Current config, null until the first setGameContentConfig call. fillLobbyGamesInfo and the
     * getters read it directly.
     */
    private var gameContentConfig: GameContentConfig? = null

    /**
     * Holds only games listed in gamesNames, keyed by name, when that list is non-empty.
     * fullGamesMap holds every config game keyed by id. With no gamesNames, both maps hold the
     * same entries.
     */
    private var gamesMap: Map<String, GameInfo>? = null
    private var fullGamesMap: Map<String, GameInfo>? = null

    /**
     * Lobby counterparts of the game maps. Only games that pass the technology and wrapper checks
     * in fillLobbyGamesInfo appear here.
     */
    private var lobbyGamesMap: Map<String, LobbyGameInfo>? = null
    private var fullLobbyGamesMap: Map<String, LobbyGameInfo>? = null

    /**
     * In gamesNames order when names are configured, otherwise in config order.
     */
    private var lobbyGamesList: List<LobbyGameInfo>? = null

    private var categories: MutableMap<String, Category>? = null

    private var builtInGameContentConfig: GameContentConfig? = null

    private var assetsCdn: String? = null
    /**
     * When false, an empty or null assetsCdn is used as it is instead of falling back to the
     * licensee CDN path. It only takes effect on the next fillLobbyGamesInfo run.
     */
    private var isUseDefaultCdn: Boolean = true

    override fun getFavoritesCount(): Int {
        return gamesDatabase.getFavoritesCount()
    }

    override fun setGameContentConfig(gameContentConfig: GameContentConfig) {
        setGameContentConfig(gameContentConfig, null)
    }

    override fun setGameContentConfig(gameContentConfig: GameContentConfig, assetsCdn: String?) {
        this.gameContentConfig = gameContentConfig
        this.assetsCdn = assetsCdn
        // The merge mutates the incoming config before any map is built, so whatever the built-in
        // config adds is indexed too.
        builtInGameContentConfig?.let { gameContentConfig.merge(it) }

        val gamesMap: MutableMap<String, GameInfo>
        var fullGamesMap: MutableMap<String, GameInfo>

        // Example: gamesNames [a, x] and games [a, b], where getGame(x) returns null. gamesMap
        // becomes {a} and fullGamesMap becomes {a, b}.
        if (gameContentConfig.gamesNames.isNotEmpty()) {
            gamesMap = HashMap(gameContentConfig.games.size)
            for (name in gameContentConfig.gamesNames) {
                val gameInfo = gameContentConfig.getGame(name)
                if (gameInfo != null) {
                    gamesMap.put(name, gameInfo)
                }
            }

            fullGamesMap = HashMap(gameContentConfig.games.size)
            for (gameInfo in gameContentConfig.games) {
                fullGamesMap.put(gameInfo.id, gameInfo)
            }
        } else {
            gamesMap = HashMap(gameContentConfig.games.size)
            fullGamesMap = HashMap(gameContentConfig.games.size)

            for (gameInfo in gameContentConfig.games) {
                gamesMap.put(gameInfo.id, gameInfo)
            }
            fullGamesMap.putAll(gamesMap)
        }

        this.gamesMap = gamesMap
        this.fullGamesMap = fullGamesMap

        // Rebuilt on every call. A later category with a repeated id replaces the earlier one in
        // this map.
        categories = HashMap()

        if (gameContentConfig.categories != null) {
            for (category in gameContentConfig.categories!!) {
                categories!!.put(category.id, category)

                for (game in category.games) {
                    // Only games in gamesMap receive category ids here. Games present only in
                    // fullGamesMap are not tagged by this loop.
                    if (gamesMap.containsKey(game)) {
                        gamesMap[game]?.addCategory(category.id)
                    }
                }
            }
        }

        // Runs last because it reads gameContentConfig, which is assigned above and already
        // merged.
        fillLobbyGamesInfo(assetsCdn)
    }

    /**
     * Runs a full reload of the current content (the built-in config alone when there is none yet)
     * with the built-in config merged in, keeping the current CDN. Later calls to
     * setGameContentConfig merge this config into theirs.
     */
    override fun setBuiltInGameContentConfig(builtInGameContentConfig: GameContentConfig) {
        this.builtInGameContentConfig = builtInGameContentConfig
        setGameContentConfig(gameContentConfig ?: builtInGameContentConfig, this.assetsCdn)
    }

    // Inserts a copy of the first opened category section, pointed at the given category, at that section's position
    private fun addNewBuiltInCategorySection(categoryId: String) {
        // Returns silently when there is no content or no sections object to insert into.
        if (repository == null || repository.content == null || repository.content.sectionsObject == null) return
        val orderedJSONObject = repository.content.sectionsObject!!
        // Counts the sections before the first OpenedCategorySection. If there is none,
        // newCategory stays null and nothing is inserted.
        var index = 0
        var newCategory: OpenedCategorySection? = null

        val iterator = orderedJSONObject.orderedContent.iterator()

        while (iterator.hasNext()) {
            val section = iterator.next()
            if (section is OpenedCategorySection) {
                newCategory = section.copyWithNewCategoryId(categoryId)
                break
            }
            index++
        }

        newCategory?.let {
            orderedJSONObject.putOrdered(it.categoryId, it, index)
        }
    }

    private fun getGamesAssetsCdn(): String {
        // TextUtils.isEmpty treats null and "" alike, so either value falls back to gamesCdnPath.
        return if (TextUtils.isEmpty(repository!!.licenseeEnvironmentConfig.gamesAssetsCdnPath))
            repository.licenseeEnvironmentConfig.gamesCdnPath
        else
            repository.licenseeEnvironmentConfig.gamesAssetsCdnPath
    }

    private fun fillLobbyGamesInfo(assetsCdn: String?) {
        var lobbyGamesList: MutableList<LobbyGameInfo> = ArrayList()
        var lobbyGamesMap: MutableMap<String, LobbyGameInfo> = LinkedHashMap()
        var fullLobbyGamesMap: MutableMap<String, LobbyGameInfo> = LinkedHashMap()

        // The default CDN is used only when assetsCdn is null or empty and isUseDefaultCdn is
        // true; otherwise assetsCdn passes through unchanged.
        val cdnPath = if (assetsCdn.isNullOrEmpty() && isUseDefaultCdn)
            multiDomain.processUrl(getGamesAssetsCdn())
        else
            assetsCdn

        // Example: cdnPath "cdn" and game id "abc" give the loading icon
        // "cdn/abc/loading/abc_loading.png".
        val relativePathRoot = cdnPath + "/"
        val iconWithBg = repository!!.configs.layoutInfo.isGameIconWithBg

        // A game is skipped when its technology is NULL, when it has no technology setting, or
        // when no wrapper exists or the wrapper rejects it.
        for (gameInfo in gameContentConfig!!.games) {
            val setting = gameContentConfig!!.gameTechnologiesSettings
            val gameTechnology = gameInfo.gameTechnology

            if (GameInfo.GameTechnology.NULL.value == gameTechnology) {
                continue
            }

            val gameTechnologySetting = setting.get(gameTechnology)
            if (gameTechnologySetting == null) {
                continue
            }

            // Mutates the shared GameInfo in place before the wrapper check and the builder read
            // it.
            updateEngineTypeIfRequired(gameInfo)

            if (!GameWrapperFactory.hasGameWrapper(gameInfo) || !GameWrapperFactory.getGameWrapper(gameInfo)!!.isGameSupported(gameInfo)) {
                continue
            }

            val gameName = gameInfo.id
            val iconUrl = relativePathRoot + gameName + "/loading/" + gameName + "_loading.png"

            // An integration type already present on the game wins; only a missing one is taken
            // from the technology setting.
            if (gameInfo.integrationType == null) {
                val wrapper = setting.get(gameTechnology)
                gameInfo.integrationType = wrapper?.setting?.integrationType
            }

            val rtp = getRtpForCurrentGame(gameName)

            // The icon URL resolves the technology's gameAssetsFolder plus "/" against
            // relativePathRoot; a null folder becomes an empty string.
            val lobbyGameInfo = LobbyGameInfo.Builder(gameInfo)
                    .setName(gameName)
                    .setDescription(com.bralevo.unified.commons.game.GameInfo.get().getGameDescription(gameName))
                    .setIconUrl(Utils.resolveRelativePath((gameTechnologySetting.setting.gameAssetsFolder ?: "") + "/", relativePathRoot))
                    .setLoadingIcon(iconUrl)
                    .setIconWithBg(iconWithBg)
                    .setPlayIconBottomRight(repository!!.configs.layoutInfo.isPlayIconBottomRight)
                    .setRtp(rtp)
                    .build()

            // Until the reordering below, lobbyGamesMap and fullLobbyGamesMap hold the same
            // entries.
            lobbyGamesList.add(lobbyGameInfo)
            lobbyGamesMap[lobbyGameInfo.id] = lobbyGameInfo
            fullLobbyGamesMap[lobbyGameInfo.id] = lobbyGameInfo
        }

        // Icon names are derived from the id: category "slots" gets icon "slots" and background
        // "bg_slots".
        if (gameContentConfig!!.categories != null) {
            for (category in gameContentConfig!!.categories!!) {
                category.icon = category.id
                category.backgroundIcon = "bg_" + category.id
            }
        }

        // Reorder the lobby games by the configured game names
        if (!gameContentConfig!!.gamesNames.isEmpty()) {
            val sortedLobbyGames: MutableList<LobbyGameInfo> = ArrayList(gameContentConfig!!.gamesNames.size)
            val fullSortedLobbyGames = ArrayList<LobbyGameInfo>(gameContentConfig!!.games.size)

            // Names with no supported lobby entry are dropped from the ordered list.
            for (game in gameContentConfig!!.gamesNames) {
                (lobbyGamesMap as java.util.Map<String, LobbyGameInfo>).get(game)?.let(sortedLobbyGames::add)
            }

            // lobbyGamesMap still holds every supported game at this point, so the full list keeps
            // all of them in config order.
            for (game in gameContentConfig!!.games) {
                (lobbyGamesMap as java.util.Map<String, LobbyGameInfo>).get(game.id)?.let(fullSortedLobbyGames::add)
            }

            lobbyGamesList = sortedLobbyGames

            // Example: gamesNames [b] with supported games a and b gives lobbyGamesList [b],
            // lobbyGamesMap {b} and fullLobbyGamesMap {a, b}. The new HashMaps do not keep
            // insertion order.
            lobbyGamesMap = java.util.HashMap()
            (lobbyGamesList as java.lang.Iterable<LobbyGameInfo>).forEach { game -> (lobbyGamesMap as java.util.Map<String, LobbyGameInfo>).put(game.id, game) }

            fullLobbyGamesMap = java.util.HashMap()
            (fullSortedLobbyGames as java.lang.Iterable<LobbyGameInfo>).forEach { game -> (fullLobbyGamesMap as java.util.Map<String, LobbyGameInfo>).put(game.id, game) }
        }

        // The fields are replaced only after all three collections are complete.
        this.lobbyGamesList = lobbyGamesList
        this.lobbyGamesMap = lobbyGamesMap
        this.fullLobbyGamesMap = fullLobbyGamesMap
    }

    private fun updateEngineTypeIfRequired(gameInfo: GameInfo) {
        // An engineType of 0 counts as unset. It takes the technology setting's engine type, or
        // stays 0 when none is found.
        if (gameInfo.engineType == 0) {
            gameInfo.engineType = gameContentConfig?.gameTechnologiesSettings?.let { gameTechnologiesSettings ->
                gameTechnologiesSettings.get(gameInfo.gameTechnology)?.let { wrapper ->
                    wrapper.setting?.engineType
                }
            }  ?: gameInfo.engineType
        }
    }

    /**
     * Returns RTP only when RTP is enabled from config. The licensee's map is tried first, then
     * the "default" map. Example: a licensee missing from rtpConfigsMap reads the game's value
     * from "default". The result is null when the game has no entry or no config is set.
     */
    private fun getRtpForCurrentGame(gameId: String): String? = gameContentConfig?.let { config ->
            if (repository.licenseeSettings.isRtpEnabled === RtpType.CONFIG) {
                var rtpMap: HashMap<String, String>? = config.rtpConfigsMap[repository.licenseeSettings.licenseeName]

                if (rtpMap == null) {
                    rtpMap = config.rtpConfigsMap[DEFAULT_CONFIG_NAME]
                }

                rtpMap?.get(gameId)
            } else {
                null
            }
        }

    override fun getCategories(type: Int): List<Category> {
        // Null categories become an empty list. Categories are matched by type first, then passed
        // through the content filter.
        return contentFilter.filterItems(gameContentConfig!!.categories ?: emptyList(), object : ContentFilter.Predicate<Category> {
            override fun call(item: Category): Boolean = item.type == type
        })
    }

    override fun getCategory(id: String): Category? {
        // Throws before any config is set. An unknown id passes null to filterItem.
        return contentFilter.filterItem(categories!![id]) as Category?
    }

    override fun getGames(): List<GameInfo> {
        return contentFilter.filterItems(gameContentConfig!!.games)
    }

    override fun getGames(skipContentFilter: Boolean): List<GameInfo> {
        // true returns the raw config list, bypassing the content filter.
        return if (skipContentFilter) gameContentConfig!!.games else getGames()
    }

    override fun getGame(gameId: String, searchFullGameList: Boolean): GameInfo? {
        return if (searchFullGameList)
            // The full map also finds games left out of gamesNames; the plain map only finds
            // listed names.
            contentFilter.filterItem(fullGamesMap!![gameId]) as GameInfo?
        else
            contentFilter.filterItem(gamesMap!![gameId]) as GameInfo?
    }

    override fun getLobbyGames(): List<LobbyGameInfo> {
        return contentFilter.filterItems(lobbyGamesList!!)
    }

    override fun getLobbyGames(filter: GamesRepository.Filter): List<LobbyGameInfo> {
        return contentFilter.filterItems(lobbyGamesList!!, filter)
    }

    override fun getLobbyGames(category: Category): List<LobbyGameInfo> {
        val games = ArrayList<LobbyGameInfo>()

        // Keeps the category's game order and drops ids with no visible lobby entry.
        for (game in category.games) {
            val gameInfo = getLobbyGame(game)
            if (gameInfo != null) {
                games.add(gameInfo)
            }
        }

        return contentFilter.filterItems(games)
    }

    /**
     * Draws on the unfiltered full lobby map and keeps entries whose wrapper reports the download
     * state Installed.
     */
    override fun getDownloadedGames(): List<LobbyGameInfo> = getLobbyGames(true).filter {
        GameWrapperFactory.getGameWrapper(it).createDownloadInfo(it).state == GameState.Installed
    }

    override fun getLobbyGames(skipContentFilter: Boolean): List<LobbyGameInfo> {
        // Returns every full-map entry without the content filter, whatever the argument is.
        // Before any config is set it returns an empty list.
        return if (fullLobbyGamesMap != null)
            fullLobbyGamesMap!!.values.toList()
        else
            emptyList()
    }

    override fun getGameFilters(): List<FilterData> {
        return gameContentConfig!!.filterData
    }

    override fun getLobbyGame(gameId: String, searchFullGameList: Boolean): LobbyGameInfo? {
        return if (searchFullGameList)
            contentFilter.filterItem(fullLobbyGamesMap!![gameId]) as LobbyGameInfo?
        else
            contentFilter.filterItem(lobbyGamesMap!![gameId]) as LobbyGameInfo?
    }

    override fun addFavoriteAction(gameId: String, isFavorite: Boolean): Observable<FavoriteAction> {
        return gamesDatabase.addFavoriteAction(gameId, isFavorite)
    }

    override fun removeFavoriteActions(games: List<String>): Completable {
        return gamesDatabase.removeFavoriteActions(games)
    }

    override fun getFavorites(): Observable<List<GameRecord>> {
        return gamesDatabase.getFavorites()
    }

    override fun mergeWithFavoritesFromServer(games: List<String>): Completable {
        return gamesDatabase.mergeWithFavoritesFromServer(games)
    }

    override fun isFavorite(gameId: String): Boolean {
        return gamesDatabase.isFavorite(gameId)
    }

    override fun getFavoriteActions(): Observable<FavoriteAction> {
        return gamesDatabase.getFavoriteActions()
    }

    override fun getRecentlyPlayed(): Single<List<GameRecord>> {
        return gamesDatabase.getRecentlyPlayed()
    }

    override fun saveLastPlayedDate(gameInfo: GameInfo, time: Long): Completable {
        return gamesDatabase.saveLastPlayedDate(gameInfo, time)
    }

    override fun removeLastPlayedDate(gameInfo: GameInfo): Completable {
        return gamesDatabase.removeLastPlayedDate(gameInfo)
    }

    override fun getBetsPerLine(gameId: String): Single<LongArray> {
        return gamesDatabase.getBetsPerLine(gameId)
    }

    override fun saveBetsPerLine(gameId: String, betsPerLine: LongArray): Completable {
        return gamesDatabase.saveBetsPerLine(gameId, betsPerLine)
    }

    override fun setUseDefaultCdn(isUseDefaultCdn: Boolean) {
        this.isUseDefaultCdn = isUseDefaultCdn
    }

    override fun getLocalizedGameType(lobbyGameInfo: LobbyGameInfo): String {
        // A null game type is looked up as an empty string.
        return I18N.get().getGameType(lobbyGameInfo.gameType ?: "")
    }

    override fun getImsGameId(externalId: String): String {
        // Resolution order: a lobby entry keyed by externalId, then the first list entry whose
        // externalGameId matches, else externalId itself. Example: "ext1" matching only a game's
        // externalGameId returns that game's id.
        return lobbyGamesMap?.get(externalId)?.id ?:
                lobbyGamesList?.find { it.externalGameId == externalId }?.id  ?:
                        externalId

    }

    companion object {
        private const val DEFAULT_CONFIG_NAME = "default"
    }
}
