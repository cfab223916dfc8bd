package com.bralevo.middle.downloadmanager;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A file to download from a URL, where it goes, and how far it got.
 */
public class DownloadItem {

    public enum State { Non, InQueue, Downloading, Paused, Downloaded, Canceled, Failed }

    private final String id;
    private final String url;
    private final File destination;
    private volatile State state;
    private volatile long downloadedSize;
    private volatile long totalSize;

    DownloadItem(String id, String url, File destination) {
        this.id = id;
        this.url = url;
        this.destination = destination;
        this.state = destination.exists() ? State.Downloaded : State.Non;
        this.downloadedSize = destination.exists() ? destination.length() : DownloadService.partFile(this).length();
        this.totalSize = destination.exists() ? downloadedSize : 0;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public File getDestination() {
        return destination;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    /**
     * The bytes downloaded so far, of {@link #getTotalSize()} (0 until the download answered).
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    void setProgress(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    /**
     * The files the item downloads to.
     */
    public List<File> getFiles() {
        return Collections.singletonList(destination);
    }

    public int getDownloadedFilesCount() {
        return state == State.Downloaded ? 1 : 0;
    }
}
