package com.bralevo.middle.configmanager

/**
 * Keeps every file loaded online in the file cache, so it can be loaded again offline.
 */
class FilesLoaderCachingInterceptor : OnlineFilesLoaderImpl.Interceptor {
    override fun onFileLoaded(url: String, content: String, fileCache: FileCache) = fileCache.put(url, content)
}
