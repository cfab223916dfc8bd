/*
 * Brings bonus money: the slider runs up to the bonus balance in cents, as the base class formats
 * it, and a confirmed value goes out as the event's second field.
 */
package com.bralevo.unified.dialogs.italy.bring

import android.content.Context
import com.bralevo.unified.commons.dialogs.italy.BringMoneyEvent
import com.bralevo.unified.commons.dialogs.italy.ItalyModel
import com.bralevo.unified.commons.localization.I18N

/**
 * Brings bonus money, up to the bonus balance.
 */
class BringGameBonusesStrategy(context: Context, model: ItalyModel, iconId: Int) :
        BringStrategy(context, model, iconId, I18N.get("GAMEUI_IT_BRING_BONUS_TITLE")) {

    override val available: Long
        get() = model.bonusBalance

    override fun createBringEvent(sliderValue: Int) = BringMoneyEvent(0L, sliderValue.toLong(), 0)
}
