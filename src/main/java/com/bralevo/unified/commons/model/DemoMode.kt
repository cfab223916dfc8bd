/*
 * Two false-by-default flags for demo mode when logged in and when logged out.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class DemoMode (
    @SerializedName("logged_in_enabled")
    val isLoggedInEnabled: Boolean = false,
    @SerializedName("logged_out_enabled")
    val isLoggedOutEnabled: Boolean = false
)
