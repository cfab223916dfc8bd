/*
 * Receives a banner's user actions: a chosen promotion, the more-promotions button, and a
 * more-info url.
 */
package com.bralevo.unified.view.bannerview

import com.bralevo.middle.lobby.model.promotions.PromotionItem

interface BannerViewListener {
    fun bannerSelected(promotionItem: PromotionItem)
    fun promotionsMoreButtonClicked()
    fun onMoreInfoClicked(url: String)
}
