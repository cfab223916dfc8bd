package com.bralevo.middle.lobby.model.promotions

import com.bralevo.middle.model.config.lobby.style.Style

/**
 * A promotion shown as a banner, with the style of the banner.
 */
class BannerInfo(
    val promotionItem: PromotionItem,
    val style: Style?
)
