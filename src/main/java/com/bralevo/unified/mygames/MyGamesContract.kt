/*
 * Declares the view and navigator roles used by the my-games screen.
 */
package com.bralevo.unified.mygames

import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.ui.IView

interface MyGamesContract {
    interface View : IView
    interface Navigator: ICommonNavigator
}
