/*
 * Runs a native game under the UK regulation against an in-process gateway. logIn opens a session
 * for "alice", and gameLaunched sets up the platform singletons with a proxy lobby and a module
 * loader that records every message the platform sends the game, then builds the game activity.
 * Each test has the gateway push reality checks and pumps the main looper until the lobby proxy
 * has recorded the dialog. The player's answer is read back from the gateway's received queue, and
 * the pause state from toGame.
 */
package com.bralevo.gameplatform

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingRequest
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid
import com.bralevo.gameplatform.regulations.type.uk.UKRegulation
import com.bralevo.gateway.GatewayServer
import com.bralevo.ngm.messenger.api.IMessenger
import com.bralevo.system.gateway.security.authentication.messages.LoginRequest
import com.bralevo.system.gateway.security.authentication.messages.LoginResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTResponse
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenErrorResponse
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenRequest
import com.bralevo.ums.gateway.sso.messages.UMSGW_GetTemporaryAuthenticationTokenResponse
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogConfiguration
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.model.CurrencyFormat
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.game.loadingscreen.ngm.WhiteLabelLoadingScreenView
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.multiple.MultipleGamesPlatform
import com.bralevo.unified.network.NCNetworkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * A native game under the UK regulation: its host creates the UK regulation, and the reality check
 * the casino sends pauses the game, shows the dialog, and sends the player's answer back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UKRegulationTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * One player, "alice" with password "secret" and a GBP Real balance of 10.00. logIn must use
     * these same credentials, and realityCheck addresses the player by this name.
     */
    private val gateway = GatewayServer().apply {
        addPlayer(GatewayServer.Player("alice", "secret", "GBP", mutableMapOf("Real" to BigDecimal("10.00"))))
    }
    /**
     * Shared by logIn and the lobby's getNetworkManager, so the launched game uses the connection
     * and session that logIn opened.
     */
    private val network = NCNetworkManager()
    /**
     * Filled by the stub proxy whenever any stub instance, nested ones included, gets
     * showRealityCheckDialog. The tests poll its size, and the main looper has to be idled for
     * entries to arrive.
     */
    private val shown = ArrayList<RealityCheckDialogConfiguration>()
    /**
     * Each message text the platform sends the game, appended in arrival order by the loader's
     * messenger. The tests read last() for the latest pause state.
     */
    private val toGame = ArrayList<String>()
    /**
     * Answers lobby members by name. RegulationType.UK is what makes the host build a
     * UKRegulation. Members not listed fall to stub's defaults: false, 0L, a nested stub for
     * interface types, or null. The user game service's gameModeObservable never emits.
     */
    private val lobby = stub<GamesLobbyInterface> { method ->
        when (method) {
            "getRegulationConfig" -> RegulationConfig(RegulationType.UK, false, false, 0, null, RegulationResponse())
            "getRegulationType" -> RegulationType.UK
            "getRegulationResponse" -> RegulationResponse()
            "getLicenseeSettings" -> LicenseeSettings()
            "getNetworkManager" -> network
            "getLobbyGameInfo" -> LobbyGameInfo("ukslot", 2, null, "slot", "ngm")
            "getLanguage" -> "en"
            "getCurrencyFormat" -> CurrencyFormat()
            "getCurrencySign" -> "£"
            "getCurrencyCode" -> "GBP"
            "createGameLoadingScreen" -> WhiteLabelLoadingScreenView(context)
            "getUserGameService" -> stub(UserGameService::class.java) { if (it == "gameModeObservable") io.reactivex.Observable.never<Boolean>() else null }
            else -> null
        }
    }

    @After
    fun close() {
        // Disconnects the client connector before closing the gateway it is connected to.
        network.connector.disconnect()
        gateway.close()
    }

    /** The UK game, launched by its host for a logged-in player; the game's end of the messenger keeps what it is asked. */
    private fun gameLaunched(): ActivityController<MultipleGamesActivity> {
        // The login comes first, so the session exists before the platform singletons and the
        // activity are set up.
        logIn()
        ModuleResource.init(context)
        NCGamePlatform.init(context, lobby, NGMLauncher.get())
        MultipleGamesPlatform.init(lobby)
        // The game's end of the messenger: what the platform asks of the game.
        NGMLauncher.get().gameModuleLoader = object : NGMLauncher.GameModuleLoader {
            // Ignores the game code and component provider. It only connects the messenger to an
            // IMessenger that appends each message to toGame.
            override fun load(gameCode: String, componentProvider: ComponentProvider, messenger: RemoteMessengerAndroid<String>) {
                messenger.connect(IMessenger { message, _ -> toGame.add(message) }, RemoteMessengerAndroid.GameModel())
            }
        }
        // setup() takes the activity through create, start and resume, so the game starts in the
        // foreground.
        return Robolectric.buildActivity(MultipleGamesActivity::class.java,
            MultipleGamesActivity.createIntent(context, LaunchGameParams("ukslot"))).setup()
    }

    @Test
    fun ukRealityCheckPausesTheGameAndSendsTheAnswer() {
        val activity = gameLaunched().get()
        // The !! fails the test if the activity built no component provider.
        assertTrue(activity.componentProvider!!.regulation is UKRegulation)

        gateway.realityCheck("alice", "rc-1", "You have played for an hour", listOf("reset", "stopgaming"))
        // Polls at most 50 times, about 5 s, sleeping 100 ms and idling the main looper each time.
        // It stops waiting once a dialog is recorded.
        repeat(50) { if (shown.isEmpty()) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("You have played for an hour", shown.single().message)
        // Showing the dialog must also have told the game to pause.
        assertEquals("""{"classifier" : "PauseGameRequest", "paused":true}""", toGame.last())

        // The dialog's continue button, as the reality check dialog puts it in the alert's extras.
        activity.onAlertButtonClicked(AlertDialogConstants.ALERT_ID_REALITY_CHECK, AlertDialogConstants.BUTTON_POSITIVE_ID, Bundle().apply {
            // These extras copy the ones the dialog sets: the check's id plus its button string
            // ids, so "reset" is what the positive button answers.
            putString(RealityCheckDialogs.DIALOG_ID, "rc-1")
            putString(RealityCheckDialogs.POSITIVE_BUTTON_STRING_ID, "reset")
            putString(RealityCheckDialogs.NEGATIVE_BUTTON_STRING_ID, "stopgaming")
        })
        // Each poll waits up to 5 s and skips unrelated requests. A timed-out poll returns null,
        // which ends the sequence, so first throws NoSuchElementException.
        val answer = generateSequence { gateway.received.poll(5, TimeUnit.SECONDS) }.first { it is UKRealityCheckResponsibleGamingRequest }
            as UKRealityCheckResponsibleGamingRequest
        assertEquals("rc-1" to "reset", answer.dialogId to answer.input)
        // The answer also resumes the game.
        assertEquals("""{"classifier" : "PauseGameRequest", "paused":false}""", toGame.last())
    }

    @Test
    fun realityChecksThatCameWhileTheGameWasAwayAllShowOnceItIsBack() {
        // The activity is paused before any check arrives.
        val game = gameLaunched().pause()
        gateway.realityCheck("alice", "rc-1", "You have played for an hour", listOf("reset", "stopgaming"))
        gateway.realityCheck("alice", "rc-2", "You have played for two hours", listOf("reset", "stopgaming"))
        // Pumps for about 2 s, so a dialog that went out while paused would have time to be
        // recorded.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(shown.isEmpty())
        game.resume()
        // Waits up to about 5 s for both queued dialogs once the game is resumed.
        repeat(50) { if (shown.size < 2) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        // Both dialogs are shown, in the order the gateway sent them.
        assertEquals(listOf("You have played for an hour", "You have played for two hours"), shown.map { it.message })
    }

    /**
     * The player's login to the casino: password, then a temporary token for the casino login.
     */
    private fun logIn() {
        // Connects to the gateway on the loopback address and its own port.
        network.connector.connect("127.0.0.1", gateway.port, false, 5000)
        // Three blocking steps, each feeding the next. The password login gives a session token.
        // The session is exchanged for a temporary token. The casino login uses the user name with
        // that token.
        val session = network.apiCall(UMSGW_LoginPOSTResponse::class.java, UMSGW_LoginErrorResponse::class.java) {
            it.connector.write(UMSGW_LoginPOSTRequest().apply { userName = "alice"; password = "secret" })
        }.blockingGet().data.sessionToken
        val token = network.apiCall(UMSGW_GetTemporaryAuthenticationTokenResponse::class.java, UMSGW_GetTemporaryAuthenticationTokenErrorResponse::class.java) {
            it.connector.write(UMSGW_GetTemporaryAuthenticationTokenRequest().apply { sessionToken = session })
        }.blockingGet().data.token
        network.apiCall(LoginResponse::class.java, UMSGW_LoginErrorResponse::class.java) {
            it.connector.write(LoginRequest().apply { userName = "alice"; this.token = token })
        }.blockingGet()
    }

    /**
     * Answers what the answer function gives; any other interface member with a lobby part of its own.
     */
    private inline fun <reified T> stub(noinline answer: (String) -> Any? = { null }): T = stub(T::class.java, answer) as T

    /**
     * The proxy's handler for every member of the given interface.
     */
    private fun stub(type: Class<*>, answer: (String) -> Any? = { null }): Any =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "showRealityCheckDialog") shown.add(args[1] as RealityCheckDialogConfiguration)
            // The answer function wins when it gives a non-null value. Otherwise the member's
            // return type picks the default.
            answer(method.name) ?: when {
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Long::class.javaPrimitiveType -> 0L
                // A member that returns an interface gets a fresh stub with the default answer, so
                // chained calls through it do not hit null.
                method.returnType.isInterface -> stub(method.returnType)
                else -> null
            }
        }
}
