package com.bralevo.middle.configmanager

import io.reactivex.Single

/**
 * Loads text files (configs, translations, scripts) by URL.
 */
interface FilesLoader {

    /**
     * Blocks until the file is loaded; throws when it can't be.
     */
    fun loadFile(url: String): String

    fun loadFileSingle(url: String): Single<String> = Single.fromCallable { loadFile(url) }
}
