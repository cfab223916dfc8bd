/*
 * Shows the supported languages with an OK button and a header whose title follows the current
 * choice. The adapter is built in onCreate, before any view exists, so a saved selection index can
 * be restored early, and the presenter later fills it through showLanguages. Row taps reach
 * onLanguageSelected through the adapter's listener, while the OK button hands the adapter's
 * current language to the presenter. The selection index is written back in onSaveInstanceState.
 */
package com.bralevo.unified.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralevo.middle.language.Language
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.utils.StyleHelper

class LanguageSelectorFragment : HeaderFragment<LanguageSelectorContract.Presenter, LanguageSelectorContract.Navigator>(),
    LanguageSelectorContract.View, LanguagesAdapter.LanguageSelectedListener {

    companion object {
        fun newInstance() : LanguageSelectorFragment {
            return LanguageSelectorFragment.Builder().build()
        }
    }

    private lateinit var languagesAdapter: LanguagesAdapter

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val styles: LobbyCommonStyles = middle.repository.commonStyles
        // Row style comes from the screen style under configType; the adapter keeps it and passes
        // it to each row it creates.
        languagesAdapter = LanguagesAdapter(styles.requireConfigStyle(configType).getContentStyle("language_item_:language_item"), this)
        // Only the index is restored here; the listener fires for it once setLanguages supplies a
        // list long enough to contain it.
        savedInstanceState?.let { languagesAdapter.restoreState(it) }
    }

    override fun createPresenter(
        savedInstanceState: Bundle?
    ): LanguageSelectorPresenter = LanguageSelectorPresenter(this, requireNotNull(navigator) as LanguageSelectorContract.Navigator, middle)

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_language_selector, container, false)

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val style: Style = middle.lobbyRepository.commonStyles.requireConfigStyle(configType)
        StyleHelper.applyViewStyle(view, style)
        headerView.addMode(1)
        val recyclerView: RecyclerView = requireViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = languagesAdapter
        val okBtn: Button = requireViewById(R.id.ok_btn)
        okBtn.setOnClickListener { v: View? ->
            presenter?.selectLanguageClicked(
                languagesAdapter.getSelectedLanguage()
            )
        }
        StyleHelper.applyButtonStyle(okBtn, style.getContentStyle("button:ok_button"), true)
    }

    @Override
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        languagesAdapter.saveState(outState)
    }

    override fun showLanguages(languages: MutableList<Language>) {
        languagesAdapter.setLanguages(languages)
    }

    class Builder : HeaderFragment.Builder<LanguageSelectorFragment>() {
        override fun createFragment(): LanguageSelectorFragment = LanguageSelectorFragment()
    }

    override val configType: String get() = "screen_language:language_selector"

    override fun onLanguageSelected(languageIso: String) {
        // The title is looked up by the chosen row's iso code, so it changes each time the adapter
        // reports a selection.
        headerView.setTitle(I18N.get().getChooseLanguageTitle(languageIso))
    }

}
