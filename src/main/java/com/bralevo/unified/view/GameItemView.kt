/*
 * This is the default tile. newInstance inflates its layout and sets the type, middle layer and
 * style. onMeasure gives the icon the height that matches the tile type. Attaching the tile starts
 * the jackpot ticker and the icon load, and detaching stops the ticker and clears the icon. The
 * icon is chosen from gameInfo at attach time, so the game must be bound by update before the tile
 * is attached.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.utils.GlideImageProvider

/**
 * The basic game tile: the icon keeps the tile type's proportions; it and the jackpot load while
 * the tile is attached.
 */
class GameItemView : BaseGameItemView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val params = icon.layoutParams
        // The height is the icon's width divided by the type's ratio. For example, a width of 300
        // with a ratio of 1.5 gives 200. The second measure runs only when the height changed, so
        // the layout settles instead of looping.
        val height = (icon.measuredWidth / type.ratio()).toInt()
        if (params.height != height) {
            params.height = height
            icon.layoutParams = params
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // parentList is looked up again on each attach, because a recycled tile may now sit in
        // another list.
        findParent(this)
        subscribeToJackpotEvents()
        // The placeholder background is shown again on every attach.
        iconBackground?.visibility = View.VISIBLE
        GlideImageProvider.ImageLoaderBuilder.forView(icon)
                .path(getIconByType(gameInfo))
                .radius(AndroidUtils.dpToPixels(context, style?.getCornerRadius() ?: 0))
                .build()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribeFromJackpotEvents()
        // Clearing the icon here means a tile attached again reloads it from the current gameInfo.
        recycle()
    }

    companion object {
        @JvmOverloads
        fun newInstance(ctx: Context, parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer,
                        columns: Float = 1f, sectionId: String = ""): BaseGameItemView {
            val view = LayoutInflater.from(ctx).inflate(R.layout.view_game_item_default, parent, false) as GameItemView
            view.type = type
            view.middleLayer = middleLayer
            view.dotsMenuStyle = middleLayer.lobbyRepository.commonStyles.getConfigStyle("3_dots_menu")
            // The style is applied after the child views were bound by inflation, so the title,
            // jackpot and progress views exist by this point.
            view.applyStyle(style)
            view.columns = columns
            view.sectionId = sectionId
            return view
        }
    }
}
