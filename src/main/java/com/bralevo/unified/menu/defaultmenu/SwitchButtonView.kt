/*
 * Settings row with an icon, a localised name and a toggle switch. onViewCreated takes the
 * wrapper's button style as is, without building one when missing, styles the row, sets the
 * switch's starting state from the value provider and routes both a tap on the row and a tap on
 * the switch through the switch's checked-change listener to notifySwitch.
 */
package com.bralevo.unified.menu.defaultmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemStyle
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.MenuItemValueProvider
import com.bralevo.unified.menu.MenuItemView
import com.bralevo.unified.utils.StyleHelper

/** Settings menu item view.    */
class SwitchButtonView
/**
 * Constructor
 *
 * @param context           context instance
 * @param parent            parent view
 * @param itemStyle         menu item style
 * @param menuStyle         menu style
 * @param valueProvider     menu item value provider
 */
(context: Context, parent: ViewGroup, itemStyle: MenuItemWrapperStyle, menuStyle: MenuStyle, valueProvider: MenuItemValueProvider?) :
        MenuItemView(context, parent, itemStyle, menuStyle, valueProvider) {

    // Button style
    private var style: MenuItemStyle? = null

    /** {@inheritDoc}   */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.menu_switch_button, parent, false)
    }

    /** {@inheritDoc}   */
    override fun onViewCreated(view: View) {
        style = menuItemStyle.button
        val icon = view.findViewById<View>(R.id.icon_imageview) as ImageView
        val name = view.findViewById<View>(R.id.name_textview) as TextView
        val switcher = view.findViewById<View>(R.id.switcher) as SwitchCompat

        // Row properties and icon come from the button style, while label and switch look come
        // from the menu style.
        StyleHelper.applyMenuItemProperties(view, name, style!!, menuStyle as Style)
        StyleHelper.setBgImage(icon, style!!.getButtonImage(), style!!.getButtonImagePressed())

        // apply style
        StyleHelper.applyLabelStyle(name, menuStyle)
        StyleHelper.applySwitchStyle(switcher, menuStyle)
        // The label uses the wrapper's name, not the button text as ButtonView does.
        name.text = I18N.get(menuItemStyle.name)

        val valueProvider = valueProvider
        // The provider is asked for the value tied to this item's action; with no provider the
        // switch starts unchecked. This runs before the listener is attached, so the starting
        // value is not reported through notifySwitch.
        switcher.isChecked = if (valueProvider != null) valueProvider.getBooleanValueByAction(menuItemStyle.action) else false

        // Tapping anywhere on the row toggles the switch, which fires the listener below, so both
        // taps report the same way.
        view.setOnClickListener { switcher.toggle() }
        switcher.setOnCheckedChangeListener({ buttonView, isChecked -> notifySwitch(isChecked) })
    }

    // skip
    override fun setSelected(selected: Boolean) {
    }
}
