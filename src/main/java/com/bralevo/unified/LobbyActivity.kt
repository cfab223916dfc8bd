package com.bralevo.unified

/**
 * Marker interface for lobby activities
 */
interface LobbyActivity
