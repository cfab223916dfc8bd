package com.bralevo.unified.commons.model.windowsession

/**
 * A dialog a window session brings to the player; the answer names it by its dialog id.
 */
open class WindowSessionNotification(val dialogId: String)
