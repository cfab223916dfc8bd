/*
 * A single-row section holding a titled header over a nested horizontal RecyclerView of game
 * tiles. The view holder styles the header and attaches GamesAdapter once. GamesAdapter asks
 * itemViewFactory for one tile per game, each as wide as the screen width divided by columns. The
 * setters and public vars are read when holders and tiles are created or bound, so set them before
 * the list builds this row.
 */
package com.bralevo.unified.main.openedcategory.horizontalscroll

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.OnMoreClickListener
import com.bralevo.unified.main.openedcategory.gametile.GameItemViewFactory
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.NestedRecyclerViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.BaseGameItemView

/**
 * An opened category: its title and "more" button over its games in a row that scrolls sideways,
 * columns tiles in view. The tiles come from the tile type's factory with the tile style.
 */
class GamesSectionHorizontalScroll(
        context: Context,
        private val middleLayer: IMiddleLayer,
        private val category: Category,
        private val games: List<LobbyGameInfo>,
        private val itemViewFactory: GameItemViewFactory,
        private val columns: Float,
        private val style: Style,
        private val tileStyle: Style,
        private val gridId: String
) : SingleRowSection<GamesSectionHorizontalScroll.ViewHolder>(context) {

    var type: IGameItemView.Type = IGameItemView.Type.TILE_10x10
    /**
     * The layout must contain views with the ids games_list, text and more, since the view holder
     * looks up all three.
     */
    var layoutId: Int = R.layout.view_openedcategory_section_horizontal
    var moreButtonVisibility: Int = View.VISIBLE
    /**
     * When true, every tile is created as TILE_15x20, whatever type says.
     */
    private var high = false
    private var moreClickListener: OnMoreClickListener? = null
    /**
     * Handed to each tile when the tile is created, so a listener set after the tiles exist
     * doesn't reach them.
     */
    private var gameClickListener: IGameItemView.ICallback? = null

    fun setMoreClickListener(listener: OnMoreClickListener) {
        moreClickListener = listener
    }

    fun setGameClickListener(listener: IGameItemView.ICallback) {
        gameClickListener = listener
    }

    /**
     * High tiles are twice as tall as wide.
     */
    fun setHigh(high: Boolean) {
        this.high = high
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    inner class ViewHolder(itemView: View) : NestedRecyclerViewHolder(itemView) {

        override val nestedRecyclerView: RecyclerView = itemView.findViewById(R.id.games_list)
        private val title: TextView = itemView.findViewById(R.id.text)
        private val more: Button = itemView.findViewById(R.id.more)

        init {
            StyleHelper.applyViewStyle(itemView, style)
            // A label:title content style takes precedence over the plain text colour. The more
            // button is styled only when a button:more content style exists.
            style.getContentStyle("label:title")?.let { StyleHelper.applyLabelStyle(title, it) }
                ?: style.getTextColor()?.let { title.setTextColor(StyleHelper.parseColor(it)) }
            style.getContentStyle("button:more")?.let { StyleHelper.applyButtonStyle(more, it) }
            nestedRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            nestedRecyclerView.adapter = GamesAdapter()
        }

        override fun bind(position: Int) {
            title.text = I18N[category.id]
            more.text = I18N["LOBBY_CATEGORY_BUTTON_MORE"]
            more.visibility = moreButtonVisibility
            // Passes the full games list with the category, not only the tiles in view.
            more.setOnClickListener { moreClickListener?.onMoreClicked(category, games) }
        }
    }

    private inner class GamesAdapter : RecyclerView.Adapter<GameHolder>() {

        override fun getItemCount(): Int = games.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHolder {
            val tileType = if (high) IGameItemView.Type.TILE_15x20 else type
            // Each tile gets a new Style made from tileStyle, and the section's gridId as its
            // section id.
            val view = itemViewFactory.create(parent, tileType, Style(tileStyle), middleLayer, columns, gridId)
            // Tile width is the screen width over columns, truncated: 1080 px and 2.5 columns give
            // 432 px. columns is expected to be positive.
            view.layoutParams = RecyclerView.LayoutParams((parent.resources.displayMetrics.widthPixels / columns).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            gameClickListener?.let { view.callback = it }
            return GameHolder(view)
        }

        override fun onBindViewHolder(holder: GameHolder, position: Int) {
            val game = games[position]
            // The key joins the game id and gridId, so game "abc" in grid "top" gives "abctop",
            // and the same game in two grids gets two different values.
            holder.view.update(game, game.id + gridId)
        }
    }

    private class GameHolder(val view: BaseGameItemView) : RecyclerView.ViewHolder(view)
}
