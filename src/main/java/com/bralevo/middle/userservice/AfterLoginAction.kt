/*
 * Makes the base after-login action Parcelable by writing only a one-int marker with value 1, so
 * no subclass fields go into the parcel.
 */
package com.bralevo.middle.userservice

import android.os.Parcel
import android.os.Parcelable

open class AfterLoginAction : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<AfterLoginAction> {
        override fun createFromParcel(`in`: Parcel): AfterLoginAction? {
            // Any nonzero marker rebuilds a new plain AfterLoginAction; a zero marker yields null.
            return if (`in`.readInt() != 0) AfterLoginAction() else null
        }

        override fun newArray(size: Int): Array<AfterLoginAction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AfterLoginAction> = Creator()
    }
}
