/*
 * Holds the licensee's supported languages and the user's chosen one, and maps the effective
 * language to the codes that different requests expect. setRepository must run first, because it
 * builds the language list and map and restores the saved choice, and other lookups read the
 * repository's configs. The choice is persisted in Settings under SelectedAppLanguage.
 */
package com.bralevo.middle.language

import android.content.Context
import com.bralevo.middle.data.Repository
import com.bralevo.middle.settings.Settings

class LanguageManagerIml(private val settings: Settings) : LanguageManager {

    private var selectedLanguage: Language? = null

    /**
     * Keyed by ISO code. A duplicate code in the config leaves two entries in the list, but only
     * the last one in the map.
     */
    private val languagesMap: MutableMap<String, Language> = HashMap()
    private val languages: MutableList<Language> = ArrayList()

    private lateinit var repository: Repository;

    override fun getSelectedLanguage(): Language? {
        return selectedLanguage
    }

    override fun setRepository(repository: Repository) {
        this.repository = repository
        initLanguages()
    }

    /**
     * Until setRepository runs, any method that reads repository throws
     * UninitializedPropertyAccessException.
     */
    override fun hasRepository(): Boolean = this::repository.isInitialized

    private fun initLanguages() {
        val languages = repository.configs.licenseeSettings.language.supportedLanguages
        this.languages.clear()
        languagesMap.clear()
        for (iso in languages) {
            val language = Language(iso)
            this.languages.add(language)
            languagesMap[iso] = language
        }
        val selectedCode = settings.getCustomString(SELECTED_APP_LANGUAGE)
        // A saved code that is no longer in the supported list leaves selectedLanguage null.
        selectedLanguage = selectedCode?.let { languagesMap[selectedCode] }
    }

    override fun getSupportedLanguages(): List<Language> {
        // Returns the internal list itself, so a later setRepository clears and refills what
        // callers hold.
        return languages
    }

    override fun selectLanguage(language: Language) {
        selectedLanguage = language
        // Stores the language as given, without checking that it is among the supported ones.
        settings.setCustomValue(SELECTED_APP_LANGUAGE, language.isoCode)
    }

    override fun languageSelectorEnabled(): Boolean = repository.configs.licenseeSettings.language.isLanguageSelectorEnabled

    override fun languageSelected(): Boolean = selectedLanguage != null

    override fun getDefaultLanguage(): Language {
        // The configured default code must be a supported language, otherwise !! throws
        // NullPointerException.
        return languagesMap[repository.configs.licenseeSettings.language.defaultLanguage]!!
    }

    override fun getLocalizedLanguage(context: Context): Language {
        // A stored choice only counts while the selector is enabled. Otherwise the device locale
        // decides, and its code must also be supported or !! throws.
        if (languageSelectorEnabled() && languageSelected()) {
            return selectedLanguage!!
        }
        val langCode = repository.configs.licenseeSettings.getLanguageForLocale(context)
        return languagesMap[langCode]!!
    }

    override fun getLanguageWithCountryCode(context: Context): String? {
        return repository.configs.licenseeSettings
                .getLanguageWithCountryCode(context.resources.configuration.locale)
    }

    override fun getLanguageForJsonRequest(context: Context): String {
        val selectedLanguage = getLocalizedLanguage(context)
        return getLangFromMap(selectedLanguage.isoCode, repository.languagesConfig.externalJsonMapping)
    }

    override fun getLanguageForUrlRequest(context: Context): String {
        val selectedLanguage = getLocalizedLanguage(context)
        return getLangFromMap(selectedLanguage.isoCode, repository.languagesConfig.urlRequestMapping)
    }

    override fun getLanguageForUrlTemplate(context: Context): String {
        val selectedLanguage = getLocalizedLanguage(context)
        return getLangFromMap(selectedLanguage.isoCode, repository.languagesConfig.urlTemplateMapping)
    }

    override fun getLanguageForEzPush(context: Context): String {
        val selectedLanguage = getLocalizedLanguage(context)
        return getLangFromMap(selectedLanguage.isoCode, repository.languagesConfig.ezPushMapping)
    }

    /**
     * Example: with the mapping {en: en-GB, default: en-US}, "en" gives "en-GB" and "de" gives
     * "en-US". Without a default entry, "de" is returned unchanged.
     */
    private fun getLangFromMap(langIso: String, langMap: Map<String, String>): String {
        return when {
            langMap.containsKey(langIso) -> checkNotNull(langMap[langIso]) { "" }
            langMap.containsKey(DEFAULT_LANG) -> checkNotNull(langMap[DEFAULT_LANG]) { "" }
            else -> langIso
        }
    }

    companion object {
        private const val DEFAULT_LANG = "default"
        const val SELECTED_APP_LANGUAGE = "SelectedAppLanguage"
    }
}
