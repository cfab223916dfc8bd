package com.bralevo.middle.features.toastermessage.json

import android.net.Uri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model; only fields marked with Expose take part in (de)serialization.
 */
class Action {
    @SerializedName("_type")
    @Expose
    var type: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    @SerializedName("iniframe")
    @Expose
    var iniframeValue: Boolean? = null
        private set

    @SerializedName("gameCode")
    @Expose
    var gameCode: String? = null

    @SerializedName("gameSuiteCode")
    @Expose
    var gameSuiteCode: String? = null

    // Falls back to the "iniframe" query parameter of the url when the flag is not set explicitly
    val iniframe: Boolean
        get() {
            // Pipes in the url are turned into ampersands first so that pipe-separated parameters
            // parse as query parameters, e.g. "x?a=1|iniframe=true" yields true.
            return iniframeValue ?: url?.let { Uri.parse(it.replace("|", "&")) }?.getBooleanQueryParameter("iniframe", false) ?: false
        }


}
