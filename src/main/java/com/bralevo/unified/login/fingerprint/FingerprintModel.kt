/*
 * Holds only whether the fingerprint setup dialog is showing. It is parcelled as 1 or 0, so the
 * state outlives recreation of the screen.
 */
package com.bralevo.unified.login.fingerprint

import android.os.Parcel
import android.os.Parcelable

class FingerprintModel() : FingerprintHelper.Model {
    override var isSetupDialogShown = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isSetupDialogShown) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FingerprintModel> {
            override fun createFromParcel(parcel: Parcel) = FingerprintModel().apply { isSetupDialogShown = parcel.readInt() == 1 }
            override fun newArray(size: Int) = arrayOfNulls<FingerprintModel>(size)
        }
    }
}
