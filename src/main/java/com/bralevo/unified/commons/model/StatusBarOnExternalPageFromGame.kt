/*
 * Gson-mapped pair of flags for hiding the time status bar and showing a clock; both default to
 * false.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class StatusBarOnExternalPageFromGame(
        @field:SerializedName("hide_time_status_bar") val hideTimeStatusBar: Boolean = false,
        @field:SerializedName("show_clock") val showClock: Boolean = false
)
