package com.bralevo.gameplatform.event.regulation

/**
 * Shows or hides the limits of the Spanish regulations panel.
 */
class SpainPanelVisibilityEvent(val isVisible: Boolean)
