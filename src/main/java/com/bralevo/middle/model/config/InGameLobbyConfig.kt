package com.bralevo.middle.model.config

/**
 * The lobby shown inside games ("In_Game_Lobby_Config").
 */
class InGameLobbyConfig
