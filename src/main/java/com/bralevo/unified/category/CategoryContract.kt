/*
 * Declares the category screen's view, which can scroll back to its top, along with the common
 * navigator and a presenter for game tiles.
 */
package com.bralevo.unified.category

import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.ui.IView

interface CategoryContract {
    interface View : IView {
        fun scrollContentUp()
    }

    interface Navigator : ICommonNavigator

    interface Presenter : PresenterWithGameItem
}
