/*
 * Holds per-engine launch settings read by Gson, and picks the version string for a game: first
 * its matching unique-version group's version, otherwise gamesVersion.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

class GameTechnologySetting(
    @SerializedName("engine_type")
    val engineType: Int = 0,
    @SerializedName("regulation_panel_enabled")
    val isRegulationPanelEnabled: Boolean = false,
    @SerializedName("game_history_in_panel_enabled")
    val gameHistoryInPanelEnabled: Boolean = false,
    @SerializedName("launch_url")
    val launchUrl: String? = null,
    @SerializedName("integration_type")
    val integrationType: GameInfo.IntegrationType? = null,
    @SerializedName("games_version")
    val gamesVersion: String? = null,
    @SerializedName("games_with_unique_version")
    val gamesUniqueVersion: List<GamesUniqueVersion>? = null,
    @SerializedName("game_assets_folder")
    val gameAssetsFolder: String? = null,
    @SerializedName("game_resources_folder")
    val gameResourcesFolder: String? = null,
) {
    companion object {
        val NULL = GameTechnologySetting()
    }

    /**
     * Takes the first group whose gameCodes contain id. A null group version, no matching group or
     * a null group list all fall back to gamesVersion.
     */
    fun getGameVersion(id: String): String? {
        return gamesUniqueVersion?.find { firstIt ->
           firstIt.gameCodes.find { secondIt -> secondIt == id } != null
        }?.let {
            it.version ?: gamesVersion
        } ?: run { gamesVersion }
    }
}
