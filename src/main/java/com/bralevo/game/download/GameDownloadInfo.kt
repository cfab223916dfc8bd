package com.bralevo.game.download

/**
 * A game's download record: its state, the progress of its download in percent, the version
 * installed and when it was installed.
 */
data class GameDownloadInfo(
    val gameId: String,
    var state: GameState = GameState.NotInstalled,
    var progress: Int = 0,
    var gameVersion: String? = null,
    var installationDate: Long = 0
)
