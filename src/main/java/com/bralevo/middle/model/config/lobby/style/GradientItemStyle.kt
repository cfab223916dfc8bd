package com.bralevo.middle.model.config.lobby.style

/**
 * One entry of a "lobbycommongradient:gradient" list; nothing reads its values yet.
 */
class GradientItemStyle
