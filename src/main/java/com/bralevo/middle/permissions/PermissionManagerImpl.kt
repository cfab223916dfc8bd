/*
 * Tracks which of a fixed set of location and storage permissions are declared in the manifest but
 * not granted, and drives one runtime request for them. checkPermissions builds the denied list
 * once and keeps it until reset clears the cached flag. requestDeniedPermissions asks the system
 * through the assigned activity and returns a Single that resolves with the next value pushed by
 * onRequestPermissionsResult. That method removes granted entries and emits whether none remain
 * denied. The activity must be set before requesting, and onRequestPermissionsResult must be
 * called with the system's answer for the returned Single to emit.
 */
package com.bralevo.middle.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bralevo.middle.R
import com.bralevo.unified.utils.Logger

import java.util.Arrays
import java.util.LinkedList

import rx.Single
import rx.subjects.PublishSubject

class PermissionManagerImpl(private val context: Context) : PermissionManager {

    companion object {
        /**
         * Only these permissions are ever checked or requested, and any that the manifest does not
         * declare is skipped.
         */
        private val PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Set while a system request is outstanding, so a second requestDeniedPermissions call waits
     * on the same result instead of asking again.
     */
    override var isPermissionRequestActive: Boolean = false
    override var activity: Activity? = null

    private val deniedPermissionList = LinkedList<String>()
    /**
     * Carries each request outcome, where true means no denied permissions remain. It replays
     * nothing, so a subscriber that attaches after onRequestPermissionsResult misses that value.
     */
    private val publishSubject = PublishSubject.create<Boolean>()

    /**
     * Once true, checkPermissions keeps the current list, including removals made by results,
     * until reset.
     */
    private var wereChecked: Boolean = false
    private var wereRequested: Boolean = false

    override fun werePermissionsRequested(): Boolean {
        return wereRequested
    }

    override fun reset() {
        deniedPermissionList.clear()

        wereChecked = false
        wereRequested = false
        isPermissionRequestActive = false

        Logger.d("PermissionManagerImpl reset")
    }

    override fun hasDeniedPermissions(): Boolean {
        // Below Android M, permissions are granted at install time, so none count as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        checkPermissions()
        return deniedPermissionList.isNotEmpty()
    }

    override fun requestDeniedPermissions(): Single<Boolean> {
        activity?.let {
            if (isPermissionRequestActive) {
                return createRequestDeniedPermissionsSingle()
            } else {
                // defer postpones the check and the system request until subscription, so each
                // subscription to this Single issues its own request.
                return Single.defer {
                    checkPermissions()
                    ActivityCompat.requestPermissions(activity!!, deniedPermissionList.toTypedArray(), 10)

                    // The flags are set after requestPermissions and before returning the Single
                    // that waits for the result.
                    wereRequested = true
                    isPermissionRequestActive = true

                    return@defer createRequestDeniedPermissionsSingle()
                }
            }
        } ?: throw IllegalStateException("Activity instance is required for requesting permissions, but it was not set")
    }

    override fun getDeniedPermissionGroupNameList(): Array<String> {
        checkPermissions()

        // A LinkedHashSet keeps insertion order and drops duplicates, so coarse and fine location
        // denied together yield one location name.
        var result = LinkedHashSet<String>()
        deniedPermissionList.forEach {
            val name = when (it) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> context.getString(R.string.splash_screen_enable_services_location)
                Manifest.permission.ACCESS_FINE_LOCATION -> context.getString(R.string.splash_screen_enable_services_location)
                Manifest.permission.READ_EXTERNAL_STORAGE -> context.getString(R.string.splash_screen_enable_services_storage)
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.splash_screen_enable_services_storage)
                else -> null
            }
            if (name != null) {
                result.add(name)
            }
        }

        return result.toTypedArray()
    }


    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Empty arrays leave the list unchanged, but the active flag is still cleared and a result
        // is still emitted.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            // Entries are paired by index, and permissions[i] is removed when grantResults[i] is
            // granted.
            grantResults.indices.forEach {
                if (grantResults[it] == PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.remove(permissions[it])
                }
            }
        }

        isPermissionRequestActive = false
        // Emits true only if every previously denied permission is now granted. For example,
        // denied [coarse, fine] with only fine granted emits false.
        publishSubject.onNext(deniedPermissionList.isEmpty())
    }

    private fun checkPermissions() {
        if (!wereChecked) {
            // The list is rebuilt from scratch, so permissions granted outside a request drop out
            // after a reset.
            deniedPermissionList.clear()

            val manifestPermissions = getManifestPermissions()
            PERMISSIONS.forEach { permission ->
                if (manifestPermissions.contains(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permission)
                }
            }

            wereChecked = true
        }
    }

    private fun createRequestDeniedPermissionsSingle(): Single<Boolean> {
        // take(1) ends the Single after the first emitted result, so each caller receives the
        // outcome of the next request only.
        return publishSubject.take(1).toSingle()
    }

    /**
     * Returns the permissions requested in this package's manifest. If the package info can't be
     * found, it logs the error and returns an empty list.
     */
    private fun getManifestPermissions(): MutableList<String> {
        val array: Array<String>?

        val list = ArrayList<String>()
        try {
            array = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            if (array != null) {
                list.addAll(Arrays.asList(*array))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(e)
        }


        return list
    }
}
