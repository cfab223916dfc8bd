/*
 * Declares stored game settings: window session ids keyed by game id, a cheat string, local
 * storage values and an exit-dialog opt-out flag.
 */
package com.bralevo.unified.commons

interface GamePreferences {
    fun getWindowSessionIds(): Map<String, String>?
    fun saveWindowSessionId(gameId: String, windowSessionId: String)
    fun removeWindowSessionId(gameId: String)
    fun removeWindowSessionIds()
    var cheat: String?
    fun getLocalStorageValues(): String?
    fun saveLocalStorageValue(key: String, value: String)
    var notShowExitDialogAgain: Boolean
}
