package com.bralevo.middle.configmanager

import java.io.FileNotFoundException

/**
 * Loads files from the file cache only.
 */
class CacheFilesLoaderImpl(private val fileCache: FileCache) : FilesLoader {
    override fun loadFile(url: String): String = fileCache.get(url) ?: throw FileNotFoundException("Not cached: $url")
}
