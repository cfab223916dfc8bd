package com.bralevo.middle.downloadmanager;

import android.content.Context;

/**
 * Starts, pauses and reports the app's downloads; listeners hear each item's progress, state and
 * failure.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final DownloadService service = new DownloadService();

    public static void init(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
    }

    public static DownloadManager get() {
        return instance;
    }

    public void download(DownloadItem item) {
        service.download(item);
    }

    public void pauseDownload(DownloadItem item) {
        service.pause(item);
    }

    public void addListener(DownloadService.DownloadServiceListener listener) {
        service.addListener(listener);
    }

    public void removeListener(DownloadService.DownloadServiceListener listener) {
        service.removeListener(listener);
    }
}
