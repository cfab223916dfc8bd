package com.bralevo.gameplatform

import android.app.Activity

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.multiple.MultipleGamesActivity

/**
 * Starts native (NGM) games: the game screen opens with the game's host, which hands the game
 * module its context and the messenger to the platform.
 */
class NGMLauncher private constructor() {

    /**
     * The game engine's entry: it gets the running game's context and connects to the messenger.
     */
    interface GameModuleLoader {
        fun load(gameCode: String, componentProvider: ComponentProvider, messenger: RemoteMessengerAndroid<String>)
    }

    /**
     * Set from outside. While null, NativeGameFragment opens but loads no game module.
     */
    var gameModuleLoader: GameModuleLoader? = null

    fun launch(activity: Activity, params: LaunchGameParams) {
        // Starts the same screen, with the same intent, as HtmlGameWrapper.startGame.
        activity.startActivity(MultipleGamesActivity.createIntent(activity, params), params.options)
    }

    companion object {
        /**
         * The only instance, since the constructor is private.
         */
        private val instance = NGMLauncher()

        @JvmStatic
        fun get(): NGMLauncher = instance
    }
}
