/*
 * Receives a promotion card's banner tap and its more-info link.
 */
package com.bralevo.unified.promotions

import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo

interface PromotionsCallback {
    fun onBannerClicked(pagePromotionInfo: PagePromotionInfo)
    fun onMoreInfoClicked(url: String)
}
