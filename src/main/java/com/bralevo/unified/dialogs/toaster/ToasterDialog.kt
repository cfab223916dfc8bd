/*
 * Host contract through which ToasterDelegate reaches its dialog and activity.
 */
package com.bralevo.unified.dialogs.toaster

import android.app.Activity

interface ToasterDialog {
    fun dismiss()
    fun getFragmentActivity(): Activity
    fun showToaster(message: String)
}
