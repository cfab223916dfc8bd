/*
 * Shows a list of games in an alert dialog, one clickable icon per game. The constructor resolves
 * the given game codes through the games repository and stores the found entries as section data.
 * For each row, the view holder builds the icon path from the style flags and the login state. It
 * loads the icon with a rounded placeholder, paints a rounded background in the configured color,
 * and wires a click that reports the game and then asks for the dialog to be dismissed.
 */
package com.bralevo.unified.dialogs.alert.list.section

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.dialogs.alert.OnAlertDismissClickListener
import com.bralevo.unified.dialogs.alert.list.OnItemClickListener
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

import java.lang.ref.WeakReference

/**
 * Both listeners and the style may be null; a null style makes the icon show both background and
 * name.
 */
class GameItemSection(context: Context,
                      private val middleLayer: MiddleLayer,
                      private val onAlertDismissClickListener: OnAlertDismissClickListener?,
                      private val onItemClickListener: OnItemClickListener<LobbyGameInfo>?,
                      private val style: Style?,
                      gameCodes: List<String>) : ArraySection<LobbyGameInfo, GameItemSection.ViewHolder>(context) {

    private val contextWeakReference = WeakReference(context)

    /**
     * Data is set once at construction, so the list reflects the repository only as it stood then.
     */
    init {
        setData(parseLobbyGameList(middleLayer, gameCodes))
    }

    /**
     * Keeps the input order and duplicates and drops codes that the repository cannot resolve; for
     * example, ["a","x","a"] with no game for "x" gives [a, a], and an empty list gives no rows.
     */
    private fun parseLobbyGameList(middleLayer: MiddleLayer, gameCodes: List<String>): List<LobbyGameInfo> {
        val list = arrayListOf<LobbyGameInfo>()

        gameCodes.forEach {
            val lobbyGame = middleLayer.gamesRepository.getLobbyGame(it)

            if (lobbyGame != null) {
                list.add(lobbyGame)
            }
        }

        return list
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        // Inflated without a parent, so the view is not attached here.
        val view = View.inflate(parent.context, R.layout.dialog_game_item, null)
        return ViewHolder(view)
    }

    /**
     * Holder for single item.
     */
    inner class ViewHolder(private val viewItem: View) : ViewHolderWithData<LobbyGameInfo>(viewItem) {
        private val gameImageView: ImageView = viewItem.findViewById(R.id.iv_game)

        override fun bindItem(data: LobbyGameInfo, position: Int) {
            // Requests the "10x10" icon variant; the background and name flags default to true
            // when no style is given.
            val iconPath = data.getImageIcon("10x10",
                    style?.gameIconWithBackground ?: true,
                    style?.gameIconWithName ?: true,
                    middleLayer.userService.userState.isLoggedIn)

            // The placeholder drawable is looked up by its configured resource name on every bind
            // and is also used as the error image.
            val placeholder = viewItem.resources.getDrawable(AndroidUtils.drawableByName(viewItem.context,
                    middleLayer.repository.configs.layoutInfo.placeholderImage), null)

            // The corner radius is converted to whole pixels for the image loader, so a dimension
            // such as 8.5 px becomes 8.
            GlideImageProvider.ImageLoaderBuilder
                    .forView(gameImageView)
                    .path(iconPath)
                    .placeholderDrawable(placeholder)
                    .errorDrawable(placeholder)
                    .radius(itemView.resources.getDimension(R.dimen.dialog_image_corner_radius).toInt())
                    .build()

            // The item callback runs before the dismiss request, so the listener receives the game
            // while the dialog is still open.
            viewItem.setOnClickListener {
                onItemClickListener?.onItemClick(data)
                onAlertDismissClickListener?.onDismissClick()
            }

            // Rounded background in the configured placeholder color behind the game icon
            with(gameImageView) {
                val gradientDrawable = GradientDrawable()
                // The color string from the layout config is parsed on every bind.
                gradientDrawable.setColor(StyleHelper.parseColor(middleLayer.repository.configs.layoutInfo.placeholderBgColor))
                // Uses the same dimension as the icon's radius, kept as a float, so the background
                // corners line up with the image.
                gradientDrawable.cornerRadius = itemView.resources.getDimension(R.dimen.dialog_image_corner_radius)
                background = gradientDrawable
            }
        }
    }

}
