/*
 * Game tile whose icon keeps the aspect ratio of its tile type and whose jackpot strip is sized
 * either from the icon or from the style. newInstance inflates one of two layouts, and initView
 * sets the type, middle layer, styles, columns and section id. Attaching to a window subscribes to
 * jackpot events and starts the Glide icon load. Detaching unsubscribes and recycles. onMeasure
 * relies on type, which initView sets right after inflation, before the view is returned for
 * layout.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.utils.GlideImageProvider

open class NewGameItemView : BaseGameItemView {

    /**
     * Jackpot background height in dp from the style; null or non-positive falls back to half the
     * icon height.
     */
    private var jackpotHeight: Int? = null

    internal constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    internal constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass yields the icon width that the height is derived from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val iconWidth = icon.measuredWidth
        // Example: a 300 px wide icon with a ratio of 1.5 gets a height of 200 px, and the jackpot
        // area gets 100 px.
        val iconHeight = iconWidth / type.ratio()

        val imageLayoutParams = icon.layoutParams as MarginLayoutParams
        imageLayoutParams.width = iconWidth
        imageLayoutParams.height = iconHeight.toInt()
        icon.layoutParams = imageLayoutParams

        // Jackpot area takes half the icon height unless the style gives a positive height
        val jackpotLayoutParams = jackpotView?.layoutParams as MarginLayoutParams
        jackpotLayoutParams.height = (iconHeight / 2).toInt()
        (jackpotHeight?.takeIf { it > 0 })?.let {
            jackpotLayoutParams.height = AndroidUtils.dpToPixels(context, it)
        }
        jackpotView?.layoutParams = jackpotLayoutParams
        // Measures again so the children pick up the adjusted layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun applyStyle(style: Style?) {
        super.applyStyle(style)
        jackpotHeight = style?.getContentStyle("view:jackpot_background")?.getPhoneHeight()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findParent(this)
        // Local snapshot handed to getIconByType for the icon path.
        val gameInfo = gameInfo

        subscribeToJackpotEvents()
        val radius = style?.getCornerRadius() ?: 0
        // The placeholder stays visible until Glide delivers the icon, and it remains visible if
        // the load fails.
        iconBackground?.visibility = View.VISIBLE

        val glideImageProviderBuilder = GlideImageProvider.ImageLoaderBuilder
            .forView(icon)
            .priority(Priority.IMMEDIATE)
            .path(getIconByType(gameInfo))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    iconBackground?.visibility = View.GONE
                    // Returning false lets Glide still place the drawable into the target after
                    // the placeholder is hidden.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // False keeps Glide's default failure handling; the placeholder is left as it
                    // is.
                    return false
                }
            })

        // Corner radius comes from the style in dp, defaulting to 0, and is converted to pixels
        // for the image request.
        glideImageProviderBuilder.radius(AndroidUtils.dpToPixels(context, radius)).build()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unsubscribing happens only when game info is set, while recycle runs in either case.
        gameInfo?.let {
            unsubscribeFromJackpotEvents()
        }
        recycle()
    }


    companion object {
        fun newInstance(ctx: Context, parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer, columns : Float,  sectionId : String): BaseGameItemView {
            val inflater = LayoutInflater.from(ctx)

            // The style flag picks the layout without a title; both layouts must inflate a
            // NewGameItemView, or the cast fails.
            val view =  if(style?.isHideGameTitle() == true) inflater.inflate(R.layout.view_game_item_default_new_no_title, parent, false) as NewGameItemView
            else inflater.inflate(R.layout.view_game_item_default_new, parent, false) as NewGameItemView

            return initView(view, type, style, middleLayer, columns, sectionId)
        }

        fun initView(view: NewGameItemView, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer, columns: Float, sectionId: String): BaseGameItemView {
            // type drives the icon ratio used in onMeasure.
            view.type = type
            view.middleLayer = middleLayer

            // The dots menu style comes from the shared lobby styles, not from the style passed
            // in.
            view.dotsMenuStyle = middleLayer.lobbyRepository.commonStyles.requireConfigStyle("3_dots_menu")
            view.applyStyle(style)
            view.columns = columns
            view.sectionId = sectionId

            return view
        }
    }
}
