/*
 * Takes the list of more apps, picks the first whose applicationId matches appId ignoring case,
 * and starts its download through the middle layer, handing the result to a
 * DeepLinkDownloadCallback. If nothing matches, nothing happens.
 */
package com.bralevo.unified

import com.bralevo.middle.model.AppInfo
import com.bralevo.unified.utils.Logger
import java.util.Arrays
import rx.functions.Action1

internal class DeepLinkAppCallback(
        private val activity:
        MainActivity,
        private val appId: String?
) : Action1<List<AppInfo>> {
    override fun call(moreApps: List<AppInfo>) {
        Logger.d(activity.TAG, "moreapps" + Arrays.toString(moreApps.toTypedArray<AppInfo>()))
        var targetApp: AppInfo? = null
        for (app in moreApps) {
            // A null appId throws here on the first element.
            if (app.applicationId.equals(appId ?: throw NullPointerException(), ignoreCase = true)) {
                targetApp = app
                break
            }
        }
        targetApp?.let {

            activity.middleLayer!!.moreAppsModel
                    .downloadItemForApp(activity, it)
                    .subscribe(DeepLinkDownloadCallback(this, it))
        }
    }
}
