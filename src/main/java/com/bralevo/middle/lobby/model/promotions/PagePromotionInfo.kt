/*
 * Pairs a promotion item with the Style used to render it.
 */
package com.bralevo.middle.lobby.model.promotions

import com.bralevo.middle.model.config.lobby.style.Style

class PagePromotionInfo(
    val promotionItem: PromotionItem,
    val style: Style
)
