package com.bralevo.middle.permissions

import android.app.Activity
import rx.Single

/**
 * The app's runtime permissions: which are denied, asking for them, and the answer.
 */
interface PermissionManager {
    var isPermissionRequestActive: Boolean
    var activity: Activity?
    fun werePermissionsRequested(): Boolean
    fun reset()
    fun hasDeniedPermissions(): Boolean
    fun requestDeniedPermissions(): Single<Boolean>
    fun getDeniedPermissionGroupNameList(): Array<String>
    /**
     * Passes on the activity's permission answer; permissions and grantResults pair by index.
     */
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}
