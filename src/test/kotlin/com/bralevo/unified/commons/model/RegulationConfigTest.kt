/*
 * Parses a US-NJ regulation config with Gson, takes its game regulation response, adds a currency
 * format and a currency, then reads the response's toString back as JSON to check which settings
 * games would receive.
 */
package com.bralevo.unified.commons.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RegulationConfigTest {

    private val json = """{"type":"US-NJ","geo_comply_enabled":true,"geo_comply_on_login_allowed":false,
        "geo_comply_recheck_attempts":3,"Game_Regulation_Responses":{"minSpinDuration":2500,"forbidAutoplayMode":true}}"""

    @Test
    fun gamesGetTheResponseWithOnlyTheSettingsGiven() {
        val response = Gson().fromJson(json, RegulationConfig::class.java).regulationResponse
            .copy(gameCurrencyFormat = GameCurrencyFormat(".", 2, ",", true, "", "$", "$"))
        response.currency = "USD"

        // Gson turns JSON numbers in a raw Map into Double, so only boolean and string entries are
        // compared here.
        val sent = Gson().fromJson(response.toString(), Map::class.java)
        assertEquals(true, sent["forbidAutoplayMode"])
        assertEquals("USD", sent["currency"])
        assertFalse(sent.containsKey("spinStopDisabled"))
    }
}
