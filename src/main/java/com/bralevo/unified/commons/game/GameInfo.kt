package com.bralevo.unified.commons.game

import org.json.JSONObject

/**
 * Game titles and descriptions from the config's translation files (JSON objects of game id to
 * text). Titles loaded later replace earlier ones for the same game.
 */
class GameInfo private constructor() {

    private val titles = HashMap<String, String>()
    private val descriptions = HashMap<String, String>()

    fun setDefaultGameTitles(json: String?) = titles.putAll(parse(json))

    /** Sets the titles of the default language, then those of the current one over them. */
    fun setGameTitlesWithLocale(language: String, localeJson: String?, defaultJson: String?) {
        titles.putAll(parse(defaultJson))
        titles.putAll(parse(localeJson))
    }

    /** Sets the descriptions of the default language, then those of the current one over them. */
    fun setGameDescriptions(language: String, localeJson: String?, defaultJson: String?) {
        descriptions.putAll(parse(defaultJson))
        descriptions.putAll(parse(localeJson))
    }

    /** The game's title, or the id itself when no file names the game. */
    fun getGameName(gameId: String): String = titles[gameId] ?: gameId

    fun getGameDescription(gameId: String): String = descriptions[gameId] ?: ""

    private fun parse(json: String?): Map<String, String> {
        if (json.isNullOrBlank()) return emptyMap()
        val obj = JSONObject(json)
        return obj.keys().asSequence().associateWith { obj.optString(it) }
    }

    companion object {
        private val instance = GameInfo()

        @JvmStatic
        fun get() = instance
    }
}
