/*
 * Builds, once per view holder, a padded FrameLayout holding a single-line EditText; there is no
 * bind step. The keyboard's search action sends the field's current text to
 * OnSearchListener.onSearch.
 */
package com.bralevo.unified.main.search

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.main.OnSearchListener
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

/**
 * A search field in the list; the keyboard's search action searches for its text.
 */
class SearchSection(context: Context, private val listener: OnSearchListener, private val style: Style) :
    SingleRowSection<SearchSection.ViewHolder>(context) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val container = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 8 dp on every side, converted to pixels for the screen's density.
            val padding = AndroidUtils.dpToPixels(parent.context, 8)
            setPadding(padding, padding, padding, padding)
        }
        val field = EditText(parent.context).apply {
            hint = I18N["LOBBY_SEARCH_HINT"]
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            isSingleLine = true
        }
        container.addView(field, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        StyleHelper.applyViewStyle(container, style)
        // The field is styled only when a textfield:field content style exists; the container gets
        // the section style either way.
        style.getContentStyle("textfield:field")?.let { StyleHelper.applyTextFieldStyle(field, it) }
        // Returning true marks the search action as handled. Any other action returns false, which
        // leaves it to the default handling.
        field.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener.onSearch(view.text.toString())
                true
            } else {
                false
            }
        }
        return ViewHolder(container)
    }

    class ViewHolder(itemView: android.view.View) : BaseViewHolder(itemView)
}
