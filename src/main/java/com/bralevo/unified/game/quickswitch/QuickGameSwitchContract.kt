/*
 * Defines both sides of the quick game switch. The presenter receives lifecycle and gesture events
 * from the switch view. It then drives the view through the View methods: previous and next icons
 * and labels, swipe on or off, switch visibility, and the first-use tip.
 */
package com.bralevo.unified.game.quickswitch

import android.app.Activity
import android.net.Uri

import com.bralevo.unified.commons.game.QuickGameSwitch

interface QuickGameSwitchContract {
    interface Presenter {
        fun setDispatcher(dispatcher: QuickGameSwitch.Dispatcher?)
        fun setCallback(callback: QuickGameSwitch.Callback?)
        /**
         * Should be called in onAttachedToWindow() method of the switch view
         */
        fun onAttachedToWindow(activity: Activity, loginState: Boolean)
        /**
         * Should be called in onDetachedFromWindow() method of the switch view
         */
        fun onDetachedFromWindow()
        fun onHideSwitches()
        fun onShowSwitches()
        /**
         * The view calls this once the next-game switch is ready, and the presenter answers by
         * showing the tip unless it has already been dismissed.
         */
        fun onNextGameSwitchInitialized()
        fun onCloseTip()
        fun onPreviousGameSwitchAction()
        fun onNextGameSwitchAction()
    }

    interface View {
        fun setVisibilityPreviousSwipeActionView(visibility: Boolean)
        fun setVisibilityNextSwipeActionView(visibility: Boolean)
        fun showPreviousGameSwitch(imageUri: Uri?, previousText: String?)
        fun showNextGameSwitch(imageUri: Uri?, nextText: String?)
        fun hideTip(nextText: String?)
        fun showTip(topTip: String?, nextTip: String?)
        fun hideSwitchViews()
        fun showSwitchViews()
        fun disableSwipe()
        fun enableSwipe()
    }
}
