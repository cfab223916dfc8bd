/*
 * Declares the single-promotion page's parts. Its view takes a nullable promotion.
 */
package com.bralevo.unified.promotions.details

import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface MoreInfoContract {
    interface View : IView {
        fun showPromotion(pagePromotionInfo: PagePromotionInfo?)
    }

    interface Navigator : HeaderContract.Navigator

    interface Presenter : HeaderContract.Presenter
}
