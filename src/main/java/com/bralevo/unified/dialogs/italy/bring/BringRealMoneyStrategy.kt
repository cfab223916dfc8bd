/*
 * Brings real money: the slider runs up to the real balance in cents, as the base class formats
 * it, and a confirmed value goes out as the event's first field.
 */
package com.bralevo.unified.dialogs.italy.bring

import android.content.Context
import com.bralevo.unified.commons.dialogs.italy.BringMoneyEvent
import com.bralevo.unified.commons.dialogs.italy.ItalyModel
import com.bralevo.unified.commons.localization.I18N

/**
 * Brings real money, up to the real balance.
 */
class BringRealMoneyStrategy(context: Context, model: ItalyModel, iconId: Int) :
        BringStrategy(context, model, iconId, I18N.get("GAMEUI_IT_BRING_REAL_MONEY_TITLE")) {

    override val available: Long
        get() = model.realBalance

    override fun createBringEvent(sliderValue: Int) = BringMoneyEvent(sliderValue.toLong(), 0L, 0)
}
