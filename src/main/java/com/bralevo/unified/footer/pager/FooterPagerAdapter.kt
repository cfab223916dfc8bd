/*
 * Creates each ViewPager page on demand as an ImageView for one Style and removes it again in
 * destroyItem. The ImageView itself serves as the page key, which is why isViewFromObject compares
 * by identity.
 */
package com.bralevo.unified.footer.pager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.menu.ActionData
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

/**
 * One footer image per page; a tap on an image with action data reports the action.
 */
class FooterPagerAdapter(private val items: List<Style>, private val listener: Listener) : PagerAdapter() {

    interface Listener {
        fun onAction(actionData: ActionData)
    }

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // position lies in the range 0 until items.size, the page count that getCount reports.
        val item = items[position]
        val imageView = ImageView(container.context).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }
        // The image path is resolved through StyleHelper from the item's button image.
        GlideImageProvider.ImageLoaderBuilder.forView(imageView)
                .path(StyleHelper.resolveImageUrl(container.context, item.getButtonImage()))
                .doNotTransform(true)
                .build()
        // An item without actionData still gets a click listener, but tapping it does nothing.
        imageView.setOnClickListener { item.actionData?.let { listener.onAction(it) } }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Identity holds because instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
