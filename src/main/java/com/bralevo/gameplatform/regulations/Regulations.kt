/*
 * Builds the regulation object for the lobby's configured jurisdiction, and turns the lobby's
 * regulation response, enriched for a game, into a string. Both public methods read the lobby
 * through NCGamePlatform.get(), so the platform must already hold a lobby with regulation config,
 * settings, response and currency data. getRegulationsString asks the regulation made by
 * createRegulation whether jackpot tickers are available, and uses the private builder to convert
 * the lobby's currency format into the game's form.
 */
package com.bralevo.gameplatform.regulations

import android.content.Context

import com.bralevo.gameplatform.GameConfig
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.gameplatform.regulations.type.dk.DKRegulation
import com.bralevo.gameplatform.regulations.type.es.SpainRegulation
import com.bralevo.gameplatform.regulations.type.fi.FIRegulation
import com.bralevo.gameplatform.regulations.type.it.ItalianRegulation
import com.bralevo.gameplatform.regulations.type.mock.MockRegulation
import com.bralevo.gameplatform.regulations.type.pl.PolandRegulation
import com.bralevo.gameplatform.regulations.type.prt.PortugalRegulation
import com.bralevo.gameplatform.regulations.type.sk.SlovakiaRegulation
import com.bralevo.gameplatform.regulations.type.uk.UKRegulation
import com.bralevo.unified.commons.model.CurrencyFormat
import com.bralevo.unified.commons.model.GameCurrencyFormat
import com.bralevo.unified.commons.model.RegulationType

object Regulations {
    /**
     * Picks the implementation by config.type. Every branch passes the same context, type,
     * settings and response, but only the Spanish, UK, Italian, Portuguese and Slovak ones also
     * receive componentProvider.
     */
    fun createRegulation(context: Context, componentProvider: ComponentProvider): AbstractRegulation<*> {
        val ncGamePlatform = NCGamePlatform.get()
        val config = ncGamePlatform.lobby.regulationConfig
        val settings = ncGamePlatform.lobby.licenseeSettings
        val response = ncGamePlatform.lobby.regulationResponse

        val regulation: AbstractRegulation<*>
        when (config.type) {
            RegulationType.ES -> regulation = SpainRegulation(context, config.type, settings, response, componentProvider)
            RegulationType.DK -> regulation = DKRegulation(context, config.type, settings, response)
            // MX shares the UK implementation, which still receives MX as its type.
            RegulationType.UK, RegulationType.MX -> regulation = UKRegulation(context, config.type, settings, response, componentProvider)
            RegulationType.IT -> regulation = ItalianRegulation(context, config.type, settings, response, componentProvider)
            RegulationType.PT -> regulation = PortugalRegulation(context, config.type, settings, response, componentProvider)
            RegulationType.PL -> regulation = PolandRegulation(context, config.type, settings, response)
            RegulationType.SK -> regulation = SlovakiaRegulation(context, config.type, settings, response, componentProvider)
            RegulationType.FI -> regulation = FIRegulation(context, config.type, settings, response)
            // COM and every type not matched above fall back to MockRegulation.
            RegulationType.COM -> regulation = MockRegulation(context, config.type, settings, response)
            else -> regulation = MockRegulation(context, config.type, settings, response)
        }

        return regulation
    }

    /**
     * Copies the lobby's regulation response with three replacements: help buttons built from its
     * helpRegulations, the jackpot flag from the given regulation, and the game currency format.
     * It then sets the lobby's currency code on that result and returns its toString.
     */
    fun getRegulationsString(context: Context, gameConfig: GameConfig, regulation: AbstractRegulation<*>): String {
        val response = NCGamePlatform.get().lobby.regulationResponse
        val regulationsButtons = HelpRegulations.get(context, gameConfig, response.helpRegulations)
        val jackpotTickersAvailable = regulation.jackpotTickersAvailable()
        val gameCurrencyFormat = buildGameCurrencyFormat(NCGamePlatform.get().lobby.currencyFormat, NCGamePlatform.get().lobby.currencySign)
        val regulationResponse = response.copy(helpRegulations = regulationsButtons, gameCurrencyFormat = gameCurrencyFormat, jackpotTickersAvailable = jackpotTickersAvailable)
        regulationResponse.currency = NCGamePlatform.get().lobby.currencyCode
        return regulationResponse.toString()
    }

    /**
     * Maps the format field by field and turns both separators into strings. The spacing flag
     * becomes a literal gap, so a separated symbol gives " " and an attached one gives an empty
     * string. The currency sign fills both of the last two arguments.
     */
    private fun buildGameCurrencyFormat(lobbyFormat: CurrencyFormat, currencySign: String): GameCurrencyFormat {
        return GameCurrencyFormat(
            lobbyFormat.decimalSeparator.toString(),
            lobbyFormat.fractions,
            lobbyFormat.groupSeparator.toString(),
            lobbyFormat.isSymbolPrefix,
            if (lobbyFormat.isSymbolSeparatedWithSpace) " " else "",
            currencySign,
            currencySign
        )
    }
}
