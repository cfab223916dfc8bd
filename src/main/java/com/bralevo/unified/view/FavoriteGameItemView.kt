/*
 * Creates a favourite-variant game tile by inflating its own layout and passing it through
 * NewGameItemView.initView for the shared setup. When the lobby's licensee settings turn
 * favourites off, it gives the game info view a right margin.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

class FavoriteGameItemView : NewGameItemView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        fun newInstance(ctx: Context, parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer, columns: Float, sectionId: String): BaseGameItemView {
            val view: FavoriteGameItemView = LayoutInflater.from(ctx).inflate(R.layout.view_game_item_default_favorite, parent, false) as FavoriteGameItemView
            val initView = NewGameItemView.initView(view, type, style, middleLayer, columns, sectionId)
            // The right margin fills the space left by the disabled favourites control; the cast
            // assumes the info view sits in a RelativeLayout.
            if (!middleLayer.lobbyRepository.licenseeSettingsConfig.isFavoritesEnabled) {
                val gameInfo: View = initView.findViewById(R.id.view_game_info)
                val params = gameInfo.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(0, 0, ctx.resources.getDimension(R.dimen.phone_16dp_h).toInt(), 0)
                gameInfo.layoutParams = params
            }
            return initView
        }
    }
}
