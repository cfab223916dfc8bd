package com.bralevo.gameplatform.event.regulation

/**
 * The Spanish session limits: the sums won and bet (in cents) and the session time.
 */
class UpdateSpainRegulationsEvent(val wins: Long, val bets: Long, val time: Long)
