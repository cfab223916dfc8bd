/*
 * Shows reality-check dialogs pushed by the server and sends the user's button choices back to it.
 * When the licensee setting allows it, activate subscribes to two response types that open a
 * dialog and to a dialog error that hides it. deactivate drops those subscriptions and the stored
 * activity. A button click sends the choice to the server, and for stopgaming it also logs the
 * user out and returns to the main screen.
 */
package com.bralevo.middle.realitycheck

import android.app.Activity

import com.bralevo.casino.gateway.game.messages.DialogMessageErrorResponse
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingErrorResponse
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingRequest
import com.bralevo.casino.gateway.game.messages.UKRealityCheckResponsibleGamingResponse
import com.bralevo.middle.Lobby
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.network.Network
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogConfiguration
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs

import io.reactivex.disposables.CompositeDisposable

class RealityCheckImpl(private val middleLayer: IMiddleLayer, private val lobby: Lobby) : RealityCheck {

    private val network: Network = middleLayer.network
    private val repository: Repository = middleLayer.repository
    private val realityCheckDialogs: RealityCheckDialogs = lobby.realityCheckDialogs

    /**
     * Activity from the last enabled activate; it is used after logout to show the main screen and
     * is cleared by deactivate.
     */
    private var activity: Activity? = null

    private var compositeSubscription: CompositeDisposable? = null

    override fun activate(activity: Activity) {
        // When the setting is off, nothing is subscribed, and any earlier activity and
        // subscriptions stay as they were.
        if (!repository.configs.licenseeSettings.realityCheck.isInLobbyEnabled) {
            return
        }

        this.activity = activity

        // Disposes the handlers from an earlier activate so that a second call does not register
        // each event twice.
        compositeSubscription?.dispose()

        val networkManager = network.networkManager

        compositeSubscription = CompositeDisposable().apply {
            // reality check dialog messages
            add(networkManager.registerEventHandler(UKRealityCheckResponsibleGamingResponse::class.java).subscribe {
                // A missing actions list becomes an empty one, so the dialog configuration always
                // receives a list.
                handleEvent(activity, it.data.dialogId, it.data.message, it.data.actions ?: emptyList())
            })
            add(networkManager.registerEventHandler(UKRealityCheckResponsibleGamingErrorResponse::class.java).subscribe {
                handleEvent(activity, it.data.dialogId, it.data.message, it.data.actions ?: emptyList())
            })

            add(networkManager.registerEventHandler(DialogMessageErrorResponse::class.java).subscribe {
                realityCheckDialogs.hideDialog(activity)
            })
        }
    }

    override fun deactivate() {
        compositeSubscription?.also {
            it.dispose()
            compositeSubscription = null
        }
        this.activity = null
    }

    override fun realityCheckDialogButtonClicked(dialogId: String, buttonId: String) {
        val request = createRequest(dialogId, buttonId)
        // The button ID is sent as the request input, and both the success and error results are
        // ignored.
        network.networkManager.sendMessage(request).subscribe({}, {})

        // Case-sensitive match. After a successful logout, the main screen is shown only if
        // deactivate has not cleared the activity, and logout errors are ignored.
        if ("stopgaming".equals(buttonId)) {
            middleLayer.userService.logout().subscribe({
                activity?.also {
                    lobby.showMainScreen(it)
                }
            }, {})
        }
    }

    private fun createRequest(dialogId: String, input: String) : UKRealityCheckResponsibleGamingRequest {
        val request = UKRealityCheckResponsibleGamingRequest()
        request.dialogId = dialogId
        request.input = input
        return request
    }

    /**
     * Wraps the server's dialog ID, text and button actions into a configuration and shows it on
     * the given activity.
     */
    private fun handleEvent(activity: Activity, dialogId: String, message: String, actions: List<String>) {
        val configuration = RealityCheckDialogConfiguration(dialogId, message, actions)
        realityCheckDialogs.showRealityCheckDialog(activity, configuration)
    }
}
