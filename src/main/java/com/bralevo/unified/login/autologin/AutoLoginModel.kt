package com.bralevo.unified.login.autologin

import android.os.Parcel
import android.os.Parcelable

/**
 * Whether the login was already sent, so a recreated screen doesn't send it again.
 */
class AutoLoginModel() : Parcelable {
    /**
     * Set before the login call and parcelled, so onStart after recreation doesn't log in a second
     * time.
     */
    var isLoginStarted = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as 1 or 0; createFromParcel reads only 1 as true.
        dest.writeInt(if (isLoginStarted) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AutoLoginModel> {
            override fun createFromParcel(parcel: Parcel) = AutoLoginModel().apply { isLoginStarted = parcel.readInt() == 1 }
            override fun newArray(size: Int) = arrayOfNulls<AutoLoginModel>(size)
        }
    }
}
