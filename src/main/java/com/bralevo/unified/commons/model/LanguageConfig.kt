/*
 * Gson-mapped language settings: a selector switch, a list of supported language strings (empty by
 * default) and an optional default language.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class LanguageConfig(
    @SerializedName("language_selector_enabled") val isLanguageSelectorEnabled: Boolean = false,
    @SerializedName("supported_languages") val supportedLanguages: List<String> = emptyList(),
    @SerializedName("default_language") val defaultLanguage: String? = null
)
