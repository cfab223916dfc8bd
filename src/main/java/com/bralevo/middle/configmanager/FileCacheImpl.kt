package com.bralevo.middle.configmanager

import android.content.Context
import java.io.File
import java.security.MessageDigest

/**
 * Keeps each URL's content in a file of its own, named by the URL's hash, under the app's files
 * folder [name].
 */
class FileCacheImpl(context: Context, name: String) : FileCache {

    private val folder = File(context.filesDir, name)

    override fun put(url: String, content: String) {
        folder.mkdirs()
        fileOf(url).writeText(content)
    }

    override fun get(url: String): String? = fileOf(url).takeIf { it.isFile }?.readText()

    private fun fileOf(url: String) = File(folder,
        MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) })
}
