package com.bralevo.middle.model.config.lobby.style

/**
 * Priority levels of styles; Style.getParentStyle looks a parent up again for ids below their
 * count. The first commit names no level, so none is declared.
 */
enum class StylePriority
