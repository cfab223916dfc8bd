package com.bralevo.middle.moreapps

import android.content.Context
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.model.AppInfo
import rx.Observable

/**
 * The licensee's other apps, offered in the lobby's menu.
 */
interface MoreAppsModel {
    fun getMoreApps(): Observable<List<AppInfo>>

    /**
     * The app's download (its APK), with whether the app is installed looked up.
     */
    fun downloadItemForApp(context: Context, appInfo: AppInfo): Observable<DownloadItem>

    /**
     * Starts the download of the item that downloadItemForApp gave for the same app.
     */
    fun downloadApp(appInfo: AppInfo, downloadItem: DownloadItem)
}
