/*
 * Builds one BannerView per view holder from the style stored under styleId and attaches the
 * banner listener. The banner's updates restart each time the row's view is attached to the
 * window.
 */
package com.bralevo.unified.main.promotion

import android.content.Context
import android.view.ViewGroup
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.view.bannerview.BannerView
import com.bralevo.unified.view.bannerview.BannerViewListener

/**
 * The promotions banner carousel of the given promotion style; it turns its pages while shown.
 */
class BannerSection(
        context: Context,
        private val styleId: String,
        private val middleLayer: IMiddleLayer,
        private val listener: BannerViewListener,
        private val analytics: Analytics
) : SingleRowSection<BannerSection.ViewHolder>(context) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        // An unknown styleId falls back to a default Style, but the id itself still goes to
        // BannerView.
        val style = middleLayer.lobbyRepository.styles[styleId] ?: Style()
        val bannerView = BannerView.newInstance(parent, middleLayer, style, styleId, analytics)
        bannerView.listener = listener
        return ViewHolder(bannerView)
    }

    class ViewHolder(private val bannerView: BannerView) : BaseViewHolder(bannerView) {
        /**
         * Runs on every attach, so scrolling the banner back into view restarts its updates.
         */
        override fun onViewAttachedToWindow() {
            bannerView.startUpdate()
        }
    }
}
