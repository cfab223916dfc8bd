/*
 * Turns a raw JSON message string into a typed UCIPMessage by reading its "_type" field, looking
 * up the matching class in a fixed table, and letting Gson build an instance of that class from
 * the same string. Every failure path ends the same way: malformed JSON, a missing or unknown
 * type, or a Gson or cast error is logged with the raw input and yields null, so callers need only
 * a null check. The table and the Gson instance are created once and shared by every call.
 */
package com.bralevo.unified.html.ucip.maper

import com.google.gson.Gson
import com.bralevo.unified.html.ucip.model.receive.AutoPlayEndNotification
import com.bralevo.unified.html.ucip.model.receive.AutoPlayStartNotification
import com.bralevo.unified.html.ucip.model.receive.BalanceUpdateNotification
import com.bralevo.unified.html.ucip.model.receive.BetUpdateNotification
import com.bralevo.unified.html.ucip.model.receive.CloseGameFrameCommand
import com.bralevo.unified.html.ucip.model.receive.CloseGameResponse
import com.bralevo.unified.html.ucip.model.receive.CustomActionCommand
import com.bralevo.unified.html.ucip.model.receive.DefaultMessage
import com.bralevo.unified.html.ucip.model.receive.ErrorNotification
import com.bralevo.unified.html.ucip.model.receive.GameChangeNotification
import com.bralevo.unified.html.ucip.model.receive.GameReadyNotification
import com.bralevo.unified.html.ucip.model.receive.GameRoundNotification
import com.bralevo.unified.html.ucip.model.receive.InitializationRequest
import com.bralevo.unified.html.ucip.model.receive.LoadingEndNotification
import com.bralevo.unified.html.ucip.model.receive.LoadingProgressNotification
import com.bralevo.unified.html.ucip.model.receive.LoadingStartNotification
import com.bralevo.unified.html.ucip.model.receive.OpenGameSuiteCommand
import com.bralevo.unified.html.ucip.model.receive.OpenPageCommand
import com.bralevo.unified.html.ucip.model.receive.PauseNotification
import com.bralevo.unified.html.ucip.model.receive.PlayForRealCommand
import com.bralevo.unified.html.ucip.model.receive.SoundUpdateNotificationReceive
import com.bralevo.unified.html.ucip.model.receive.SwitchGameCommand
import com.bralevo.unified.html.ucip.model.receive.UCIPMessage
import com.bralevo.unified.html.ucip.model.receive.UiStateNotification
import com.bralevo.unified.utils.Logger
import org.json.JSONObject

object UCIPMapper {

    /**
     * Key name used both to read the type and to build the error text for unknown types.
     */
    private const val TYPE = "_type"

    /**
     * Keys must match the incoming "_type" value exactly, and any type absent here is rejected by
     * map. Several types share one class: both game-round types go to GameRoundNotification, which
     * branches on type itself, while the close-game error and both betting-period types go to
     * DefaultMessage.
     */
    private val messageTypes = hashMapOf(
            "ucip.basic.g2wInitializationRequest" to InitializationRequest::class.java,
            "ucip.basic.g2wCloseGameFrameCommand" to CloseGameFrameCommand::class.java,
            "ucip.closegame.g2wCloseGameResponse" to CloseGameResponse::class.java,
            "ucip.closegame.g2wCloseGameErrorResponse" to DefaultMessage::class.java,
            "ucip.sound.g2wSoundUpdateNotification" to SoundUpdateNotificationReceive::class.java,
            "ucip.openpage.g2wOpenPageCommand" to OpenPageCommand::class.java,
            "ucip.switchgame.g2wSwitchGameCommand" to SwitchGameCommand::class.java,
            "ucip.gamechange.g2wGameChangeNotification" to GameChangeNotification::class.java,
            "ucip.switchmode.g2wPlayForRealCommand" to PlayForRealCommand::class.java,
            "ucip.loadingstatus.g2wLoadingStartNotification" to LoadingStartNotification::class.java,
            "ucip.loadingstatus.g2wLoadingEndNotification" to LoadingEndNotification::class.java,
            "ucip.loadingstatus.g2wLoadingProgressNotification" to LoadingProgressNotification::class.java,
            "ucip.loadingstatus.g2wGameReadyNotification" to GameReadyNotification::class.java,
            "ucip.displaystatus.g2wUiStateNotification" to UiStateNotification::class.java,
            "ucip.errors.g2wErrorNotification" to ErrorNotification::class.java,
            "ucip.gameround.g2wGameRoundStartNotification" to GameRoundNotification::class.java,
            "ucip.gameround.g2wGameRoundEndNotification" to GameRoundNotification::class.java,
            "ucip.bettingperiod.g2wBettingPeriodStartNotification" to DefaultMessage::class.java,
            "ucip.bettingperiod.g2wBettingPeriodEndNotification" to DefaultMessage::class.java,
            "ucip.autoplay.g2wAutoplayStartNotification" to AutoPlayStartNotification::class.java,
            "ucip.autoplay.g2wAutoplayEndNotification" to AutoPlayEndNotification::class.java,
            "ucip.betupdate.g2wBetUpdateNotification" to BetUpdateNotification::class.java,
            "ucip.balanceupdate.g2wBalanceUpdateNotification" to BalanceUpdateNotification::class.java,
            "ucip.actions.g2wCustomActionCommand" to CustomActionCommand::class.java,
            "ucip.native.opensuite.g2wOpenSuiteCommand" to OpenGameSuiteCommand::class.java,
            "ucip.pause.g2wPauseNotification" to PauseNotification::class.java
    )

    private val gson = Gson()

    /**
     * The string is parsed twice: once by JSONObject only to read the type, then in full by Gson
     * into the chosen class.
     */
    fun map(messageJson: String): UCIPMessage? = try {
        val jsonObject = JSONObject(messageJson)
        // getString throws when "_type" is missing or null, which lands in the catch below and
        // returns null.
        val type = jsonObject.getString(TYPE)
        // Every class in the table must extend UCIPMessage or the cast throws. For an unknown type
        // the lookup gives null and the elvis throws deliberately, so for "ucip.foo" the log reads
        // "Can't find a class for _type: ucip.foo" and map returns null.
        messageTypes[type]?.let { gson.fromJson(messageJson, it) as UCIPMessage }
                ?: throw NullPointerException("Can't find a class for $TYPE: $type")
    } catch (e: Exception) {
        // The raw message is logged before the exception so the failing input can be seen next to
        // the error.
        Logger.e(messageJson)
        Logger.e(e)
        null
    }
}
