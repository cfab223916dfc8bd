package com.bralevo.unified

import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.model.AppInfo
import com.bralevo.unified.utils.Logger
import rx.functions.Action1

/**
 * The download of an app a deep link asked for: started unless it is already downloaded.
 */
internal class DeepLinkDownloadCallback(
        private val appCallback: DeepLinkAppCallback,
        private val app: AppInfo
) : Action1<DownloadItem> {
    override fun call(downloadItem: DownloadItem) {
        Logger.d("DeepLinkDownloadCallback", "download of ${app.applicationId}: ${downloadItem.state}")
        // Any state other than Downloaded is handed to the download manager; a downloaded app is
        // left as it is.
        if (downloadItem.state !== DownloadItem.State.Downloaded) {
            DownloadManager.get().download(downloadItem)
        }
    }
}
