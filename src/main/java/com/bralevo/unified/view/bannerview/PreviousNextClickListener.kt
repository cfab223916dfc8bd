package com.bralevo.unified.view.bannerview

import android.view.View
import com.bralevo.unified.R

/**
 * The arrow buttons turn the banner back or on by one page.
 */
class PreviousNextClickListener(private val bannerView: BannerView) : View.OnClickListener {
    override fun onClick(view: View) {
        val pager = bannerView.pager ?: return
        // Any view other than the previous arrow moves forward.
        pager.currentItem = pager.currentItem + if (view.id == R.id.previous_imageview) -1 else 1
        // Restarts the automatic turning, as a touch does.
        bannerView.startUpdate()
    }
}
