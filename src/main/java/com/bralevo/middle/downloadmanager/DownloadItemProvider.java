package com.bralevo.middle.downloadmanager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * The app's download items, one per URL, and the HTTP client they download with.
 */
public class DownloadItemProvider {

    private static final DownloadItemProvider INSTANCE = new DownloadItemProvider();

    private final Map<String, DownloadItem> items = new ConcurrentHashMap<>();
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadItemProvider get() {
        return INSTANCE;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The item downloading url to destination; already downloaded when the file is there.
     */
    public DownloadItem forSimpleUrl(String url, File destination) {
        return items.computeIfAbsent(url, id -> new DownloadItem(id, url, destination));
    }

    /**
     * Forgets the item, and its partly downloaded file.
     */
    public void cleanUp(String id) {
        DownloadItem item = items.remove(id);
        if (item != null) {
            DownloadService.partFile(item).delete();
        }
    }
}
