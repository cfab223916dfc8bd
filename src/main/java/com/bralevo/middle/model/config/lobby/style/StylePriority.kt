package com.bralevo.middle.model.config.lobby.style

/**
 * Priority levels of styles; Style.getParentStyle looks a parent up again for ids below their
 * count. No level is declared, so that lookup never runs.
 */
enum class StylePriority
