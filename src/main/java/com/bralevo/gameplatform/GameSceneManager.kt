/*
 * Turns Android back-button and close-page events into messenger requests, based on the scene last
 * reported through updateCurrentScene. In settings, paytable or help, a back press is forwarded as
 * IBackButtonRequest. In any other scene it may become a logout confirmation request, and a
 * positive reply runs closeRunnable. The Boolean results tell the caller whether the press was
 * consumed.
 */
package com.bralevo.gameplatform

import android.content.Context
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid
import com.bralevo.ngm.messenger.api.IMessageCallback
import com.bralevo.ngm.messenger.api.IMessenger
import com.bralevo.unified.utils.Logger
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class GameSceneManager(
    private val context: Context?,
    private val messenger: IMessenger<String>,
    private val remoteMessenger: RemoteMessengerAndroid<String>,
    private val closeRunnable: Runnable
) {
    /**
     * Null until the first updateCurrentScene call; while it is null, no scene counts as closable.
     */
    private var currentSceneName: String? = null

    fun updateCurrentScene(sceneName: String?) {
        currentSceneName = sceneName
    }

    fun handleBackButton(): Boolean {
        // The name is lowercased only for the check, so "Help" or "PAYTABLE" match, while the
        // original casing is what gets sent as sceneName.
        if (currentSceneName != null && CLOSABLE_SCENES.contains(currentSceneName!!.lowercase(Locale.getDefault()))) {
            messenger.request(
                "{\"classifier\":\"IBackButtonRequest\", \"sceneName\":\"" + currentSceneName + "\"}",
                null
            )
            return true
        }

        return sendGameLogoutMessage()
    }

    private fun sendCloseGamePageNotification(): Boolean {
        if (currentSceneName != null && CLOSABLE_SCENES.contains(currentSceneName!!.lowercase(Locale.getDefault()))) {
            messenger.request(
                "{\"classifier\": \"CloseGamePageNotification\"}",
                IMessageCallback<String> { result: String? -> Logger.d(result) })
            return true
        }
        return false
    }

    /**
     * Returns true as soon as the request is sent, before any reply arrives. closeRunnable runs
     * later only if the reply holds "confirm": true, and a reply without a readable confirm flag
     * is logged without closing.
     */
    private fun sendGameLogoutMessage(): Boolean {
        if (remoteMessenger.getGameModel().isGameLogoutConfirmRequired) {
            messenger.request("{\"classifier\":\"LogoutConfirmRequest\"}",
                object : IMessageCallback<String> {
                    override fun done(result: String) {
                        try {
                            val json = JSONTokener(result).nextValue() as JSONObject
                            val isConfirm = json.getBoolean("confirm")
                            if (isConfirm) {
                                closeRunnable.run()
                            }
                        } catch (e: JSONException) {
                            Logger.e(e)
                        }
                    }
                })
            return true
        }
        return false
    }

    /**
     * The notification is sent only while a closable scene is current; in any other scene this
     * does nothing.
     */
    fun onCloseGamePageEvent() {
        sendCloseGamePageNotification()
    }

    companion object {
        private const val GAME_SCENE = "game"
        private val CLOSABLE_SCENES = listOf("settings", "paytable", "help")
    }
}
