/*
 * Describes the promotions page's parts. The presenter is also a PromotionsCallback, so the one
 * object hears every card's banner and more-info taps.
 */
package com.bralevo.unified.promotions

import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface PromotionsContract {
    interface View : IView {
        fun showPromotions(promotions: List<PagePromotionInfo>)
        fun showNoPromotionsView()
        fun scrollContentUp()
    }

    interface Navigator : ICommonNavigator

    interface Presenter : HeaderContract.Presenter, PromotionsCallback
}
