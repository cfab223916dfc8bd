// Stands in for Google Play services' com.google.android.gms.common.ConnectionResult codes.
package com.google.android.gms.common

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}
