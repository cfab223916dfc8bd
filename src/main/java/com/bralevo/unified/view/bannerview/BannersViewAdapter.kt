/*
 * Supplies promotion banners to a cycled pager. Each page is a new banner item view built from the
 * adapter's view type, style and middle layer. The view is wired to the listener, filled with the
 * banner at its position, and recycled when the pager removes it.
 */
package com.bralevo.unified.view.bannerview

import android.view.View
import android.view.ViewGroup
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.lobby.model.promotions.BannerInfo
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.view.cycledviewpager.PageAdapter

/**
 * One banner page per promotion of the (live) banners list.
 */
class BannersViewAdapter(
        private val banners: List<BannerInfo>,
        private val listener: BannerViewListener,
        private val viewType: BannerViewType,
        private val style: Style?,
        private val middleLayer: IMiddleLayer
) : PageAdapter() {

    /**
     * This is the number of distinct pages. The cycled pager maps its own positions back with a
     * remainder, so the position handed to createView stays below this count.
     */
    override val count: Int
        get() = banners.size

    override fun createView(parent: ViewGroup, position: Int): View =
        BannerItemView.newInstance(parent.context, parent, viewType, style, middleLayer).apply {
            // The listener is attached before the item is filled, so the view holds it from the
            // moment it shows a banner.
            setBannerClickListener(listener)
            update(banners[position])
        }

    /**
     * Only banner item views are recycled; any other view is left as it is.
     */
    override fun destroyView(view: View) {
        (view as? BannerItemView)?.recycle()
    }
}
