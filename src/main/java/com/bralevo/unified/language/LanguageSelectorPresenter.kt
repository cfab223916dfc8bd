/*
 * Connects the language screen to the middle layer. On each resume it sends the supported
 * languages to the view, and on confirmation it stores the chosen language and moves on to the
 * splash screen. All other header callbacks do nothing here.
 */
package com.bralevo.unified.language

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.language.Language
import com.bralevo.unified.header.HeaderPresenter

class LanguageSelectorPresenter(
    view: LanguageSelectorContract.View,
    navigator: LanguageSelectorContract.Navigator,
    private val middleLayer: MiddleLayer
) : HeaderPresenter<LanguageSelectorContract.View, LanguageSelectorContract.Navigator>(view, navigator), LanguageSelectorContract.Presenter {

    @Override
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the list is sent again each time; toMutableList gives the
        // view a mutable copy.
        view.showLanguages(middleLayer.languageManager.getSupportedLanguages().toMutableList())
    }

    @Override
    override fun selectLanguageClicked(language: Language) {
        // Selection and invalidation happen before navigation is requested; if navigator is null
        // the splash screen is not started, but the game download still runs.
        middleLayer.languageManager.selectLanguage(language)
        middleLayer.invalidate()
        navigator?.startSplashScreen()
        middleLayer.gameLayer.downloadGamesFromPreviousBuilds()
    }

    @Override
    override fun backButtonClicked() {
        // Nothing to do
    }

    @Override
    override fun onMenuButtonClicked() {
        // Nothing to do
    }

    @Override
    override fun depositButtonClicked() {
        // Nothing to do
    }

    @Override
    override fun headerClicked() {
        // Nothing to do
    }

    @Override
    override fun joinNowButtonClicked() {
        // Nothing to do
    }

    @Override
    override fun loginButtonClicked() {
        // Nothing to do
    }

    @Override
    override fun onSearchQueryEntered(query: String?) {
        // Nothing to do
    }
}
