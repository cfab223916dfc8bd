package com.bralevo.gameplatform.messengers

import com.bralevo.ngm.messenger.api.IMessageCallback
import com.bralevo.ngm.messenger.api.IMessenger

/**
 * The game's end of the messenger as the platform holds it: requests go to the game once it has
 * connected (those sent before wait, in order), and the game tells what it needs of the platform
 * in its model.
 */
class RemoteMessengerAndroid<T> : IMessenger<T> {

    /**
     * What the game asked of the platform when it connected.
     */
    class GameModel(val isGameLogoutConfirmRequired: Boolean = false)

    private var gameModel = GameModel()
    private var game: IMessenger<T>? = null
    private val pending = ArrayList<Pair<T, IMessageCallback<T>?>>()

    fun connect(game: IMessenger<T>, gameModel: GameModel) {
        this.game = game
        this.gameModel = gameModel
        // Replays queued requests in the order they were sent, then clears them so none goes out
        // twice.
        pending.forEach { (message, callback) -> game.request(message, callback) }
        pending.clear()
    }

    fun disconnect() {
        // Keeps the last game model; requests queue again until the next connect.
        game = null
    }

    fun getGameModel(): GameModel = gameModel

    override fun request(message: T, callback: IMessageCallback<T>?) {
        // With no game connected, the request and its callback wait, and the callback is not
        // called meanwhile.
        game?.request(message, callback) ?: pending.add(message to callback)
    }
}
