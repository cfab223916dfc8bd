package com.bralevo.middle.model.config.lobby.style

/**
 * A "color:" value kept as its config string ("#AARRGGBB"), like the other style colours.
 */
typealias ARGB = String
