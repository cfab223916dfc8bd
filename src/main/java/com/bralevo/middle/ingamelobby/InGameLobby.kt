package com.bralevo.middle.ingamelobby

/**
 * The lobby shown inside a game to switch to another one.
 */
interface InGameLobby
