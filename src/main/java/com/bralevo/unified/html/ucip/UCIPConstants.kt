/*
 * Holds the type strings for UCIP messages. Each string is ucip, then a feature area, then a
 * directional name. Names in the receiving group carry g2w, and those in the transmitting group
 * carry w2g. Constants in the not-processed group are internal, so they stay out of this module's
 * public API.
 */
package com.bralevo.unified.html.ucip

//UCIP receiving message types
const val INITIALIZATION_REQUEST = "ucip.basic.g2wInitializationRequest"
const val OPEN_PAGE_COMMAND = "ucip.openpage.g2wOpenPageCommand"
const val OPEN_SUITE_COMMAND = "ucip.native.opensuite.g2wOpenSuiteCommand"
/**
 * The area segment does not group all close-related types: this command sits under basic, while
 * the two replies below sit under closegame.
 */
const val CLOSE_GAME_COMMAND = "ucip.basic.g2wCloseGameFrameCommand"
const val CLOSE_GAME_RESPONSE = "ucip.closegame.g2wCloseGameResponse"
const val CLOSE_GAME_ERROR_RESPONSE = "ucip.closegame.g2wCloseGameErrorResponse"
const val SWITCH_GAME_COMMAND = "ucip.switchgame.g2wSwitchGameCommand"
const val PLAY_FOR_REAL_COMMAND = "ucip.switchmode.g2wPlayForRealCommand"
const val CUSTOM_ACTION_COMMAND = "ucip.actions.g2wCustomActionCommand"
/**
 * Shares the pause area with PAUSE_COMMAND. The g2w and w2g segments are what tell the received
 * notification apart from the sent command.
 */
const val PAUSE_NOTIFICATION = "ucip.pause.g2wPauseNotification"
const val UI_STATE_NOTIFICATION = "ucip.displaystatus.g2wUiStateNotification"
//UCIP not processed commands
internal const val GAME_CHANGE_NOTIFICATION = "ucip.gamechange.g2wGameChangeNotification"
internal const val BALANCE_UPDATE_NOTIFICATION = "ucip.balanceupdate.g2wBalanceUpdateNotification"
/**
 * Same sound area as SOUND_UPDATE_NOTIFICATION_SEND; only the g2w and w2g segments differ. The
 * RECEIVE and SEND suffixes keep the two constant names apart.
 */
internal const val SOUND_UPDATE_NOTIFICATION_RECEIVE = "ucip.sound.g2wSoundUpdateNotification"
/**
 * The start, end, progress and game-ready notifications all share the loadingstatus area and
 * differ only in their final segment.
 */
internal const val LOADING_START_NOTIFICATION = "ucip.loadingstatus.g2wLoadingStartNotification"
internal const val LOADING_END_NOTIFICATION = "ucip.loadingstatus.g2wLoadingEndNotification"
internal const val LOADING_PROGRESS_NOTIFICATION = "ucip.loadingstatus.g2wLoadingProgressNotification"
internal const val GAME_READY_NOTIFICATION = "ucip.loadingstatus.g2wGameReadyNotification"
internal const val ERROR_NOTIFICATION = "ucip.errors.g2wErrorNotification"
/**
 * The betting-period, game-round and autoplay pairs each come as a start and an end notification
 * within one area.
 */
internal const val BETTING_PERIOD_START_NOTIFICATION = "ucip.bettingperiod.g2wBettingPeriodStartNotification"
internal const val BETTING_PERIOD_END_NOTIFICATION = "ucip.bettingperiod.g2wBettingPeriodEndNotification"
internal const val GAME_ROUND_START_NOTIFICATION = "ucip.gameround.g2wGameRoundStartNotification"
internal const val GAME_ROUND_END_NOTIFICATION = "ucip.gameround.g2wGameRoundEndNotification"
internal const val AUTO_PLAY_START_NOTIFICATION = "ucip.autoplay.g2wAutoplayStartNotification"
internal const val AUTO_PLAY_END_NOTIFICATION = "ucip.autoplay.g2wAutoplayEndNotification"
internal const val BET_UPDATE_NOTIFICATION = "ucip.betupdate.g2wBetUpdateNotification"
internal const val CLOSE_GAME_REQUEST = "ucip.closegame.w2gCloseGameRequest"

//UCIP transmitting message types
const val INITIALIZATION_RESPONSE = "ucip.basic.w2gInitializationResponse"
const val SOUND_UPDATE_NOTIFICATION_SEND = "ucip.sound.w2gSoundUpdateNotification"
const val VISIBILITY_CHANGE_NOTIFICATION = "ucip.displaystatus.w2gVisibilityChangeNotification"
const val INTERRUPT_GAME_PLAY_COMMAND = "ucip.autoplay.w2gInterruptGameplayCommand"
const val REFRESH_BALANCE_COMMAND = "ucip.balancerefresh.w2gRefreshBalanceCommand"
const val PAUSE_COMMAND = "ucip.pause.w2gPauseCommand"
