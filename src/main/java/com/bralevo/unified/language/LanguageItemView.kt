/*
 * Renders one row of the language list: an icon, a localized title and a selection marker.
 * newInstance inflates the row and stores its style, onFinishInflate binds the three child views,
 * and update fills them for one Language on each bind. The stored style is shared state that
 * update reads again to pick the per-language icon style, so rows made through newInstance have it
 * before their first update.
 */
package com.bralevo.unified.language

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralevo.middle.language.Language
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper

class LanguageItemView : LinearLayout {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, style: Style?): LanguageItemView {
            // The cast requires the root of view_language_item to be this class; any other root
            // throws ClassCastException.
            val view = LayoutInflater.from(context).inflate(R.layout.view_language_item, parent, false) as LanguageItemView
            view.applyStyle(style)
            return view
        }
    }

    private lateinit var icon: ImageView
    private lateinit var selectedIcon: ImageView
    private lateinit var title: TextView
    private var language: Language? = null
    private var style: Style? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes)

    @Override
    override fun onFinishInflate() {
        super.onFinishInflate()
        icon = findViewById(R.id.languageIcon)
        title = findViewById(R.id.languageTitle)
        selectedIcon = findViewById(R.id.selectIcon)
    }

    fun update(language: Language, selected: Boolean) {
        this.language = language
        // The icon style is keyed per language, so isoCode "en" looks up "imageview:en"; with no
        // style, null is passed to the helper.
        StyleHelper.applyImageStyle(icon, style?.getContentStyle("imageview:" + language.isoCode))
        title.text = I18N.get().getLanguageTitle(language.isoCode)
        title.isActivated = selected
        selectedIcon.isSelected = selected
    }

    private fun applyStyle(style: Style?) {
        this.style = style
        StyleHelper.applyLabelStyle(title, style?.getContentStyle("label:title"))
        StyleHelper.applyButtonStyle(selectedIcon, style?.getContentStyle("button:selected_icon"))
    }


}
