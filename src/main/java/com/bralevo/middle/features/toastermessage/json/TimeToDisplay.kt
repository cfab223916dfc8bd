package com.bralevo.middle.features.toastermessage.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * How long a toaster stays: a value in a java.util.concurrent.TimeUnit named by timeUnit.
 */
class TimeToDisplay {
    @SerializedName("value")
    @Expose
    var value: Int? = null

    @SerializedName("timeUnit")
    @Expose
    var timeUnit: String? = null
}
