/*
 * Shows the GameListInteractor filters in a dialog: a title, then a ViewPager of tiles from
 * TileAdapter, styled by the style whose id comes in the fragment arguments. Tapping a tile calls
 * toggleFilter, which flips the shared filter map and republishes the game list. refresh pushes
 * the map's current values back into the adapter.
 */
package com.bralevo.unified.main.gamelist.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.main.gamelist.GameListInteractor
import com.bralevo.unified.utils.StyleHelper

/**
 * The game filters as pages of tiles; a tap on a tile chooses it or takes it back at once.
 */
class FilterDialog : DialogFragment() {

    /**
     * Null until onCreateView runs, so refresh does nothing before then.
     */
    private var adapter: TileAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // An unknown or absent style id falls back to a default Style, so a style can always be
        // applied.
        val style = (requireActivity().application as LobbyApplication).middleLayer.lobbyRepository
                .styles[requireArguments().getString(ARG_STYLE_ID)] ?: com.bralevo.middle.model.config.lobby.style.Style()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(context).apply { text = I18N["LOBBY_FILTERS_TITLE"] })
        val pager = ViewPager(context)
        // The adapter gets the shared filter map itself, not a snapshot, and its tap callback
        // changes that same map.
        adapter = TileAdapter(GameListInteractor.filters, context, style) { GameListInteractor.toggleFilter(it) }
        pager.adapter = adapter
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(com.bralevo.unified.R.dimen.filter_dialog_height))
        StyleHelper.applyViewStyle(root, style)
        return root
    }

    /**
     * Shows the filters' current choice again.
     */
    fun refresh() {
        GameListInteractor.filters.forEach { (rule, selected) -> adapter?.updateContent(rule, selected) }
    }

    companion object {
        private const val ARG_STYLE_ID = "style_id"

        /**
         * Create the dialog here rather than through the constructor, so the style id goes into
         * the arguments that onCreateView reads.
         */
        fun newInstance(styleId: String?) = FilterDialog().apply {
            arguments = Bundle().apply { putString(ARG_STYLE_ID, styleId) }
        }
    }
}
