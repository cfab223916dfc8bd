/*
 * Groups the language screen's view, presenter and navigator: the view lists languages, the
 * presenter hears which one was tapped, and the navigator restarts from the splash screen, with
 * the header calls inherited.
 */
package com.bralevo.unified.language

import com.bralevo.middle.language.Language
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface LanguageSelectorContract {
    interface View : IView {
        fun showLanguages(languages: MutableList<Language>)
    }

    interface Navigator : HeaderContract.Navigator {
        /**
         * Starts the app again in the chosen language.
         */
        fun startSplashScreen()
    }

    interface Presenter : HeaderContract.Presenter {
        fun selectLanguageClicked(language: Language)
    }
}
