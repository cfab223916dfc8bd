package com.bralevo.unified.commons.game

import android.os.Parcel
import android.os.Parcelable

/**
 * A game tour as screens pass it to one another (in fragment arguments): the ids of its games, in
 * the order they are played.
 */
open class GameTourModel(val gameIds: List<String> = emptyList()) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringList(gameIds)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameTourModel> {
            override fun createFromParcel(parcel: Parcel) = GameTourModel(parcel.createStringArrayList() ?: emptyList())
            override fun newArray(size: Int) = arrayOfNulls<GameTourModel>(size)
        }
    }
}
