/*
 * Draws a separator line between menu items from the divider layout. onViewCreated optionally
 * insets it from both sides and paints its background colour when the wrapper has one; selecting
 * it has no effect.
 */
package com.bralevo.unified.menu.defaultmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MarginLayoutParamsCompat

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.R
import com.bralevo.unified.menu.MenuItemView
import com.bralevo.unified.utils.StyleHelper

class DividerView
/**
 * Constructor
 *
 * @param context       context instance
 * @param parent        parent view
 * @param menuItemStyle     menu item style
 * @param properties    menu style
 */
(context: Context, parent: ViewGroup, menuItemStyle: MenuItemWrapperStyle, properties: MenuStyle) :
        MenuItemView(context, parent, menuItemStyle, properties) {

    /** {@inheritDoc}   */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.menu_divider, parent, false)
    }

    /** {@inheritDoc}   */
    override fun onViewCreated(view: View) {
        // With image borders, start and end margins both get the menu_divider_border size in
        // pixels; the start/end setters keep the inset correct in right-to-left layouts.
        if (menuItemStyle.hasImageBorders()!!) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams

            val borderWidth = view.context.resources.getDimensionPixelSize(R.dimen.menu_divider_border)
            // set margins
            MarginLayoutParamsCompat.setMarginStart(params, borderWidth)
            MarginLayoutParamsCompat.setMarginEnd(params, borderWidth)
        }

        // Without a colour the view keeps the background from its layout.
        val backgroundColor = menuItemStyle.getBackgroundColor()
        if (backgroundColor != null) {
            StyleHelper.setViewBackground(view, backgroundColor)
        }
    }

    // skip
    override fun setSelected(selected: Boolean) {
    }
}
