package com.bralevo.gameplatform.regulations

import android.content.Context

import com.bralevo.gameplatform.GameConfig

import org.json.JSONArray
import org.json.JSONException

/**
 * The regulation's help buttons for one game: a JSON array of buttons with their "id", less the
 * buttons the game's config forbids.
 */
object HelpRegulations {

    fun get(@Suppress("UNUSED_PARAMETER") context: Context, gameConfig: GameConfig, helpRegulations: String?): String? {
        // Null, empty, or settings not yet loaded: returned unchanged, since the forbidden list
        // can't be read.
        if (helpRegulations.isNullOrEmpty() || !gameConfig.areGameSettingsInitialized()) {
            return helpRegulations
        }
        val forbidden = gameConfig.settings.menuButtonsConfig.forbiddenButtons
        return try {
            val buttons = JSONArray(helpRegulations)
            val allowed = JSONArray()
            for (i in 0 until buttons.length()) {
                val button = buttons.getJSONObject(i)
                // Kept buttons stay in their original order.
                if (!forbidden.contains(button.optString("id"))) allowed.put(button)
            }
            allowed.toString()
        } catch (e: JSONException) {
            // Malformed JSON or an entry that is not an object returns the input unfiltered.
            helpRegulations
        }
    }
}
