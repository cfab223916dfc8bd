/*
 * Serves the asset config files over a local HTTP server, downloads one of them through
 * DownloadManager into a temporary folder, and checks two things: the state changes reported to a
 * listener, and the saved file's content. The listener puts each state into a blocking queue from
 * whichever thread reports it, so the test thread reads them in order with a timeout.
 */
package com.bralevo.middle.downloadmanager

import com.bralevo.configserver.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

class DownloadManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun downloadGoesThroughQueueToDownloadedWithTheFile() {
        ConfigServer(File("src/main/assets/configs")).use { server ->
            val states = LinkedBlockingQueue<DownloadItem.State>()
            DownloadManager.init(null)
            // The listener is added before download is called, so the first change, InQueue, is
            // captured. onFailed rethrows the reported exception instead of recording a state.
            DownloadManager.get().addListener(object : DownloadService.DownloadServiceListener {
                override fun onProgress(downloadItem: DownloadItem, downloadedSize: Long, totalSize: Long) = Unit
                override fun stateChanged(downloadItem: DownloadItem) = states.put(downloadItem.state)
                override fun onFailed(downloadItem: DownloadItem, exception: Exception) = throw exception
            })
            val destination = File(folder.root, "load.php")
            DownloadManager.get().download(DownloadItemProvider.get().forSimpleUrl(server.url + "load.php", destination))

            // Each poll waits up to 5 seconds and yields null on timeout, so a state that never
            // comes shows up as a null in the compared list rather than as a hang.
            assertEquals(listOf(DownloadItem.State.InQueue, DownloadItem.State.Downloading, DownloadItem.State.Downloaded),
                List(3) { states.poll(5, SECONDS) })
            assertEquals(File("src/main/assets/configs/load.php").readText(), destination.readText())
        }
    }
}
