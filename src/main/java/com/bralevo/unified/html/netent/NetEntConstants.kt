/*
 * Event names for the NetEnt protocol. NetEntMapper keys its factory table on eight of them and
 * compares each key with the second element of an incoming array.
 */
package com.bralevo.unified.html.netent

internal const val audio = "audio"

internal const val gameReady = "gameReady"

internal const val gameRoundStarted = "gameRoundStarted"

internal const val gameRoundEnded = "gameRoundEnded"

internal const val autoplayStarted = "autoplayStarted"

internal const val autoplayStopped = "autoplayStopped"

internal const val audioToggle = "audioToggle"

internal const val gameError = "gameError"

internal const val goToLobby = "goToLobby"

internal const val stopAutoplay = "stopAutoplay"
