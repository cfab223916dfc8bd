package com.bralevo.unified.commons.game

/**
 * The control that switches to the previous or next game.
 */
interface QuickGameSwitch
