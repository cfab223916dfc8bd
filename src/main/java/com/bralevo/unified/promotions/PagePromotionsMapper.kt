package com.bralevo.unified.promotions

import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import java.util.concurrent.atomic.AtomicBoolean
import rx.Observable
import rx.functions.Func1

/**
 * Until the first promotions arrive an empty list means they are still loading, so it is not
 * shown as "no promotions"; once flag is cleared every list is passed on.
 */
class PagePromotionsMapper(private val onceFlag: AtomicBoolean) : Func1<List<PagePromotionInfo>, Observable<List<PagePromotionInfo>>> {
    /**
     * A true flag swallows one leading empty list. Any list passed on also clears the flag.
     * Example: [], [], [a] emits nothing, then [], then [a]. [a], [] emits [a], then [].
     */
    override fun call(promotions: List<PagePromotionInfo>): Observable<List<PagePromotionInfo>> =
        if (promotions.isEmpty() && onceFlag.getAndSet(false)) Observable.empty() else Observable.just(promotions).also { onceFlag.set(false) }
}
