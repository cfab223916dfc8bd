/*
 * Splits an ordered map of content rules and their selected flags into ViewPager pages, each a row
 * of square tiles whose per-page count comes from an integer resource. instantiateItem builds a
 * page as a horizontal LinearLayout and gives every tile a ViewHolder, stored by rule in
 * viewHolders so updateContent can restyle a tile later. Tapping a tile passes its rule to the
 * callback, and the returned boolean is shown as the tile's new selection. Tile size is derived
 * from the width that getContainerWidth computes for the dialog.
 */
package com.bralevo.unified.main.gamelist.filters

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bralevo.middle.model.config.lobby.ContentRule
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper
import java.math.BigDecimal
import java.math.RoundingMode

class TileAdapter(
    val content: Map<ContentRule, Boolean>,
    val context: Context,
    val style: Style,
    val callback: (ContentRule) -> Boolean
) : PagerAdapter() {

    /**
     * Also used as each page's weightSum, so each tile with weight 1 gets an equal slot even on a
     * part-filled page.
     */
    val TILES_PER_PAGE_COUNT = context.resources.getInteger(R.integer.filter_tile_items)

    /**
     * Holders are added in instantiateItem and never removed in destroyItem; re-creating a page
     * overwrites the entries for its rules.
     */
    private val viewHolders = LinkedHashMap<ContentRule, ViewHolder>()

    /**
     * Ceiling division: 7 rules at 3 per page gives 2.33, rounded up to 3 pages; empty content
     * gives 0 pages.
     */
    override fun getCount() = BigDecimal.valueOf(1.0 * content.size / TILES_PER_PAGE_COUNT).setScale(0, RoundingMode.UP).toInt()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = LinearLayout(context)
        layout.layoutParams = ViewPager.LayoutParams()
        layout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.orientation = LinearLayout.HORIZONTAL
        layout.weightSum = TILES_PER_PAGE_COUNT.toFloat()
        // On a single page with fewer tiles than the weight sum, the unused weight is split on
        // both sides rather than left at the end.
        if (count == 1) {
            layout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }

        val width = getContainerWidth()
        val margins = context.resources.getDimensionPixelOffset(R.dimen.filter_section_tile_margin_left) +
                context.resources.getDimensionPixelOffset(R.dimen.filter_section_tile_margin_right)
        val paddings = context.resources.getDimensionPixelOffset(R.dimen.filter_tile_item_padding_left) +
                context.resources.getDimensionPixelOffset(R.dimen.filter_tile_item_padding_right)
        for (kv in getContentPerPage(position)) {
            val imageLayout: View = LayoutInflater
                .from(context)
                .inflate(R.layout.view_filter_tile_item, layout, false)
            imageLayout.layoutParams.width = 0 // set desired width in LinearLayout.LayoutParams.weight instead
            // Square side: width minus the section margins and every slot's left and right
            // padding, split across the slots; e.g. width 900, margins 20, padding 10 per slot, 3
            // slots gives (900 - 20 - 30) / 3 = 283 by integer division.
            imageLayout.findViewById<FrameLayout>(R.id.image_background).layoutParams.width = (width - margins - paddings * TILES_PER_PAGE_COUNT) / TILES_PER_PAGE_COUNT
            imageLayout.findViewById<FrameLayout>(R.id.image_background).layoutParams.height = (width - margins - paddings * TILES_PER_PAGE_COUNT) / TILES_PER_PAGE_COUNT
            (imageLayout.layoutParams as LinearLayout.LayoutParams).weight = 1f
            imageLayout.findViewById<TextView>(R.id.text).text = I18N.get(kv.key.text)
            imageLayout.tag = kv.key
            // The holder's constructor attaches the click listener, so every tile built here is
            // clickable.
            val holder = ViewHolder(imageLayout, kv.key, style, callback)
            holder.setSelection(kv.value)
            viewHolders[kv.key] = holder
            layout.addView(imageLayout)
        }
        container.addView(layout)
        return layout
    }

    /**
     * Rules whose page has not been built yet have no holder and are ignored.
     */
    fun updateContent(key: ContentRule, value: Boolean) {
        viewHolders[key]?.setSelection(value)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Fixed dialog width on tablets, otherwise the smaller screen side minus the dialog margins
    private fun getContainerWidth(): Int {
        if (AndroidUtils.isTablet(context)) {
            val result = context.resources?.getDimension(R.dimen.sorting_dialog_width_tablet)?.toInt()

            if (result != null) {
                return result
            }
        }

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point().apply { display.getSize(this) }

        val margins = context.resources.getDimensionPixelOffset(R.dimen.filter_dialog_margin) * 2
        val statusAndNavigationBarsHeight = context.resources.getDimensionPixelOffset(R.dimen.filter_dialog_margin) * 2

        val portraitSize = size.x - margins
        val landscapeSize = size.y - statusAndNavigationBarsHeight

        // Takes the smaller of the two, e.g. a 1080 by 2340 screen with a 24 margin gives
        // min(1032, 2292) = 1032.
        return if (portraitSize >= landscapeSize) landscapeSize else portraitSize
    }

    private fun getContentPerPage(page: Int): Map<ContentRule, Boolean> {
        val map = LinkedHashMap<ContentRule, Boolean>()
        // The last page stops at content.size: 7 rules, 3 per page, page 2 gives 7 - 6 = 1 < 3, so
        // only index 6.
        for (i in page * TILES_PER_PAGE_COUNT until if (content.size - page * TILES_PER_PAGE_COUNT < TILES_PER_PAGE_COUNT)
            content.size else (page + 1) * TILES_PER_PAGE_COUNT) {
            // Index follows the map's iteration order, so pages keep the order of content.
            val kv = content.toList()[i]
            map[kv.first] = kv.second
        }
        return map
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page layout itself, so identity is enough to match it.
        return view === `object`
    }

    private class ViewHolder(val view: View, val data: ContentRule, val style: Style, callback: (ContentRule) -> Boolean) {
        init {
            view.setOnClickListener {
                // The callback decides the shown state, so returning the old value leaves the tile
                // unchanged.
                setSelection(callback(data))
            }
        }

        fun setSelection(value: Boolean) {
            // Base styles go first; the selected branch below then overrides text colour and
            // background.
            StyleHelper.applyButtonStyle(view.findViewById(R.id.image_background), style.getContent()[TILE_IMAGE_BG_STYLE])
            StyleHelper.applyLabelStyle(view.findViewById(R.id.text), style.getContent()[TILE_TEXT_STYLE])
            view.findViewById<FrameLayout>(R.id.image_background).isSelected = value
            view.findViewById<TextView>(R.id.text).setTextColor(StyleHelper.parseColor(if (value) style.getLabelColorPressed() else style.getTextColor()))
            if (value) {
                view.findViewById<TextView>(R.id.text).setTextColor(StyleHelper.parseColor(style.getContent()[TILE_TEXT_STYLE]?.getLabelColorPressed()))
                val prevColor = style.getContent()[TILE_IMAGE_BG_STYLE]?.getBackgroundColor()
                // The shared Style is modified only for this call: the selected colour is set,
                // applied to this tile, then prevColor is put back so later tiles start from the
                // normal background.
                style.getContent()[TILE_IMAGE_BG_STYLE]?.setBackgroundColor(style.getContent()[TILE_IMAGE_BG_STYLE]?.getButtonSelectedColor() + "")
                StyleHelper.applyButtonStyle(view.findViewById(R.id.image_background), style.getContent()[TILE_IMAGE_BG_STYLE])
                style.getContent()[TILE_IMAGE_BG_STYLE]?.setBackgroundColor(prevColor)
            } else {
                view.findViewById<TextView>(R.id.text).setTextColor(StyleHelper.parseColor(style.getContent()[TILE_TEXT_STYLE]?.getTextColor()))
            }
            // The selected or normal image is loaded to match the state just applied.
            GlideImageProvider.ImageLoaderBuilder.forView(view.findViewById<ImageView>(R.id.image)).fitCenter()
                .path(StyleHelper.resolveImageUrl(view.context, if (value) data.imageSelected else data.image))
                .build()
        }

        companion object {
            /**
             * Keys into style.getContent() for the tile label and tile background styles.
             */
            private const val TILE_TEXT_STYLE = "label:tile_checkbox_label"
            private const val TILE_IMAGE_BG_STYLE = "button:tile_checkbox_button"
        }
    }
}
