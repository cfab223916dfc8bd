/*
 * Lets a WaitingMessage be passed in a Bundle. writeToParcel writes the id, type and message as
 * three strings, and CREATOR reads them back in that same order into the constructor. Any of the
 * three that was null comes back null.
 */
package com.bralevo.unified.commons.model.message

import android.os.Parcel
import android.os.Parcelable

/**
 * A waiting dialog or message: its id, its type (e.g. "bonusConfirmation") and its text.
 */
class WaitingMessage(val id: String?, val type: String?, val message: String?) : Message, Parcelable {

    override fun describeContents() = 0

    /**
     * The read order in createFromParcel must match this write order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WaitingMessage> {
            override fun createFromParcel(parcel: Parcel) = WaitingMessage(parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<WaitingMessage>(size)
        }
    }
}
