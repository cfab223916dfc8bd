/*
 * Message names exchanged with the game page; IGTMapper maps six of them to message classes.
 */
package com.bralevo.unified.html.igt

const val GAME_INIT = "rgs2custGameInit"
const val CLOSE_GAME = "rgs2custCloseGame"
const val AUDIO_ENABLED = "rg2custAudioEnabled"
const val TOGGLE_SOUND = "cust2rgToggleSound"
const val WAGER_STARTED = "rgs2custWagerStarted"
const val WAGER_COMPLETE = "rgs2cWagerComplete"
const val INSUFFICIENT_FUNDS = "rgs2custInsufficientFunds"
const val BALANCE_UPDATED = "cust2rgsBalanceUpdated"
