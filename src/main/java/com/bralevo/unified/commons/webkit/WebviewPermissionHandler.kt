/*
 * Bridges WebView camera permission requests to Android runtime permissions.
 * handleWebviewPermissionRequest grants video capture directly when the app already holds CAMERA,
 * and otherwise stores the pending request and asks the user. The host must forward its permission
 * results to handlePermissionRequestResult, which grants or denies the stored request. A refusal
 * sets a flag that makes later page requests be denied without asking, until a later result
 * grants. Whether a request was issued is saved in shared preferences so that
 * isNeverAskAgainCameraPermission can tell a never-asked state from a permanent refusal.
 */
package com.bralevo.unified.commons.webkit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.PermissionRequest

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.Logger

class WebviewPermissionHandler() {

    /**
     * Holds one pending request; a new one stored before a result arrives replaces it, and only
     * the latest is answered by handlePermissionRequestResult.
     */
    private var mPermissionRequest: PermissionRequest? = null
    private val REQUEST_CAMERA_PERMISSION = 1
    private val PERM_CAMERA = arrayOf(Manifest.permission.CAMERA)
    /**
     * Set by each permission result; while true, video capture requests are denied without
     * prompting.
     */
    private var cameraPermissionCancelled = false
    private val SHARED_PREFERENCES = "WebviewPermissionHandlerSharedPreferences"
    private val USER_ASKED_PERMISSIONS_BEFORE = "userAskedPermissionsBefore"

    fun handleWebviewPermissionRequest(permissionRequest: PermissionRequest?, contextProvider: ContextProvider) {
        if (AndroidUtils.isMarshmallowOrLater() && permissionRequest != null) {
            val resources = permissionRequest.resources
            if (resources != null) {
                // Only RESOURCE_VIDEO_CAPTURE is acted on; other listed resources get no grant or
                // deny from this loop.
                for (permission in resources) {
                    when (permission) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                            if (!hasCameraPermissions(contextProvider.getContext()) && !cameraPermissionCancelled) {
                                mPermissionRequest = permissionRequest
                                requestCameraPermissions(contextProvider)
                            } else if (!cameraPermissionCancelled) {
                                // Grants only video capture, even when the request listed more
                                // resources.
                                permissionRequest.grant(arrayOf(permission))
                            } else {
                                permissionRequest.deny()
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    fun requestCameraPermissions(contextProvider: ContextProvider) {
        var result = true
        // The provider must also be a support Fragment, a platform Fragment or an Activity;
        // otherwise no dialog is shown and false is stored.
        when(contextProvider) {
            is Fragment -> contextProvider.requestPermissions(
                getCameraPermission(),
                REQUEST_CAMERA_PERMISSION
            )
            is android.app.Fragment -> contextProvider.requestPermissions(
                getCameraPermission(),
                REQUEST_CAMERA_PERMISSION
            )
            is Activity -> contextProvider.requestPermissions(getCameraPermission(), REQUEST_CAMERA_PERMISSION)
            else -> {
                result = false
                Logger.d(javaClass.name, "ContextProvider is not Fragment or Activity")
            }
        }
        // commit writes synchronously, so the flag is stored before this method returns.
        contextProvider.getContext().applicationContext
            .getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(USER_ASKED_PERMISSIONS_BEFORE, result)
            .commit()
    }

    fun handlePermissionRequestResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == REQUEST_CAMERA_PERMISSION && AndroidUtils.isMarshmallowOrLater()) {
            // Empty grantResults count as all granted, because any finds no element, so the stored
            // request is then granted.
            val allGranted = !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
            cameraPermissionCancelled = !allGranted
            val request = mPermissionRequest
            if (request != null) {
                if (cameraPermissionCancelled) {
                    request.deny()
                } else {
                    request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                }
                mPermissionRequest = null
                // Returns true only when a stored request was answered, so the caller can tell
                // whether this handler consumed the result.
                return true
            }
            return false
        }
        return false
    }

    private fun getCameraPermission(): Array<String> {
        return PERM_CAMERA
    }

    fun hasCameraPermissions(context: Context): Boolean {
        for (permission in getCameraPermission()) {
            if (ContextCompat.checkSelfPermission(context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    fun isNeverAskAgainCameraPermission(activity: Activity?) : Boolean {
        // A null activity counts as never-ask-again.
        if (activity == null)
            return true
        val preferences = activity.applicationContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Before any recorded request, a missing rationale only means the user was never asked, so
        // the result is false.
        if (!preferences.getBoolean(USER_ASKED_PERMISSIONS_BEFORE, false))
            return false
        for (permission in getCameraPermission()) {
            // After a recorded request, a false rationale flag for any camera permission is
            // treated as never-ask-again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission))
                return true
        }
        return false
    }

    fun isCameraPermissionCancelled(): Boolean {
        return cameraPermissionCancelled
    }

    interface ContextProvider {
        fun getContext(): Context
    }
}
