/*
 * Turns Android Locale objects into language codes and reads licensee language settings by
 * reflection from a BuildConfig class. For Chinese, the region is checked first, then the script,
 * and anything else falls back to the simplified code. Other languages pass through a small
 * remapping table. Licensee settings are looked up by field name, and a lookup failure yields
 * null.
 */
package com.bralevo.utils

import android.os.Build
import android.text.TextUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

object LanguageUtils {
    private const val DEFAULT_LANGUAGE = "licensee_default_language"
    private const val SUPPORTED_LANGUAGE = "licensee_supported_language"
    private const val CHINESE_LANGUAGE_CODE = "zh"
    private const val TRADITIONAL_CHINESE_LANGUAGE_CODE = "ch"
    private const val SIMPLIFIED_CHINESE_LANGUAGE_CODE = "zh-cn"
    private const val SIMPLIFIED_CHINESE_SCRIPT = "Hans"
    private const val TRADITIONAL_CHINESE_SCRIPT = "Hant"
    private val TRADITIONAL_CHINESE_REGION_LIST = listOf("TW", "HK", "MO")

    /**
     * Languages missing from this table pass through getLanguageCodeForLocale unchanged, so "nb"
     * becomes "no" and "fr" stays "fr".
     */
    private val languageMapping = object : HashMap<String, String>() {
        init {
            put("nb", "no")
        }
    }

    @JvmStatic
    fun isChineseLanguage(locale: Locale): Boolean {
        return CHINESE_LANGUAGE_CODE.equals(locale.language, ignoreCase = true)
    }

    @JvmStatic
    fun getChineseLanguageCode(locale: Locale): String {
        // Region is checked before script, so zh-TW written in Hans script still returns the
        // traditional code.
        if (!TextUtils.isEmpty(locale.country) &&
            TRADITIONAL_CHINESE_REGION_LIST.contains(locale.country.uppercase(Locale.getDefault()))
        ) {
            return TRADITIONAL_CHINESE_LANGUAGE_CODE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(locale.script)) {
            when (locale.script) {
                SIMPLIFIED_CHINESE_SCRIPT -> {
                    return SIMPLIFIED_CHINESE_LANGUAGE_CODE
                }

                TRADITIONAL_CHINESE_SCRIPT -> {
                    return TRADITIONAL_CHINESE_LANGUAGE_CODE
                }
            }
        }
        return SIMPLIFIED_CHINESE_LANGUAGE_CODE
    }

    @JvmStatic
    fun getLanguageCodeForLocale(locale: Locale): String? {
        return if (languageMapping[locale.language] != null) languageMapping[locale.language] else locale.language
    }

    @JvmStatic
    fun getLanguageForLicensee(): String? {
        return getBuildConfigValue(DEFAULT_LANGUAGE) as String?
    }

    @JvmStatic
    fun getSupportedLanguageForLicensee(): List<String>? {
        val languageList = getBuildConfigValue(SUPPORTED_LANGUAGE) as String?
        return languageList?.split(",")
    }

    /**
     * Reads a public static field by name. A missing class, a missing field or a blocked access
     * returns null rather than throwing.
     */
    private fun getBuildConfigValue(fieldName: String): Any? {
        return try {
            val clazz = Class.forName("com.bralevo.unified.BuildConfig")
            val field = clazz.getField(fieldName)
            field[null]
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: NoSuchFieldException) {
            null
        } catch (e: IllegalAccessException) {
            null
        }
    }
}
