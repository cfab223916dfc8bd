/*
 * Holds the native login screen's state in mutable fields and writes it to a Parcel, so that it
 * can be put in a saved-state Bundle; CREATOR rebuilds it from there.
 */
package com.bralevo.unified.login.nativelogin

import android.os.Parcel
import android.os.Parcelable

/**
 * What the native login screen shows, kept across recreation: loading, the error and which
 * fields it marks, and whether it came from the server.
 */
class LoginViewState() : Parcelable {
    var isLoading = false
    var error: String? = null
    var isUserNameError = false
    var isPasswordError = false
    var isServerError = false

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering, or adding a
     * field to only one of the two, breaks restoring. Booleans travel as ints, 1 for true and 0
     * for false.
     */
    private constructor(parcel: Parcel) : this() {
        isLoading = parcel.readInt() == 1
        error = parcel.readString()
        isUserNameError = parcel.readInt() == 1
        isPasswordError = parcel.readInt() == 1
        isServerError = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isLoading) 1 else 0)
        dest.writeString(error)
        dest.writeInt(if (isUserNameError) 1 else 0)
        dest.writeInt(if (isPasswordError) 1 else 0)
        dest.writeInt(if (isServerError) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginViewState> {
            override fun createFromParcel(parcel: Parcel) = LoginViewState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LoginViewState>(size)
        }
    }
}
