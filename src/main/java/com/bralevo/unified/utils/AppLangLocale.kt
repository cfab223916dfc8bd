package com.bralevo.unified.utils

import android.content.Context
import com.bralevo.unified.commons.localization.I18N
import java.util.Locale

/**
 * The locale of the language the app shows: the language of the loaded translations, or the
 * device's locale before they are loaded.
 */
fun Context.getAppLangLocale(): Locale =
    if (I18N.get().isInitialized) Locale(I18N.get().currentLocale) else resources.configuration.locales[0]
