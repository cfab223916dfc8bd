package com.bralevo.middle.configmanager

/**
 * Keeps the last loaded content of each URL, for loading offline.
 */
interface FileCache {
    fun put(url: String, content: String)

    /**
     * Null when nothing was kept for the URL.
     */
    fun get(url: String): String?
}
