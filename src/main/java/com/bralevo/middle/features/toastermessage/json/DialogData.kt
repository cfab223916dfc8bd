package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The body of a player dialog: image, buttons, the action of a tap on the whole dialog, when it
 * may show and for how long.
 */
class DialogData {
    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("buttons")
    @Expose
    var buttons: List<Button>? = null

    @SerializedName("dialogAsButtonAction")
    @Expose
    var dialogAsButtonAction: Action? = null

    @SerializedName("closeButtonInput")
    @Expose
    var closeButtonInput: String? = null

    @SerializedName("displayBehavior")
    @Expose
    var displayBehavior: Behavior? = null

    @SerializedName("showImmediately")
    @Expose
    var showImmediately: Boolean = false

    @SerializedName("timeToDisplay")
    @Expose
    var timeToDisplay: TimeToDisplay? = null

    enum class Behavior {
        @SerializedName("immediate")
        Immediate,

        @SerializedName("deferred")
        Deferred
    }
}
