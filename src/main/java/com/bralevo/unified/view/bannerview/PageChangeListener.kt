/*
 * When the banner pager turns to a page, this marks the matching indicator dot and sends a
 * banner-shown analytics event.
 */
package com.bralevo.unified.view.bannerview

import androidx.viewpager.widget.ViewPager
import com.bralevo.unified.commons.analytics.Events

/**
 * Marks the shown banner's dot and reports which promotion is shown.
 */
class PageChangeListener(private val bannerView: BannerView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val count = bannerView.banners.size
        // With no banners, the remainder below would divide by zero.
        if (count == 0) return
        // Pager positions run over many copies of the banners, so the remainder maps them back;
        // for example, position 7 with 3 banners is banner 1.
        bannerView.bannersIndicator?.setSelected(position % count)
        bannerView.analytics?.sendEvent(Events.just("banner_shown")
                .withPlaceholder("{promotion_name}", bannerView.banners[position % count].promotionItem.name ?: ""))
    }
}
