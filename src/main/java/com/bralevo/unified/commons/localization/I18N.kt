package com.bralevo.unified.commons.localization

import org.json.JSONObject

/**
 * The app's translations, loaded from the config's translation files: flat JSON objects of key to
 * text, one common and one licensee file for the current language and for the default language.
 * A key is looked up in the licensee file of the current language, then the common one, then the
 * licensee and common default files; a key found nowhere is returned as it is.
 */
class I18N private constructor() {

    var currentLocale: String = ""
        private set

    var isInitialized = false
        private set

    private var locale: Map<String, String> = emptyMap()
    private var default: Map<String, String> = emptyMap()
    private var licenseeLocale: Map<String, String> = emptyMap()
    private var licenseeDefault: Map<String, String> = emptyMap()

    /**
     * Only this call marks the translations initialized; setLicenseeFiles does not. A null or
     * blank file leaves that level empty, so its lookups fall through to the next level.
     */
    fun setFiles(isoCode: String, localeFile: String?, defaultFile: String?) {
        locale = parse(localeFile)
        default = parse(defaultFile)
        currentLocale = isoCode
        isInitialized = true
    }

    /**
     * May be called before or after setFiles; until then the licensee levels are empty and are
     * passed over.
     */
    fun setLicenseeFiles(localeFile: String?, defaultFile: String?) {
        licenseeLocale = parse(localeFile)
        licenseeDefault = parse(defaultFile)
    }

    private fun translate(key: String?): String {
        // A null key gives an empty string, not the word "null".
        if (key == null) return ""
        return licenseeLocale[key] ?: locale[key] ?: licenseeDefault[key] ?: default[key] ?: key
    }

    /**
     * uppercase() ignores the device locale, so "de" always looks up LOBBY_LANGUAGE_DE.
     */
    fun getLanguageTitle(isoCode: String): String = translate("LOBBY_LANGUAGE_" + isoCode.uppercase())

    /** The "choose language" title in the given language, which every translation file holds. */
    fun getChooseLanguageTitle(isoCode: String): String = translate("LOBBY_CHOOSE_LANGUAGE_" + isoCode.uppercase())

    fun getGameType(gameType: String): String = translate("LOBBY_GAME_TYPE_" + gameType.uppercase())

    private fun parse(json: String?): Map<String, String> {
        // Malformed JSON makes JSONObject throw. Non-string values come back as text through
        // optString.
        if (json.isNullOrBlank()) return emptyMap()
        val obj = JSONObject(json)
        return obj.keys().asSequence().associateWith { obj.optString(it) }
    }

    companion object {
        private val instance = I18N()

        @JvmStatic
        fun get(): I18N = instance

        @JvmStatic
        operator fun get(key: String?): String = instance.translate(key)

        /** The text of the key with its format placeholders (%s, %1$s) filled from the arguments. */
        @JvmStatic
        fun getFormatted(key: String, vararg args: Any?): String = String.format(instance.translate(key), *args)
    }
}
