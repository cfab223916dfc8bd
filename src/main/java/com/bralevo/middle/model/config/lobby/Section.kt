package com.bralevo.middle.model.config.lobby

/**
 * A section of the lobby config ("lobbycomponents:header" of a style holds a list of them).
 */
open class Section
