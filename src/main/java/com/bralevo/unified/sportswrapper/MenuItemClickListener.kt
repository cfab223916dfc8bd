package com.bralevo.unified.sportswrapper

import android.view.View
import com.bralevo.middle.model.menu.MenuItemWrapperStyle

/**
 * A sports wrapper button runs its menu action.
 */
class MenuItemClickListener(private val item: MenuItemWrapperStyle, private val fragment: SportsWrapperFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Does nothing while the fragment has no presenter.
        fragment.presenter?.handleMenuAction(item)
    }
}
