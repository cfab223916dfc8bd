/*
 * Backs the language RecyclerView and owns which row is selected, held as an index into the list.
 * setLanguages and each row click redraw all rows and report the selected language's iso code to
 * the listener. The index survives recreation through saveState and restoreState, and it may be
 * restored before any list is set.
 */
package com.bralevo.unified.language

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bralevo.middle.language.Language
import com.bralevo.middle.model.config.lobby.style.Style

class LanguagesAdapter(private val itemStyle: Style?, private val listener: LanguageSelectedListener?) : RecyclerView.Adapter<LanguagesAdapter.ViewHolder>() {

    companion object {
        const val SELECTED_LANG = "selectedLang"
    }

    /**
     * lateinit: getSelectedLanguage and getItemCount need setLanguages to have run first.
     */
    private lateinit var languages: MutableList<Language>
    /**
     * Defaults to the first row until a click or restoreState changes it.
     */
    private var selectedLanguagePosition: Int = 0

    fun setLanguages(languages: MutableList<Language>) {
        this.languages = languages
        notifyDataSetChanged()
        fireLanguageSelected()
    }
    fun saveState(bundle: Bundle) {
        bundle.putInt(SELECTED_LANG, selectedLanguagePosition)
    }

    fun restoreState(bundle: Bundle?) {
        bundle?.let { selectedLanguagePosition = bundle.getInt(SELECTED_LANG, 0) }
    }

    fun getSelectedLanguage(): Language {
        return languages.get(selectedLanguagePosition)
    }


    class ViewHolder(val languageItemView: LanguageItemView) : RecyclerView.ViewHolder(languageItemView)
    interface LanguageSelectedListener {
        fun onLanguageSelected(languageIso: String)
    }

    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context: Context = parent.context
        val view = LanguageItemView.newInstance(context, parent, itemStyle)
        return ViewHolder(view)
    }

    @Override
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.languageItemView.update(languages.get(position), position == selectedLanguagePosition)
        holder.languageItemView.setOnClickListener { v: View? ->
            selectedLanguagePosition = holder.adapterPosition
            // Every row is rebound, so the old selection loses its marker and the new one gains
            // it.
            notifyDataSetChanged()
            fireLanguageSelected()
        }
    }

    @Override
    override fun getItemCount(): Int {
        return languages.size
    }

    private fun fireLanguageSelected() {
        // This guards restored or stale indices: for example, index 3 with 2 languages, or -1,
        // sends no callback.
        if (languages.size > selectedLanguagePosition && selectedLanguagePosition >= 0) {
            listener?.onLanguageSelected(languages.get(selectedLanguagePosition).isoCode)
        }
    }
}
