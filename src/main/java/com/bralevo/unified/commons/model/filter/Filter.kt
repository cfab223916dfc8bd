/*
 * Makes Filter parcelable so it can travel in a Bundle or Intent. writeToParcel writes the user
 * state as its enum name, then the nine lists in declaration order. The private parcel
 * constructor, reached through CREATOR, reads them back in that same order. A null state or list
 * is written as null and read back as null, so a rule that was unset stays unset after the trip.
 */
package com.bralevo.unified.commons.model.filter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Rules of the "filter:filter_" object; a null or empty list sets no rule.
 */
class Filter(
    @SerializedName("string:allowed_user_state") val allowedUserState: Visibility? = null,
    @SerializedName("array:allowed_languages") val allowedLanguages: List<String>? = null,
    @SerializedName("array:blocked_languages") val blockedLanguages: List<String>? = null,
    @SerializedName("array:allowed_countries") val allowedCountries: List<String>? = null,
    @SerializedName("array:blocked_countries") val blockedCountries: List<String>? = null,
    @SerializedName("array:allowed_platforms") val allowedPlatforms: List<String>? = null,
    @SerializedName("array:blocked_platforms") val blockedPlatforms: List<String>? = null,
    @SerializedName("array:allowed_regulations") val allowedRegulations: List<String>? = null,
    @SerializedName("array:blocked_regulations") val blockedRegulations: List<String>? = null,
    @SerializedName("array:required_features") val requiredFeatures: List<String>? = null
) : Parcelable {

    /**
     * Reads one string, then nine string lists. The string becomes a Visibility by its constant
     * name, so "loggedIn" gives Visibility.loggedIn, and a null string gives no state.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()?.let { Visibility.valueOf(it) },
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createStringArrayList()
    )

    // Same order as the parcel constructor reads
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constant's name is written rather than its ordinal, so valueOf can map it back even
        // if the enum's order changes.
        dest.writeString(allowedUserState?.name)
        // This list follows the constructor's parameter order. A new list field needs an entry
        // here and one more createStringArrayList at the same position, or every later list lands
        // in the wrong property.
        listOf(allowedLanguages, blockedLanguages, allowedCountries, blockedCountries, allowedPlatforms,
            blockedPlatforms, allowedRegulations, blockedRegulations, requiredFeatures).forEach { dest.writeStringList(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field of Filter, which is where Android's parcel
         * code looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter = Filter(parcel)
            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }
}
