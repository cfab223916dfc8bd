/*
 * Lists the apps from the repository's more-apps config and builds each app's download. When there
 * is no config, getMoreApps gives an empty list. Both calls run their work when subscribed, so
 * they read the config and installed state as they are at that moment.
 */
package com.bralevo.middle.moreapps

import android.content.Context
import com.bralevo.middle.data.Repository
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.model.AppInfo
import com.bralevo.unified.commons.AndroidUtils
import rx.Observable
import java.io.File

/**
 * The apps of the config's "More_From_Config"; an app's APK downloads into the app's files.
 */
class MoreAppsModelImpl(private val repository: Repository) : MoreAppsModel {

    override fun getMoreApps(): Observable<List<AppInfo>> =
        Observable.fromCallable { repository.moreAppsConfig?.apps.orEmpty() }

    override fun downloadItemForApp(context: Context, appInfo: AppInfo): Observable<DownloadItem> =
        Observable.fromCallable {
            appInfo.isInstalled = AndroidUtils.isInstalled(context, appInfo.applicationId)
            // The APK file is named after the application id. For example, id "a.b" becomes
            // "a.b.apk" in filesDir. A missing download URL is passed on as an empty string.
            DownloadItemProvider.get().forSimpleUrl(appInfo.downloadUrl.orEmpty(), File(context.filesDir, appInfo.applicationId + APK))
        }

    /**
     * appInfo is not used; only the download item is handed to the DownloadManager.
     */
    override fun downloadApp(appInfo: AppInfo, downloadItem: DownloadItem) = DownloadManager.get().download(downloadItem)

    private companion object {
        const val APK = ".apk"
    }
}
