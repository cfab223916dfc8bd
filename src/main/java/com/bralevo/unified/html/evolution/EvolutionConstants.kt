/*
 * Event names sent as the "event" value in JSON messages to and from the embedded Evolution game;
 * incoming names pick a message class in EvolutionMapper.
 */
package com.bralevo.unified.html.evolution

const val evoReady = "EVO:APPLICATION_READY"
const val evoApplicationUnload = "EVO:APPLICATION_UNLOAD"
const val evoSessionInvalid = "EVO:SESSION_INVALID"
const val evoShowDeposit = "EVO:SHOW_DEPOSIT"
const val evoShowResponsibleGaming = "EVO:SHOW_RESPONSIBLE_GAMING"
const val evoGameLifecycle = "EVO:GAME_LIFECYCLE"
const val evoEventSubscribe = "EVO:EVENT_SUBSCRIBE"
const val evoStopAutoplay = "EVO:STOP_AUTOPLAY"
