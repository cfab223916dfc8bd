package com.bralevo.middle.language

import android.content.Context
import com.bralevo.middle.data.Repository

/**
 * The app's languages from the licensee config, the user's choice among them, and the language
 * codes each kind of request uses.
 */
interface LanguageManager {
    fun getSelectedLanguage(): Language?

    fun setRepository(repository: Repository)

    fun hasRepository(): Boolean

    fun getSupportedLanguages(): List<Language>

    fun selectLanguage(language: Language)

    fun languageSelectorEnabled(): Boolean

    fun languageSelected(): Boolean

    fun getDefaultLanguage(): Language

    fun getLocalizedLanguage(context: Context): Language

    /**
     * The supported language matching the device locale with its country ("en_GB"), if any.
     */
    fun getLanguageWithCountryCode(context: Context): String?

    fun getLanguageForJsonRequest(context: Context): String

    fun getLanguageForUrlRequest(context: Context): String

    fun getLanguageForUrlTemplate(context: Context): String

    fun getLanguageForEzPush(context: Context): String
}
