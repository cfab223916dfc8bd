/*
 * Defines a source of page and banner promotions delivered as Observables, with lookup by id and a
 * call that stops the refresher.
 */
package com.bralevo.middle.promotions

import com.bralevo.middle.lobby.model.promotions.BannerInfo
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo

import io.reactivex.Observable

interface Promotions {
    fun getPagePromotions(): Observable<List<PagePromotionInfo>>

    fun getBannerPromotions(styleId:String): Observable<List<BannerInfo>>

    fun getPagePromotionById(id: String): Observable<PagePromotionInfo>

    fun stopRefresher()
}
