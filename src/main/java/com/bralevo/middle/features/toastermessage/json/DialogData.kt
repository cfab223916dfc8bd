package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of a pop-up or toaster dialog's data: its image, its buttons, the action of tapping
 * the dialog itself, the input its closing submits, and when and how long it may show.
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

    @SerializedName("timeToDisplay")
    @Expose
    var timeToDisplay: TimeToDisplay? = null

    @SerializedName("displayBehavior")
    @Expose
    var displayBehavior: Behavior? = null

    @SerializedName("showImmediately")
    @Expose
    var showImmediately: Boolean = false

    enum class Behavior {
        @SerializedName("immediate")
        Immediate,

        @SerializedName("afterGameRoundAndAutoplay")
        AfterGameRoundAndAutoplay
    }
}
