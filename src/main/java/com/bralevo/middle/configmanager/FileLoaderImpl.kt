package com.bralevo.middle.configmanager

import com.bralevo.unified.utils.Logger

/**
 * Loads a file online and, when that fails, from the offline loader; the online error is thrown
 * when both fail.
 */
class FileLoaderImpl(private val onlineLoader: FilesLoader, private val offlineLoader: FilesLoader) : FilesLoader {
    override fun loadFile(url: String): String =
        try {
            onlineLoader.loadFile(url)
        } catch (e: Exception) {
            Logger.w("Loading $url online failed (${e.message}), trying offline")
            try {
                offlineLoader.loadFile(url)
            } catch (offlineError: Exception) {
                throw e
            }
        }
}
