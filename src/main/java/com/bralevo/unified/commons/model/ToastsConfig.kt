/*
 * Gson-mapped toast switches, one general and one for download completion; both are false unless
 * set.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class ToastsConfig(
        @field:SerializedName("toaster_messages_enabled") val isToasterMessagesEnabled: Boolean = false,
        @field:SerializedName("toast_on_download_complete") val isToastOnDownloadedCompleteEnabled: Boolean = false
)
