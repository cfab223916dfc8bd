package com.bralevo.middle.language

/**
 * A language the app supports, by its ISO code (for example "en").
 */
data class Language(val isoCode: String)
