package com.bralevo.middle.configmanager

/**
 * Replaces the references in a config JSON text by the values they point at.
 */
interface JsonReferencesProcessor {
    fun processReferences(json: String): String
}
