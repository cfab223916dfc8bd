package com.bralevo.middle.moreapps

import android.content.Context
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.model.AppInfo

/**
 * The licensee's other apps, offered in the lobby's menu.
 */
interface MoreAppsModel {
    fun getMoreApps(): rx.Observable<List<AppInfo>>
    fun downloadApp(appInfo: AppInfo, downloadItem: DownloadItem?)
    fun downloadItemForApp(context: Context, appInfo: AppInfo): rx.Observable<DownloadItem>
}
