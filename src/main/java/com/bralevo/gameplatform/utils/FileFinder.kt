package com.bralevo.gameplatform.utils

import java.io.File

/**
 * A class that used to recursively find a file in some directory.
 * Skips all files recursively, which path contains any of the string parts, provided in 'exclude' list.
 */
class FileFinder {

    /**
     * Holds the first match; it stays set across calls until clear() is called, so a later search
     * with no match returns the earlier result.
     */
    private var resultFile: File? = null
    private var exclude: List<String>? = null

    /**
     * Walks through the directory recursively to find the file.
     */
    fun findFileInDir(dir: File, fileName: String, exclude: List<String>? = null): File? {
        this.exclude = exclude
        findFile(dir, fileName)
        return resultFile
    }

    private fun findFile(file: File, fileName: String) {
        if (!file.isDirectory && fileName == file.name) {
            val path = file.absolutePath
            // A match is accepted when there is no exclude list or when its absolute path contains
            // none of the excluded substrings.
            if (exclude?.none { path.contains(it) } != false) {
                resultFile = file
                return
            }
        }

        if (file.isDirectory) {
            // The search keeps walking after a match, so the last accepted file in listing order
            // overwrites earlier ones. listFiles() returns null for an unreadable directory, and
            // the !! turns that into an exception.
            file.listFiles()!!.forEach {
                findFile(it, fileName)
            }
        }
    }

    /**
     * Resets the stored result and exclude list so the next search starts clean.
     */
    fun clear() {
        resultFile = null
        exclude = null
    }
}
