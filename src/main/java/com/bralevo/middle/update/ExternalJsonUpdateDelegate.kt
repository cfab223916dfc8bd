package com.bralevo.middle.update

import android.content.Context
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.DynamicErrorManager.Bet365ErrorCodes
import io.reactivex.Single

/**
 * With the external JSON, its "Error" part tells the version is no longer supported (code 6), and
 * gives the update link by the app's package name; such an update is a forced one.
 */
class ExternalJsonUpdateDelegate(middleLayer: IMiddleLayer, context: Context) : UrlTemplatesUpdateDelegate(middleLayer, context) {

    override fun isLatestVersion(): Single<Boolean> = Single.fromCallable {
        // Only the unsupported-version code marks this version as outdated.
        Bet365ErrorCodes.forCode(middleLayer.repository.errorConfig?.code) != Bet365ErrorCodes.JSON_UNSUPPORTED_VERSION_ERROR
    }

    /**
     * Always a forced update, whatever the config says.
     */
    override fun updateType(): Single<Int> = Single.just(FORCE_UPDATE)

    override fun getUpdateUrl(updateType: Int): Single<String> = Single.fromCallable {
        // When no link is listed for this package name, the call fails with
        // NoUpdateAvailableException.
        middleLayer.repository.errorConfig?.linksForUpdate?.get(context.packageName)
            ?: throw UpdateManager.NoUpdateAvailableException()
    }
}
