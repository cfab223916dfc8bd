/*
 * Builds messages for several game integration protocols and delivers them to the embedded web
 * game by running a JavaScript call through the injected executor. Each protocol has a transmitter
 * object whose methods turn a transmit model into a message string and pass it to send. The
 * transmitters map lets callers pick a transmitter by integration type. Sound state is read from
 * the lobby when a message is built, and send reads the message manager's current integration type
 * to choose how the message is wrapped.
 */
package com.bralevo.unified.html

import android.os.Handler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.html.evolution.EvolutionProtocol
import com.bralevo.unified.html.evolution.models.transmit.EvoStopAutoplay
import com.bralevo.unified.html.evolution.models.transmit.EvoSubscribe
import com.bralevo.unified.html.igt.IGTProtocol
import com.bralevo.unified.html.igt.model.transmit.BalanceUpdated
import com.bralevo.unified.html.igt.model.transmit.ToggleSound
import com.bralevo.unified.html.netent.NetEntProtocol
import com.bralevo.unified.html.netent.models.transmit.NEStopAutoPlay
import com.bralevo.unified.html.netent.models.transmit.NEToggleAudio
import com.bralevo.unified.html.scientificgames.ScientificGamesProtocol
import com.bralevo.unified.html.scientificgames.model.transmit.StopAutoPlay
import com.bralevo.unified.html.ucip.UniversalClientIntegrationProtocol
import com.bralevo.unified.html.ucip.model.transmit.CloseGameRequest
import com.bralevo.unified.html.ucip.model.transmit.InitializationResponse
import com.bralevo.unified.html.ucip.model.transmit.InterruptedGamePlayCommand
import com.bralevo.unified.html.ucip.model.transmit.RefreshBalanceCommand
import com.bralevo.unified.html.ucip.model.transmit.SoundUpdateNotificationSend
import com.bralevo.unified.html.ucip.model.transmit.VisibilityChangeNotification
import com.bralevo.unified.utils.Logger

class MessageSender(private val jsExecutor: (js: String) -> Unit,
                    internal val lobby: GamesLobbyInterface,
                    private val messageManager: MessageManager) {

    /**
     * The InitializationResponse adapter is registered on the builder before create(), so the
     * resulting Gson instance uses it for every toJson call in this class.
     */
    private val gson: Gson = GsonBuilder().run {
        InitializationResponse.registerTypeAdapter(this)
        create()
    }

    val ucipTransmitter = object : UniversalClientIntegrationProtocol.Transmitter {
        override fun initializationResponse(version: String, features: List<String>) {
            // The third argument is the inverse of the lobby's sound setting, so a lobby with
            // sound disabled sends true here.
            send(gson.toJson(InitializationResponse(version, features, !lobby.isSoundEnabled())))
        }

        override fun closeGameRequest() {
            send(gson.toJson(CloseGameRequest()))
        }

        override fun soundUpdateNotification(volume: Int, isMute: Boolean) {
            // The constructor takes the mute flag first and the volume second, the reverse of this
            // method's parameter order.
            send(gson.toJson(SoundUpdateNotificationSend(isMute, volume)))
        }

        override fun visibilityChangeNotification(isVisible: Boolean) {
            // While the handler does not report UCIP as running, the notification is dropped, not
            // queued.
            if (messageManager.handler.isUCIPRunning)
                send(gson.toJson(VisibilityChangeNotification(isVisible)))
        }

        override fun refreshBalanceCommand() {
            send(gson.toJson(RefreshBalanceCommand()))
        }

        override fun interruptGamePlayCommand() {
            send(gson.toJson(InterruptedGamePlayCommand()))
        }
    }

    val igtTransmitter = object : IGTProtocol.Transmitter {
        override fun toggleSound() {
            // Handler() with no argument binds to the calling thread's Looper, so this must be
            // called on such a thread. The sound state is read when the 100 ms delay ends, not
            // when toggleSound is called, and is sent as the string "true" or "false".
            Handler().postDelayed({
                send(gson.toJson(ToggleSound(lobby.isSoundEnabled().toString())))
            }, 100)
        }

        override fun balanceUpdated(value: Long) {
            send(gson.toJson(BalanceUpdated(value)))
        }
    }

    val sgTransmitter = object : ScientificGamesProtocol.Transmitter {
        override fun stopAutoPlay() {
            send(gson.toJson(StopAutoPlay()))
        }
    }

    val netEntTransmitter = object : NetEntProtocol.Transmitter {
        override fun stopAutoPlay() {
            // NetEnt messages come from the model's toString() rather than Gson. The handler's
            // autoplay flag is cleared after the message is sent.
            send(NEStopAutoPlay().toString())
            messageManager.handler.isAutoPlay = false
        }

        // This flag is true only while onPauseGame has muted the game. With lobby sound off at
        // pause time, nothing is muted, the flag stays false, and onResumeGame sends nothing.
        var isSoundPaused = false
        override fun onGameReady() {
            send(NEToggleAudio(lobby.isSoundEnabled()).toString())
        }

        override fun onResumeGame() {
            if (isSoundPaused) {
                send(NEToggleAudio(true).toString())
                isSoundPaused = false
            }
        }

        override fun onPauseGame() {
            if (lobby.isSoundEnabled()) {
                send(NEToggleAudio(false).toString())
                isSoundPaused = true
            }
        }
    }

    val evolutionTransmitter = object : EvolutionProtocol.Transmitter {
        override fun subscribe() {
            send(gson.toJson(EvoSubscribe()))
        }

        override fun stopAutoPlay() {
            send(gson.toJson(EvoStopAutoplay()))
        }
    }

    /**
     * Integration types missing from this map have no transmitter, and a lookup for them returns
     * null.
     */
    val transmitters: HashMap<GameInfo.IntegrationType, BaseTransmitter> = hashMapOf(
        GameInfo.IntegrationType.UCIP to ucipTransmitter,
        GameInfo.IntegrationType.IGT to igtTransmitter,
        GameInfo.IntegrationType.SG to sgTransmitter,
        GameInfo.IntegrationType.NET_ENT to netEntTransmitter,
        GameInfo.IntegrationType.EVOLUTION to evolutionTransmitter
    )

    fun onResize(isFullScreen: Boolean) {
        // The Boolean is interpolated as a bare true or false JSON literal.
        send("{\"ID\":\"0402\", \"enabled\":$isFullScreen, \"messageType\":\"soundChangeNotification\"}")
    }

    fun onGetAllLocalStorageValuesRequest(frameName: String?) {
        // A null frameName becomes the literal key "null". The local storage data is inserted raw,
        // so the message is valid JSON only if getLocalStorageValues returns JSON text.
        val message = "{\"ID\": \"0202\", \"messageType\":\"-\", \"$frameName\":\"platform\", \"data\":${lobby.gamePreferences.getLocalStorageValues()} }"
        Logger.d("onGetAllLocalStorageValuesRequest - $message")
        send(message)
    }

    fun onGameReady() {
        Logger.d("onGameReadyTakeMessage")
        send("{\"ID\":\"0401\", \"soundEnabled\":${lobby.isSoundEnabled()}, \"messageType\":\"launchSettingsNotification\"}")
    }

    internal fun send(json: String) {
        Logger.d("JsPostMessage", json)
        // Some integrations expect the message as a quoted string rather than a JS object literal
        val integrationType = messageManager.integrationType
        // A null integration type uses the object-literal form. In the quoted form, any single
        // quote inside json would end the JavaScript string early.
        if (integrationType != null && integrationType.isSendStringCommands) {
            jsExecutor("window.nw.sendToCP('$json');")
        } else {
            jsExecutor("window.nw.sendToCP($json);")
        }
    }
}
