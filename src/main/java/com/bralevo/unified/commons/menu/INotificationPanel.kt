package com.bralevo.unified.commons.menu

/**
 * A notification panel of the lobby hub.
 */
interface INotificationPanel
