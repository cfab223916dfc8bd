package com.bralevo.unified.dialogs.alert.list

import java.io.Serializable

/**
 * Hears a tap on an item of an alert's list; it travels in the alert's arguments.
 */
interface OnItemClickListener<T> : Serializable {
    /**
     * Serializable so it fits in a Bundle, so implementations must hold only serializable state.
     */
    fun onItemClick(item: T)
}
