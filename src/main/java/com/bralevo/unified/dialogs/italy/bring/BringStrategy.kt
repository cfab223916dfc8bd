/*
 * Base for a step whose slider picks how much to bring. setupUi sizes the slider to available and
 * restores the last confirmed value, onProgressChanged mirrors the slider into the text field, and
 * confirmClicked stores the value and publishes the subclass's BringMoneyEvent. Each step has its
 * own subject until setSharedParentStrategy swaps in the parent's, so call that before anyone
 * subscribes. The navigation methods default to a single step with no neighbours.
 */
package com.bralevo.unified.dialogs.italy.bring

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.dialogs.italy.BringMoneyEvent
import com.bralevo.unified.commons.dialogs.italy.ItalyModel
import com.bralevo.unified.commons.localization.I18N
import io.reactivex.subjects.PublishSubject

/**
 * One step of the "bring money" wizard: what its slider brings (real money, bonus or free spins)
 * out of how much is there. A confirmed step publishes what it brings.
 */
abstract class BringStrategy(
        protected val context: Context,
        val model: ItalyModel,
        private val iconId: Int,
        private val title: String
) {
    /**
     * setupUi puts this back into the slider, so a reopened step starts from the last confirmed
     * value; it is 0 until the first confirm.
     */
    var confirmedSliderValue = 0

    /**
     * Whoever subscribed before the subject was swapped keeps the old subject and won't hear later
     * events.
     */
    var bringMoneyEventPublishSubject: PublishSubject<BringMoneyEvent> = PublishSubject.create()
        private set

    /**
     * How much is there to bring, in the slider's units (cents or free spins).
     */
    protected open val available: Long = 0L

    /**
     * A step of a wizard publishes through the wizard.
     */
    fun setSharedParentStrategy(parent: BringStrategy) {
        bringMoneyEventPublishSubject = parent.bringMoneyEventPublishSubject
    }

    open fun getBrought(): Long = model.brought

    open fun hasNextDialog() = false

    open fun hasPrevDialog() = false

    /**
     * For a lone step, next and prev return this step and the no-shift forms return null.
     */
    open fun nextStrategy(): BringStrategy = this

    open fun prevStrategy(): BringStrategy = this

    open fun nextStrategyWithNoShift(): BringStrategy? = null

    open fun prevStrategyWithNoShift(): BringStrategy? = null

    open fun setupUi(seekBar: SeekBar, bringToGameTV: EditText, yourBalanceTV: TextView, confirmButton: Button) {
        // The Long is narrowed with toInt, so a balance of 12345 cents gives a slider max of
        // 12345.
        seekBar.max = available.toInt()
        seekBar.progress = confirmedSliderValue
        yourBalanceTV.text = format(available)
        // Fills the text field from the restored value without waiting for a slider callback.
        onProgressChanged(confirmedSliderValue, bringToGameTV)
    }

    open fun applyModeIcon(modeIcon: ImageView, styleConfig: Style) {
        modeIcon.setImageResource(iconId())
    }

    open fun applyButtonsLabels(cancelButton: Button, confirmButton: Button) {
        cancelButton.text = I18N.get("GAMEUI_IT_BUTTON_CANCEL")
        confirmButton.text = I18N.get("GAMEUI_IT_BUTTON_CONFIRM")
    }

    open fun onProgressChanged(progress: Int, bringToGameTV: TextView) {
        bringToGameTV.text = format(progress.toLong())
    }

    /**
     * False when nothing would be brought.
     */
    open fun confirmClicked(sliderValue: Int): Boolean {
        // Zero or less leaves both the stored value and the subject untouched.
        if (sliderValue <= 0) return false
        confirmedSliderValue = sliderValue
        // Publishes on the current subject, which is the parent's once it is shared.
        bringMoneyEventPublishSubject.onNext(createBringEvent(sliderValue))
        return true
    }

    open fun onCancelClicked() {}

    abstract fun createBringEvent(sliderValue: Int): BringMoneyEvent

    open fun iconId() = iconId

    open fun dialogTitle() = title

    /**
     * Adds a plain EditText to the container and returns it.
     */
    open fun inflateBringToGameEditText(inflater: LayoutInflater, container: ViewGroup): EditText =
            EditText(inflater.context).also { container.addView(it) }

    /**
     * Treats the value as cents, so 1234 shows as "12.34"; it uses the default locale, so the
     * decimal sign may be a comma.
     */
    protected open fun format(value: Long) = String.format("%.2f", value / 100.0)
}
