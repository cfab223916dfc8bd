package com.bralevo.gameplatform.regulations.data.event

/**
 * A message (a JSON "classifier" request) for the game's messenger.
 */
class SendMessageToGameEvent(val message: String)
