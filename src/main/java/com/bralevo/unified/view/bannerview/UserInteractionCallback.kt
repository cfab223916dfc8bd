package com.bralevo.unified.view.bannerview

import com.bralevo.unified.view.cycledviewpager.CycledViewPager

/**
 * A page the user turned by hand stays in view for a whole update period.
 */
class UserInteractionCallback(private val bannerView: BannerView) : CycledViewPager.UserInteractionListener {
    override fun onUserInteraction() {
        // Called on each finger lift over the pager, which restarts the automatic turning.
        bannerView.startUpdate()
    }
}
