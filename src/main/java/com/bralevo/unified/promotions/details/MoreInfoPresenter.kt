/*
 * Presenter for the detail screen of one promotion. Each resume subscribes to the promotion with
 * the given id and shows it on the main thread, and each pause unsubscribes.
 */
package com.bralevo.unified.promotions.details

import com.bralevo.middle.IMiddleLayer
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.header.HeaderPresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class MoreInfoPresenter(view: MoreInfoContract.View, navigator: MoreInfoContract.Navigator,
                        private val middleLayer: IMiddleLayer,
                        private val promotionId: String)
    : HeaderPresenter<MoreInfoContract.View, MoreInfoContract.Navigator>(view, navigator), MoreInfoContract.Presenter {

    private var promotionSubscription: Subscription? = null

    override fun onResume() {
        super.onResume()
        promotionSubscription = RxBridge.create(middleLayer.promotions.getPagePromotionById(promotionId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pagePromotionInfo -> view.showPromotion(pagePromotionInfo) }, Throwable::printStackTrace)
    }

    override fun onPause() {
        super.onPause()
        // The !! throws a NullPointerException if pause comes before any resume, because only
        // onResume assigns the subscription.
        promotionSubscription!!.unsubscribe()
    }
}
