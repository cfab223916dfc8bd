package com.bralevo.unified.commons.model.message

/**
 * A message waiting for the player that the lobby shows when it can.
 */
interface Message
