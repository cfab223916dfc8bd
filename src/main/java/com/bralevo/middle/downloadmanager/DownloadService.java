package com.bralevo.middle.downloadmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads items one at a time into a ".part" file beside the destination, resuming a paused one
 * from where it stopped (HTTP range), and renames it to the destination when complete.
 */
public class DownloadService {

    /**
     * Hears the downloads, on the download thread.
     */
    public interface DownloadServiceListener {
        void onProgress(DownloadItem downloadItem, long downloadedSize, long totalSize);

        void stateChanged(DownloadItem downloadItem);

        void onFailed(DownloadItem downloadItem, Exception exception);
    }

    private static final int BUFFER_SIZE = 16 * 1024;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<DownloadServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> pausing = ConcurrentHashMap.newKeySet();

    static File partFile(DownloadItem item) {
        return new File(item.getDestination().getPath() + ".part");
    }

    void addListener(DownloadServiceListener listener) {
        listeners.add(listener);
    }

    void removeListener(DownloadServiceListener listener) {
        listeners.remove(listener);
    }

    void download(DownloadItem item) {
        if (item.getState() == DownloadItem.State.InQueue || item.getState() == DownloadItem.State.Downloading) {
            return;
        }
        pausing.remove(item.getId());
        setState(item, DownloadItem.State.InQueue);
        executor.execute(() -> run(item));
    }

    void pause(DownloadItem item) {
        pausing.add(item.getId());
        if (item.getState() == DownloadItem.State.InQueue) {
            setState(item, DownloadItem.State.Paused);
        }
    }

    private void run(DownloadItem item) {
        if (pausing.remove(item.getId()) || item.getState() != DownloadItem.State.InQueue) {
            return;
        }
        File part = partFile(item);
        part.getParentFile().mkdirs();
        long done = part.length();
        setState(item, DownloadItem.State.Downloading);
        Request request = new Request.Builder().url(item.getUrl()).header("Range", "bytes=" + done + "-").build();
        try (Response response = DownloadItemProvider.get().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download of " + item.getUrl() + " answered " + response.code());
            }
            // A server that ignores the range sends the whole file again.
            boolean resumed = response.code() == 206;
            if (!resumed) {
                done = 0;
            }
            long total = done + body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (pausing.remove(item.getId())) {
                        setState(item, DownloadItem.State.Paused);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    item.setProgress(done, total);
                    for (DownloadServiceListener listener : listeners) {
                        listener.onProgress(item, done, total);
                    }
                }
            }
            if (!part.renameTo(item.getDestination())) {
                throw new IOException("Cannot move the download to " + item.getDestination());
            }
            setState(item, DownloadItem.State.Downloaded);
        } catch (IOException e) {
            item.setState(DownloadItem.State.Failed);
            for (DownloadServiceListener listener : listeners) {
                listener.onFailed(item, e);
            }
        }
    }

    private void setState(DownloadItem item, DownloadItem.State state) {
        item.setState(state);
        for (DownloadServiceListener listener : listeners) {
            listener.stateChanged(item);
        }
    }
}
