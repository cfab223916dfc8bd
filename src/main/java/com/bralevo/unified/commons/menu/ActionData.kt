/*
 * Carries the target of a menu action: a URL, app scheme and package, game or category id, and a
 * post-message flag. It is filled by Gson from JSON or rebuilt from a Parcel. The constructor
 * reads the parcel in property declaration order, and writeToParcel writes in that same order, so
 * the two must stay aligned.
 */
package com.bralevo.unified.commons.menu

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ActionData protected constructor(parcel: Parcel) : Parcelable {

    // Filled only by Gson, not written to the parcel
    @SerializedName("more_info_url")
    var moreInfoUrl: String? = null
        private set

    /**
     * Gson accepts either "string:url" or "url" as the JSON key.
     */
    @SerializedName(value = "string:url", alternate = ["url"])
    val url: String? = parcel.readString()
    @SerializedName("app_scheme")
    val appScheme: String? = parcel.readString()
    @SerializedName("app_package_name")
    val appPackageName: String? = parcel.readString()
    @SerializedName("game_id")
    val gameId: String? = parcel.readString()
    @SerializedName("category_id")
    val categoryId: String? = parcel.readString()

    @SerializedName("use_post_message_wrapper")
    val isUsePostMessageWrapper: Boolean? = parcel.readByte() == 1.toByte()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(appScheme)
        dest.writeString(appPackageName)
        dest.writeString(gameId)
        dest.writeString(categoryId)
        dest.writeByte((if (isUsePostMessageWrapper == true) 1 else 0).toByte())
    }

    override fun toString(): String {
        return url + gameId
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionData> = object : Parcelable.Creator<ActionData> {
            override fun createFromParcel(parcel: Parcel): ActionData {
                return ActionData(parcel)
            }

            override fun newArray(size: Int): Array<ActionData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
