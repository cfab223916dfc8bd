package com.bralevo.middle.bonusdetails

import com.bralevo.middle.ums.UmsService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The games of a bonus, asked of the casino by the bonus id.
 */
class BonusDetailsManager(private val umsService: UmsService) {

    fun requestBonusDetailsGameCodes(remoteBonusId: String): Single<List<String>> =
        umsService.requestBonusDetails(remoteBonusId)
            .map { it.data?.gameCodes.orEmpty() }
            .onErrorReturnItem(emptyList())
            .observeOn(AndroidSchedulers.mainThread())
}
