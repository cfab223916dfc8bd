package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of a dialog's button and what it does.
 */
class Button {
    @SerializedName("action")
    @Expose
    var action: Action? = null
}
