/*
 * A single-row list section for one game tour, built in code: a horizontal row with a title taking
 * the spare width and an info label at its end. The row style sets the background and, if it holds
 * a title label style, the title's look. Taps go to the listener: a tap on the row passes the
 * tour, while a tap on the info label only asks for the explanation.
 */
package com.bralevo.unified.gametour

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

/**
 * A game tour's row: a tap starts the tour, its info button explains what a tour is.
 */
class GameTourSection(
        context: Context,
        private val gameTour: GameTourModel,
        private val listener: OnItemClickListener,
        private val style: Style
) : SingleRowSection<GameTourSection.ViewHolder>(context) {

    interface OnItemClickListener {
        fun onClick(gameTour: GameTourModel)
        fun showGameTourInfo()
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        // One padding value is used on all four sides of the row.
        val padding = AndroidUtils.dpToPixels(parent.context, 8)
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(parent.context).apply { text = I18N["LOBBY_GAME_TOUR_TITLE"] }
        val info = TextView(parent.context).apply { text = I18N["LOBBY_GAME_TOUR_INFO"] }
        // Width 0 with weight 1 gives the title all the width the info label doesn't use, which
        // pushes the label to the end.
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(info)
        StyleHelper.applyViewStyle(row, style)
        // The title style is optional; without it the title keeps its default look.
        style.getContentStyle("label:title")?.let { StyleHelper.applyLabelStyle(title, it) }
        row.setOnClickListener { listener.onClick(gameTour) }
        // The info label has its own click listener, so a tap on it is consumed there and doesn't
        // also start the tour.
        info.setOnClickListener { listener.showGameTourInfo() }
        return ViewHolder(row)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
