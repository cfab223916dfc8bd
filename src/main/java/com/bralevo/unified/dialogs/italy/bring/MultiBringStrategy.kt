/*
 * Runs several BringStrategy steps as one dialog flow. An index selects the current child, and the
 * UI, icon, title, label and event calls are forwarded to that child. Each confirm adds the
 * child's BringMoneyEvent to a running combined event. On the last step the combined event is
 * published unless all of its parts are zero. A back press clears the part that the previous
 * step's type contributed. nextStrategy and prevStrategy move the index and return this, so
 * callers keep talking to the same object.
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

/**
 * Works with a series of strategies, showing them one after another and combining their bring events.
 */
class MultiBringStrategy(context: Context, model: ItalyModel, vararg strategies: BringStrategy) :
    BringStrategy(context, model, -1, "") {

    /**
     * hasNextDialog and hasPrevDialog give the bounds; nextStrategy and prevStrategy change the
     * index without checking them.
     */
    private var currentStrategy: Int = 0
    /**
     * Sum of the events from every step confirmed so far.
     */
    private var combinedEvent = BringMoneyEvent(0L, 0L, 0)
    private val strategies = ArrayList<BringStrategy>()

    init {
        this.strategies.addAll(strategies)
        // Each child is told that this object is its shared parent.
        strategies.forEach { it.setSharedParentStrategy(this) }
    }

    override fun getBrought(): Long {
        // Total brought is real + bonus + fsbCount × fsbPrice + model.brought; for example 500 +
        // 200 + 3 × 100 + 0 = 1000.
        return combinedEvent.realCents + combinedEvent.bonusCents + combinedEvent.fsbCount * model.fsbPrice + model.brought
    }

    override fun hasNextDialog(): Boolean {
        // With three strategies this is true at index 1 and false at index 2.
        return currentStrategy < strategies.size - 1
    }

    override fun hasPrevDialog(): Boolean {
        return currentStrategy > 0
    }

    override fun nextStrategy(): BringStrategy {
        currentStrategy++
        return this
    }

    override fun prevStrategy(): BringStrategy {
        currentStrategy--
        return this
    }

    override fun nextStrategyWithNoShift(): BringStrategy? {
        // Looks ahead without moving the index.
        return if (currentStrategy >= strategies.size - 1) null else strategies[currentStrategy + 1]
    }

    override fun prevStrategyWithNoShift(): BringStrategy? {
        return if (currentStrategy <= 0) null else strategies[currentStrategy - 1]
    }

    override fun setupUi(seekBar: SeekBar, bringToGameTV: EditText, yourBalanceTV: TextView, confirmButton: Button) {
        current().setupUi(seekBar, bringToGameTV, yourBalanceTV, confirmButton)
    }

    override fun applyModeIcon(modeIcon: ImageView, styleConfig: Style) {
        current().applyModeIcon(modeIcon, styleConfig)
    }

    override fun applyButtonsLabels(cancelButton: Button, confirmButton: Button) {
        // Base labels are applied first, then replaced with Back or Next when the current step is
        // not at that end.
        super.applyButtonsLabels(cancelButton, confirmButton)
        if (hasPrevDialog())
            cancelButton.text = I18N.get("GAMEUI_IT_BUTTON_BACK")
        if (hasNextDialog())
            confirmButton.text = I18N.get("GAMEUI_IT_BUTTON_NEXT")
    }

    override fun onProgressChanged(progress: Int, bringToGameTV: TextView) {
        current().onProgressChanged(progress, bringToGameTV)
    }

    override fun confirmClicked(sliderValue: Int): Boolean {
        // Stores the slider value on the child before building its event.
        current().confirmedSliderValue = sliderValue

        val event = current().createBringEvent(sliderValue)
        // Adds this step's amounts; combined (500, 0, 0) plus (0, 200, 2) gives (500, 200, 2).
        combinedEvent = BringMoneyEvent(
            combinedEvent.realCents + event.realCents,
            combinedEvent.bonusCents + event.bonusCents,
            combinedEvent.fsbCount + event.fsbCount
        )
        // A confirm before the last step returns true and publishes nothing; on the last step an
        // all-zero total returns false without publishing.
        return if (hasNextDialog()) {
            true
        } else if (combinedEvent.realCents == 0L && combinedEvent.bonusCents == 0L && combinedEvent.fsbCount == 0) {
            false
        } else {
            bringMoneyEventPublishSubject.onNext(combinedEvent)
            true
        }
    }

    override fun onCancelClicked() {
        if (hasPrevDialog()) {
            // The previous step's type decides which part is zeroed, so confirming that step again
            // does not count it twice; the index itself is left unchanged here.
            when (strategies[currentStrategy - 1]) {
                is BringRealMoneyStrategy -> {
                    combinedEvent = BringMoneyEvent(0L, combinedEvent.bonusCents, combinedEvent.fsbCount)
                }
                is BringGameBonusesStrategy -> {
                    combinedEvent = BringMoneyEvent(combinedEvent.realCents, 0L, combinedEvent.fsbCount)
                }
                is BringFSBStrategy -> {
                    combinedEvent = BringMoneyEvent(combinedEvent.realCents, combinedEvent.bonusCents, 0)
                }

                else -> Unit
            }
        }
    }

    override fun createBringEvent(sliderValue: Int): BringMoneyEvent {
        return current().createBringEvent(sliderValue)
    }

    override fun iconId(): Int {
        return current().iconId()
    }

    override fun dialogTitle(): String {
        return current().dialogTitle()
    }

    private fun current(): BringStrategy {
        return strategies[currentStrategy]
    }

    override fun inflateBringToGameEditText(
        inflater: LayoutInflater,
        container: ViewGroup
    ): EditText {
        return current().inflateBringToGameEditText(inflater, container)
    }
}
