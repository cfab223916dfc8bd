package com.bralevo.utils

import java.io.InputStream
import kotlin.jvm.JvmStatic

object IoUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    @JvmStatic
    fun readStream(stream: InputStream): String {
        // use closes the stream even when reading throws.
        return stream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
