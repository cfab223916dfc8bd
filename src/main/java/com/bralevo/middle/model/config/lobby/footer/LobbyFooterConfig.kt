package com.bralevo.middle.model.config.lobby.footer

/**
 * The lobby's footer ("Lobby_Footer").
 */
class LobbyFooterConfig
