package com.bralevo.middle.maintenance

import io.reactivex.Completable

/**
 * Whether the casino is under maintenance, and which page to show then.
 */
interface Maintenance {
    /**
     * Fails with [MaintenanceHappeningException] while the casino is under maintenance.
     */
    fun checkIsMaintenanceHappening(): Completable

    fun getDefaultPageUrl(): String?

    /**
     * [pageUrl], also the message, is the maintenance page to show, null for the native one.
     */
    class MaintenanceHappeningException(val pageUrl: String?) : IllegalStateException(pageUrl)
}
