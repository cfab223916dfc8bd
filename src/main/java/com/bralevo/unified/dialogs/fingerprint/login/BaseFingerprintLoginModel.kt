/*
 * Holds the one flag of the fingerprint login model and carries it through a Parcel as a single
 * int.
 */
package com.bralevo.unified.dialogs.fingerprint.login

import android.os.Parcel
import android.os.Parcelable

class BaseFingerprintLoginModel() : BaseFingerprintLoginDialogContract.Model {
    override var isDetected = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 1 for detected and 0 for not; createFromParcel reads back this one int, and only
        // 1 counts as detected.
        dest.writeInt(if (isDetected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseFingerprintLoginModel> {
            override fun createFromParcel(parcel: Parcel) = BaseFingerprintLoginModel().apply { isDetected = parcel.readInt() == 1 }
            override fun newArray(size: Int) = arrayOfNulls<BaseFingerprintLoginModel>(size)
        }
    }
}
