/*
 * Turns server error notifications into lobby dialogs. errorParams is read as a flat key/value
 * sequence in which each value follows its key. onError picks a behaviour and a route. Code 740
 * closes the activity and shows a lobby message. Everything else goes through
 * baseErrorNotification. That method shows a time-limit dialog for session-time prompts, or else a
 * message dialog whose request code comes from getDialogRequestCode.
 */
package com.bralevo.gameplatform.sky

import android.app.Activity
import android.text.TextUtils

import com.bralevo.casino.client.game.proxy.api.IGameService
import com.bralevo.casino.common.types.game.notification.ErrorNotificationInfo
import com.bralevo.gameplatform.GameStateController
import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.gameplatform.R
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.nativeclient.event.ErrorNotificationHandler
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.DialogType

internal class SkyErrorNotificationHandler (private val lobby: Lobby,
                                            private val componentProvider: ComponentProvider,
                                            private val activity: Activity,
                                            private val iClearGameState: GameStateController) : ErrorNotificationHandler {
    override fun onError(errorNotificationInfo: ErrorNotificationInfo?, fatalError: Boolean) {

        // The notification and its params are dereferenced with !!, so a null throws here.
        val errorParams = errorNotificationInfo!!.errorParams

        val idx = errorParams!!.indexOf(StringConsts.BEHAVIOUR)
        // The behaviour is the element after the "behaviour" key, or null when that key is absent.
        // For example, ["message","Hi","behaviour","logout"] gives "logout".
        val behaviour = if (idx != -1) errorParams!![errorParams!!.indexOf(StringConsts.BEHAVIOUR) + 1] else null

        if (fatalError) {
            // A fatal error with a missing or empty behaviour falls back to gameFatal, which
            // getDialogRequestCode maps to 6.
            baseErrorNotification(errorNotificationInfo, if (behaviour.isNullOrEmpty()) GAME_FATAL_BEHAVIOUR else behaviour, true)
        } else {
            when (errorNotificationInfo!!.errorCode.toInt()) {
                740 -> {
                    // The activity is finished first, then the message is shown with
                    // showMessageInLobby using request code 30.
                    activity.finish()
                    lobbyErrorNotification(errorNotificationInfo!!)
                }

                // Codes 105 and 6 ignore the sent behaviour. closeClient matches none of the named
                // checks and is not empty, so the request code comes out as 6.
                105, 6 -> baseErrorNotification(errorNotificationInfo!!, CLOSE_CLIENT_BEHAVIOUR, false)

                else -> baseErrorNotification(errorNotificationInfo!!, behaviour, false)
            }

        }
    }

    private fun lobbyErrorNotification(errorNotificationInfo: ErrorNotificationInfo) {
        val errorParams = errorNotificationInfo.errorParams
        // The message is the element after the "message" key.
        val message = errorParams!![errorParams!!.indexOf("message") + 1]
        lobby.commonDialogs.showMessageInLobby(activity, TAG, 30, message, null, false, false)
    }

    private fun baseErrorNotification(errorNotificationInfo: ErrorNotificationInfo, behaviour: String?, isFatal: Boolean) {
        val errorParams = errorNotificationInfo.errorParams

        val showOk: Boolean

        val message = errorParams!![errorParams!!.indexOf("message") + 1]
        val displayType = errorParams!![errorParams!!.indexOf("displayType") + 1]
        val dialogType = DialogType.getType(displayType)
        val minutes = AndroidUtils.getResourceStringById(activity, R.string.com_pt_sky_exit_minutes)
        // Only code 710 with messageId rg_sessiontime_prompt gets the time-limit dialog. Any other
        // 710 message is shown with the logout request code 7, whatever behaviour was sent.
        if (errorNotificationInfo.errorCode != null && errorNotificationInfo.errorCode == 710L) {
            val messageId = errorParams!![errorParams!!.indexOf("messageId") + 1]
            if (messageId == "rg_sessiontime_prompt") {
                val extensionPeriods = errorParams!!.indexOf("extension_periods")
                val list = ArrayList<String>()
                // The extension_periods value is split on commas, and each entry gets the
                // localized minutes string appended. For example, "15,30" yields two options: "15
                // " and "30 " followed by that string.
                for (timePeriod in errorParams!![extensionPeriods + 1].split(",".toRegex()).toTypedArray()) {
                    list.add("$timePeriod $minutes")
                }
                val parent = object : CommonDialogs.TimeLimitDialogListener {
                    override fun goToLobby() {
                        // The loading screen is shown first. Game state is cleared only when
                        // logout emits.
                        componentProvider.gameStateController.showLoadingScreen(true)
                        lobby.logout().subscribe { componentProvider.gameStateController.clearGameState(false) }
                    }

                    override fun extend(minutes: Int) {
                        // Sends the minutes chosen in the dialog to the game service as a
                        // session-time extension.
                        componentProvider.networkManager.getServiceImplementation(IGameService::class.java).respGamingSessionTimeExtend(minutes)
                    }
                }

                // OK is hidden when the behaviour value equals logout, ignoring case. Unlike
                // onError, this reads the value after the key directly.
                showOk = !StringConsts.LOGOUT.equals(errorParams!![errorParams!!.indexOf(StringConsts.BEHAVIOUR) + 1], ignoreCase = true)
                val commonDialogs = lobby.commonDialogs
                val fragmentManager = activity.fragmentManager
                commonDialogs.showTimeLimitDialog(fragmentManager, message, list, dialogType, showOk, parent)

                // Returns so that no message popup follows the time-limit dialog.
                return
            } else {
                createMessagePopup(message, getDialogRequestCode(StringConsts.LOGOUT, errorNotificationInfo.errorCode, isFatal), false)
            }
        } else {
            // Only the cooldown code 738 shows an OK button on the popup.
            showOk = if (errorNotificationInfo.errorCode != null && errorNotificationInfo.errorCode == COOLDOWN_TIMER_ERROR.toLong()) {
                true
            } else {
                false
            }
            createMessagePopup(message, getDialogRequestCode(behaviour, errorNotificationInfo.errorCode, isFatal), showOk)
        }
    }

    // Maps the error behaviour and code to the request code of the message dialog
    private fun getDialogRequestCode(behaviour: String?, errorCode: Long, isFatal: Boolean): Int {
        // The order decides the result. openLogin and logout behaviours win over any code. Codes
        // 129 and 738 give 30 only when not fatal, else 6. Code 719 gives 43 even with an empty
        // behaviour, because the code is checked before emptiness. An unknown code gives 30 with
        // an empty behaviour and 6 with any other.
        return if (OPEN_LOGIN == behaviour) {
            22
        } else if (StringConsts.LOGOUT == behaviour) {
            7
        } else if ((errorCode == OVER_BET_BONUS_ERROR.toLong() || errorCode == COOLDOWN_TIMER_ERROR.toLong()) && !isFatal && GAME_FATAL_BEHAVIOUR != behaviour) {
            30
        } else if (isFatal || GAME_FATAL_BEHAVIOUR == behaviour) {
            6
        } else if (errorCode == RESPONSIBLE_GAMBLING_SELF_EXCLUSION_ERROR.toLong()) {
            43
        } else if (errorCode == SELF_EXCLUDED_FROM_PLAYING_ERROR.toLong()) {
            61
        } else if (TextUtils.isEmpty(behaviour)) {
            30
        } else {
            6
        }
    }

    private fun createMessagePopup(message: String, requestCode: Int, showOk: Boolean) {

        // Every popup uses TAG, so dialogs from this handler share one tag and differ by request
        // code.
        lobby.commonDialogs.showMessageDialog(activity, TAG, requestCode, message, null, false, showOk)
    }

    private object StringConsts {
        /**
         * Key matching via indexOf is exact. The only case-insensitive comparison is the logout
         * check for showOk.
         */
        internal const val BEHAVIOUR = "behaviour"
        internal const val LOGOUT = "logout"
    }

    /**
     * The numeric codes are widened with toLong before being compared with errorCode.
     */
    companion object {

        private val OVER_BET_BONUS_ERROR = 129

        private val COOLDOWN_TIMER_ERROR = 738

        private val OPEN_LOGIN = "openLogin"
        private val LOGOUT_BEHAVIOUR = "logout"
        private val GAME_FATAL_BEHAVIOUR = "gameFatal"
        private val CLOSE_CLIENT_BEHAVIOUR = "closeClient"

        private val SELF_EXCLUDED_FROM_PLAYING_ERROR = 178

        private val RESPONSIBLE_GAMBLING_SELF_EXCLUSION_ERROR = 719
        private val TAG = SkyErrorNotificationHandler::class.java.simpleName
    }
}
