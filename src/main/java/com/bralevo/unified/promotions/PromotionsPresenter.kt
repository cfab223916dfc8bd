/*
 * Presenter for the promotions screen. On each resume it subscribes to the page promotions from
 * the middle layer, passes them through PagePromotionsMapper and shows either the list or an
 * empty-state view on the main thread. onPause depends on that subscription, so it has to follow
 * an onResume. Banner and more-info clicks go to the navigator.
 */
package com.bralevo.unified.promotions

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.header.HeaderPresenter
import java.util.concurrent.atomic.AtomicBoolean
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PromotionsPresenter(view: PromotionsContract.View,
                          navigator: PromotionsContract.Navigator?,
                          private val middleLayer: IMiddleLayer)
    : HeaderPresenter<PromotionsContract.View, PromotionsContract.Navigator>(view, navigator), PromotionsContract.Presenter {

    private var promotionsSubscription: Subscription? = null

    init {
        // Runs once, when the presenter is built, not on every resume.
        middleLayer.reloadExternalJson()
    }

    override fun onResume() {
        // Each resume makes a new flag, so any one-time state the mapper keeps in it starts over
        // with every subscription.
        val onceFlag = AtomicBoolean(true)
        promotionsSubscription = RxBridge.create(middleLayer.promotions.getPagePromotions())
                .concatMap(PagePromotionsMapper(onceFlag))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ promotions ->
                    if (promotions.isEmpty()) {
                        view.showNoPromotionsView()
                    } else {
                        view.showPromotions(promotions)
                    }
                }, Throwable::printStackTrace)
    }

    override fun onPause() {
        super.onPause()
        // The !! throws if onPause comes before any onResume, because only onResume sets this
        // field.
        promotionsSubscription!!.unsubscribe()
        middleLayer.promotions.stopRefresher()
    }

    override fun headerClicked() {
        view.scrollContentUp()
    }

    override fun onBannerClicked(pagePromotionInfo: PagePromotionInfo) {
        navigator!!.handlePromotionClick(pagePromotionInfo.promotionItem)
    }

    override fun onMoreInfoClicked(url: String) {
        navigator!!.openUrl(ExternalPageParams(url), false)
    }
}
