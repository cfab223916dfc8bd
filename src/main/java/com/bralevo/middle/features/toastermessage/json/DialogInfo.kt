/*
 * Holds one dialog message that Gson fills from the JSON keys named in the annotations, plus two
 * derived flags: whether both the message text and the image URL are non-blank, and whether the
 * feature is engagement.
 */
package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DialogInfo {
    @SerializedName("_type")
    @Expose
    var type: String? = null

    @SerializedName("dialogId")
    @Expose
    var dialogId: String? = null

    @SerializedName("messageId")
    @Expose
    var messageId: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("feature")
    @Expose
    var feature: Feature? = null

    @SerializedName("dialogData")
    @Expose
    var dialogData: DialogData? = null

    @SerializedName("dialogSubscriptionTypes")
    @Expose
    var dialogSubscriptionType: List<String>? = null

    /**
     * The getter never reads the backing field, so any value assigned here is ignored and the flag
     * is recomputed on each read.
     */
    var hasImageAndMessage: Boolean = false
        get() = !message.isNullOrBlank() && !dialogData?.imageUrl.isNullOrBlank()

    val isEngagement: Boolean
        get() = feature == Feature.Engagement

    /**
     * Only the JSON string "engagement" maps to a constant; with Gson's default enum handling any
     * other string leaves feature null.
     */
    enum class Feature {
        @Expose
        @SerializedName("engagement")
        Engagement
    }
}
