/*
 * Brings free spins: the slider runs up to the model's free spin count, and a confirmed value goes
 * out as the third field of the bring event.
 */
package com.bralevo.unified.dialogs.italy.bring

import android.content.Context
import com.bralevo.unified.commons.dialogs.italy.BringMoneyEvent
import com.bralevo.unified.commons.dialogs.italy.ItalyModel
import com.bralevo.unified.commons.localization.I18N

/**
 * Brings free spins, counted one by one.
 */
class BringFSBStrategy(context: Context, model: ItalyModel, iconId: Int) :
        BringStrategy(context, model, iconId, I18N.get("GAMEUI_IT_BRING_FSB_TITLE")) {

    override val available: Long
        get() = model.fsbCount.toLong()

    override fun createBringEvent(sliderValue: Int) = BringMoneyEvent(0L, 0L, sliderValue)

    /**
     * Shows whole spins rather than the base class's cents, so 7 shows as "7".
     */
    override fun format(value: Long) = value.toString()
}
