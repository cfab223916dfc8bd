package com.bralevo.middle.model.config.lobby.style

/**
 * Groups of jackpot ids shown together.
 */
class JackpotsMapping(val mapping: Array<Array<String>>)
