package com.bralevo.unified.commons.game

import android.os.Parcel
import android.os.Parcelable

/**
 * A game tour as screens pass it to one another (in fragment arguments).
 */
open class GameTourModel() : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameTourModel> {
            override fun createFromParcel(parcel: Parcel) = GameTourModel()
            override fun newArray(size: Int) = arrayOfNulls<GameTourModel>(size)
        }
    }
}
