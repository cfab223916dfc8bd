package com.bralevo.gameplatform.event.regulation

/**
 * The Spanish session time changed.
 */
class UpdateTimeSpainRegulationsEvent(val time: Long)
