/*
 * Keeps the loading flag, the general error text and the three per-field error flags. It writes
 * them to a Parcel as ints of 1 or 0 and a nullable string, and reads them back in the same order.
 */
package com.bralevo.unified.login.changepassword

import android.os.Parcel
import android.os.Parcelable

/**
 * What the change password screen shows, kept across recreation.
 */
class ChangePasswordViewModel() : Parcelable {
    var isLoading = false
    var error: String? = null
    var isOldPasswordError = false
    var isNewPasswordError = false
    var isReEnterPasswordError = false

    /**
     * Reads in exactly the order writeToParcel writes. Changing one order without the other
     * misreads every field after the change.
     */
    private constructor(parcel: Parcel) : this() {
        isLoading = parcel.readInt() == 1
        error = parcel.readString()
        isOldPasswordError = parcel.readInt() == 1
        isNewPasswordError = parcel.readInt() == 1
        isReEnterPasswordError = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isLoading) 1 else 0)
        // writeString accepts null, so a missing error comes back as null.
        dest.writeString(error)
        dest.writeInt(if (isOldPasswordError) 1 else 0)
        dest.writeInt(if (isNewPasswordError) 1 else 0)
        dest.writeInt(if (isReEnterPasswordError) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChangePasswordViewModel> {
            override fun createFromParcel(parcel: Parcel) = ChangePasswordViewModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ChangePasswordViewModel>(size)
        }
    }
}
