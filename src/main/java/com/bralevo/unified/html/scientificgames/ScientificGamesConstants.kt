package com.bralevo.unified.html.scientificgames

//SG receiving message types
const val GAME_REVEALED = "gameRevealed"
/**
 * These values are the map keys in SGMapper and must match the incoming "gcmevent" strings
 * exactly.
 */
const val GAME_ANIMATION_START = "gameAnimationStart"
const val GAME_ANIMATION_COMPLETE = "gameAnimationComplete"
const val REDIRECT = "redirect"
const val RELOAD = "reload"

//SG transmitting message types
const val STOP_AUTO_PLAY = "stopAutoplay"
