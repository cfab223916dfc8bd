package com.bralevo.unified.commons.model

import com.google.gson.Gson

/**
 * The regulation settings given to games (as the JSON of toString), from the config's game
 * regulation responses; the lobby adds the help buttons, currency format and currency. Settings
 * the config leaves out are left out of the JSON, so games keep their defaults.
 */
data class RegulationResponse(
    val helpRegulations: String? = null,
    val gameCurrencyFormat: GameCurrencyFormat? = null,
    val jackpotTickersAvailable: Boolean? = null,
    val minSpinDuration: Int? = null,
    val spinStopDisabled: Boolean? = null,
    val forbidAutoplayMode: Boolean? = null,
    val forbidUntilFeature: Boolean? = null,
    val showConfirmAutoplayDialog: Boolean? = null,
    val skipMarvelPlayingRound: Boolean? = null,
    val turboModeEnabled: Boolean? = null,
    val autoplayValues: List<Int>? = null,
    val proposeRestartAutoplay: Boolean? = null,
    val skipLineToggle: Boolean? = null,
    val allowCloseFSB: Boolean? = null,
    val featureStopsAutoplay: Boolean? = null,
    val noDoubleAndDealInOneClick: Boolean? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. toString still
     * writes it to the JSON.
     */
    var currency: String? = null

    /**
     * By default Gson leaves out null fields, which keeps unset settings out of the JSON.
     */
    override fun toString(): String = Gson().toJson(this)
}
