/*
 * A header holding only a search field: the keyboard's search action passes the field's text to
 * the OnSearchListener, and applyStyle styles the field and collapses the surrounding app bar.
 * User-state and separator calls do nothing here.
 */
package com.bralevo.unified.header.subheader

import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.ngm.nativeclient.luckydragon.mistral88.R
import com.bralevo.unified.main.OnSearchListener
import com.bralevo.unified.utils.StyleHelper

class SearchHeaderViewHolder (headerView: View, searchListener: OnSearchListener) : HeaderViewHolder(headerView) {
    /**
     * Stays null if the layout has no searchView id, in which case styling and search handling are
     * skipped.
     */
    internal var searchView: EditText? = null

    override fun setUserState(viewParent: ViewParent, middleLayer: MiddleLayer) {
        // do nothing
    }

    override fun hideSeparator() {}

    override fun setInitialState() {}

    override fun applyStyle(viewParent: ViewParent, style: Style) {
        super.applyStyle(viewParent, style)
        StyleHelper.applyBackground(headerView, style)
        searchView?.let {
            StyleHelper.applyTextFieldStyle(it, style.getContentStyle(SEARCH_FIELD))
        }
        if (viewParent is AppBarLayout) {
            // Collapsing here is the opposite of the login header, which expands the bar.
            viewParent.setExpanded(false)
        }
    }

    init {
        searchView = headerView.findViewById(R.id.searchView)
        // Returning true consumes the search action; returning false leaves other editor actions
        // to default handling.
        searchView?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchListener.onSearch(searchView?.text.toString())
                true
            } else {
                false
            }
        }
    }
}
