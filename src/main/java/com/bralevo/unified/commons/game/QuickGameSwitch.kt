package com.bralevo.unified.commons.game

import rx.functions.Action0

/**
 * The control that switches to the previous or next game.
 */
interface QuickGameSwitch {

    /**
     * Hides the switches while the game is busy (no switch can be asked for), and shows them again.
     */
    fun hideSwitches()
    fun showSwitches()

    /**
     * Decides when a switch the player asked for runs: true when it takes the switch and runs the
     * callback itself (perhaps later), false to let it run at once.
     */
    interface Dispatcher {
        fun onDispatchGameSwitch(callback: Action0): Boolean
    }

    /**
     * Hears a switch start and end, with the engine type of the game switched to.
     */
    interface Callback {
        fun onGameSwitch(engineType: Int)
        fun onGameSwitched(engineType: Int)
    }
}
