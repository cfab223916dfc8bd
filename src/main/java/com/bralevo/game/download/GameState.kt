package com.bralevo.game.download

/**
 * Where a game is on the device: not there, being downloaded or paused, installed, or installed
 * with an update to fetch (checked or waiting for its turn).
 */
enum class GameState {
    NotInstalled,
    Downloading,
    Paused,
    /**
     * Only this state counts as installed. The update states don't.
     */
    Installed,
    CheckingUpdate,
    WaitingForUpdate
}
