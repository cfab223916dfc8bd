package com.bralevo.middle.configmanager

/**
 * Merges a diff JSON text into a base one.
 */
interface JsonMerger {
    fun merge(base: String, diff: String): String
}
