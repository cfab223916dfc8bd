/*
 * Hands a fragment the single login popups manager held by this ViewModel. The manager is built on
 * the first request from services on the application's middle layer. Every request re-points it at
 * the caller's current fragment manager and launch game, and it is cleared along with the
 * ViewModel.
 */
package com.bralevo.unified.login

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.login.loginpopups.LoginPopupsManagerImpl

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until the first getLoginPopupsManager call; held in the ViewModel, it outlasts the
     * fragment instance that asked for it.
     */
    private var loginPopupsManager: LoginPopupsManagerImpl? = null
    private val middle: MiddleLayer = (getApplication<Application>() as LobbyApplication).middleLayer

    fun getLoginPopupsManager(childFragmentManager: FragmentManager, launchGame: LaunchGame?, savedInstanceState: Bundle?): LoginPopupsManager {
        // Later calls reuse the existing instance, so savedInstanceState is consumed only on first
        // creation.
        if (loginPopupsManager == null) {
            loginPopupsManager = LoginPopupsManagerImpl(
                    getApplication<LobbyApplication>().applicationContext,
                    middle.reconnectionManager as ReconnectionManager,
                    middle.umsService,
                    middle.lobby.commonDialogs,
                    middle.repository,
                    middle.userService.nicknameManager,
                    middle.userService.loginEventObservable,
                    launchGame,
                    childFragmentManager,
                    savedInstanceState,
                    middle.phoneVerificationHelper,
                    middle.geoComplyHelper)
        }
        // Reassigned even on reuse, since a recreated fragment passes a new child fragment manager
        // and launch game.
        loginPopupsManager?.fragmentManager = childFragmentManager
        loginPopupsManager?.launchGame = launchGame
        return loginPopupsManager!!
    }

    override fun onCleared() {
        super.onCleared()
        loginPopupsManager?.clear()
    }
}
