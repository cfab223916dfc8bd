package com.bralevo.unified.commons.localization

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class I18NTest {

    @Test
    fun looksUpTranslationsAsTheConfigLoadsThem() {
        // As ConfigManager.loadTranslations hands them over: common files, then licensee files.
        I18N.get().setFiles("de", """{"LOBBY_POPUP_OK":"OK!","LOBBY_GAME_SWITCH_SWIPE_FORMAT":"Weiter zu %s"}""",
            """{"LOBBY_POPUP_OK":"OK","LOBBY_POPUP_NO":"No","LOBBY_LANGUAGE_DE":"German"}""")
        // Only the licensee's default file is given here; the null is for the current language's
        // licensee file.
        I18N.get().setLicenseeFiles(null, """{"LOBBY_POPUP_NO":"Nope","LOBBY_POPUP_OK":"Fine"}""")

        assertTrue(I18N.get().isInitialized)
        assertEquals("de", I18N.get().currentLocale)
        // The current language wins over the licensee's default file; the licensee file wins over the common one.
        assertEquals("OK!", I18N["LOBBY_POPUP_OK"])
        assertEquals("Nope", I18N.get("LOBBY_POPUP_NO"))
        // The title is looked up by the language's key, which here only the common file holds.
        assertEquals("German", I18N.get().getLanguageTitle("de"))
        // A missing key comes back as it is, a null one as empty text.
        assertEquals("LOBBY_NO_SUCH_KEY", I18N["LOBBY_NO_SUCH_KEY"])
        assertEquals("", I18N.get(null))
        // The argument fills the %s in the format text.
        assertEquals("Weiter zu Book of Ra", I18N.getFormatted("LOBBY_GAME_SWITCH_SWIPE_FORMAT", "Book of Ra"))
    }
}
