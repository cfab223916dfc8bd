package com.bralevo.middle.model.config

/**
 * When downloaded games are removed ("Games_Autoremoval_Config").
 */
class GamesAutoremovalConfig
