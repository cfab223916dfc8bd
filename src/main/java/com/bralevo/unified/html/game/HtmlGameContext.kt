/*
 * Holds per-activity state for an HTML game: busy and game-loaded flags as streams, an autoplay
 * flag and the current game code. Reality-check code reads the busy flag through isBusy or
 * subscribes to getBusyObservableRx2.
 */
package com.bralevo.unified.html.game

import androidx.fragment.app.FragmentActivity

import com.bralevo.gameplatform.context.IGameBusyInterface
import com.bralevo.unified.commons.game.GameWrapper

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class HtmlGameContext(val activity: FragmentActivity) : IGameBusyInterface {

    override fun getBusyObservableRx2(): Observable<Boolean> {
        return busySubject
    }

    override fun gameLoadedObservable(): Observable<Boolean> {
        return gameLoaded.hide()
    }


    override fun getCurrentGameCode(): String {
        return gameCode
    }

    override fun isBusy(): Boolean {
        // With the default BehaviorSubject, blockingFirst returns the latest value at once, which
        // is false until true is pushed.
        return busySubject.blockingFirst()
    }

    var isAutoplayStarted: Boolean = false

    var busySubject: Subject<Boolean> = BehaviorSubject.createDefault(false)

    var gameLoaded: Subject<Boolean> = BehaviorSubject.createDefault(false)

    var gameCode: String = ""

    val gameWrapper: GameWrapper
        get() = activity as GameWrapper
}
