package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of a dialog's button: its type (actionable, cancel or close), text, the input it
 * submits and what it does.
 */
class Button {
    @SerializedName("buttonType")
    @Expose
    var buttonType: String? = null

    @SerializedName("buttonText")
    @Expose
    var buttonText: String? = null

    @SerializedName("buttonInput")
    @Expose
    var buttonInput: String? = null

    @SerializedName("action")
    @Expose
    var action: Action? = null
}
