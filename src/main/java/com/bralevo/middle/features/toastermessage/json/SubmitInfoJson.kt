package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a player dialog: its id and the input of the button pressed.
 */
class SubmitInfoJson {
    @SerializedName("dialogId")
    @Expose
    var dialogId: String? = null

    @SerializedName("input")
    @Expose
    var input: String? = null
}
