/*
 * Shows the menu's logo image. After inflation, onViewCreated can pin the logo to the bottom of
 * its cell with room for the status bar, then applies the item and menu properties to the whole
 * view and loads the image from the wrapper's url; selecting it has no effect.
 */
package com.bralevo.unified.menu.defaultmenu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.menu.MenuItemView
import com.bralevo.unified.utils.StyleHelper

class LogoView
/**
 * Constructor
 *
 * @param context       context instance
 * @param parent        parent view
 * @param model         menu item style
 * @param menuStyle     menu style
 */
(context: Context, parent: ViewGroup, model: MenuItemWrapperStyle, menuStyle: MenuStyle) : MenuItemView(context, parent, model, menuStyle) {

    /** {@inheritDoc}   */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.menu_logo, parent, false)
    }

    /** {@inheritDoc}   */
    override fun onViewCreated(view: View) {
        val logo = view.findViewById<View>(R.id.menuLogo) as ImageView
        // With extra bottom space the logo sits at the bottom with no top margin and a bottom
        // margin equal to the status bar height, e.g. a 24 px status bar leaves 24 px under it;
        // the cast needs the logo's parent to be a LinearLayout.
        if (menuItemStyle.extraBottomSpace) {
            val statusBarHeight = AndroidUtils.getStatusBarHeight(view.resources)
            val layoutParams = logo.layoutParams as LinearLayout.LayoutParams
            layoutParams.apply {
                gravity = Gravity.BOTTOM
                topMargin = 0
                bottomMargin = statusBarHeight
            }
        }
        // Null is passed for the text view because the logo row has no label.
        StyleHelper.applyMenuItemProperties(view, null, menuItemStyle, menuStyle!!)
        StyleHelper.setBgImage(logo, menuItemStyle.url)
    }

    // skip
    override fun setSelected(selected: Boolean) {
    }
}
