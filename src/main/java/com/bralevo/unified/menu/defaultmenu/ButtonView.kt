/*
 * Renders a menu entry as a tappable button with a text label and an icon, inflated from the
 * simple button layout. After createView inflates the layout, onViewCreated makes sure the wrapper
 * has a nested button style, building one from the wrapper's own fields when it is absent, keeps
 * it in `style` and styles the label and icon from it. setSelected reads that stored `style` again
 * to swap in the pressed colour and image, so onViewCreated must have run first. Clicks are wired
 * only when the wrapper has an action and forward to notifyClick; items without one are dimmed
 * instead.
 */
package com.bralevo.unified.menu.defaultmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemStyle
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.menu.MenuItemValueProvider
import com.bralevo.unified.menu.MenuItemView
import com.bralevo.unified.utils.StyleHelper

open class ButtonView
/**
 * Constructor
 *
 * @param context         context instance
 * @param parent          parent view
 * @param menuItemStyle   menu item style
 * @param properties      menu style
 * @param valueProvider   menu item value provider
 */
@JvmOverloads
constructor(context: Context, parent: ViewGroup, menuItemStyle: MenuItemWrapperStyle, properties: MenuStyle, valueProvider: MenuItemValueProvider? = null) :
    MenuItemView(context, parent, menuItemStyle, properties, valueProvider), View.OnClickListener {

    // Icon image view
    private var icon: ImageView? = null
    private var style: MenuItemStyle? = null

    /** {@inheritDoc}   */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.menu_simple_button, parent, false)
    }

    /** {@inheritDoc}   */
    override fun onViewCreated(view: View) {
        // With no nested button style, one is copied from the wrapper's text, colours, images,
        // action and font and stored back on the wrapper, so `style` below and setSelected get a
        // value.
        if(menuItemStyle.button == null) {
            var buttonStyle = MenuItemStyle()
            buttonStyle.setTextColor(menuItemStyle.getTextColor())
            buttonStyle.setText(menuItemStyle.getText())
            buttonStyle.setButtonImage(menuItemStyle.getButtonImage())
            buttonStyle.setBackgroundPressedColor(menuItemStyle.getBackgroundPressedColor())
            buttonStyle.setBackgroundColor(menuItemStyle.getBackgroundColor())
            buttonStyle.action = menuItemStyle.action
            buttonStyle.setFont(menuItemStyle.getFont())
            menuItemStyle.button = buttonStyle
            // The copied action is compared with each Action constant's name and the first match
            // is set on the wrapper; when nothing matches, the wrapper's action stays as it was.
            var action = Action.values().firstOrNull {it.name.equals(menuItemStyle.button?.action)}
            if(action != null) {
                menuItemStyle.setAction(action)
            }
        }
        this.style = menuItemStyle.button
        val text = view.findViewById<View>(R.id.menuButtonText) as TextView
        icon = view.findViewById<View>(R.id.menuButtonIcon) as ImageView

        val simpleStyle = style!!.toSimpleLabelStyle()

        // The menu-wide label style is applied before the item's own label style, so values set by
        // the item's style are the ones left on the text.
        StyleHelper.applyMenuItemProperties(view, text, simpleStyle, menuStyle as Style)
        // apply style
        StyleHelper.applyLabelStyle(text, menuStyle)
        StyleHelper.applyLabelStyle(text, simpleStyle)
        // The default image is passed as well, for when the normal and pressed images give nothing
        // to show.
        StyleHelper.setBgImageOrDefault(icon!!, style?.getButtonImage(), style?.getButtonImagePressed(), style?.buttonImageDefault)
        // A null text becomes an empty key before the I18N lookup.
        val menuText = if (style?.getText() !=null) style?.getText() as String else ""
        text.text = I18N.get(menuText)
        if (menuItemStyle.action != null) {
            view.setOnClickListener(this)
        } else {
            // An item without an action gets no click listener; the menu's inactive alpha is
            // applied to both text and icon, e.g. 0.5 makes them half transparent.
            val itemInactiveAlpha = menuStyle.itemInactiveAlpha
            if (itemInactiveAlpha != null) {
                val opacity = itemInactiveAlpha!!.toFloat()
                text.alpha = opacity
                icon!!.alpha = opacity
            }
        }
    }

    /**
     * Call when user make selection of menu item.
     * Default implementation apply selected state to view.
     *
     * @param selected selection status
     */
    override fun setSelected(selected: Boolean) {
        val menuText = itemView.findViewById<View>(R.id.menuButtonText) as TextView

        if (selected) {
            // Use the pressed background color and the pressed icon image.
            val pressedStyle = Style(style!!)
            pressedStyle.setBackgroundColor(style!!.getBackgroundPressedColor())
            StyleHelper.applyMenuItemProperties(itemView, menuText, pressedStyle, menuStyle!!)
            StyleHelper.setBgImage(icon!!, style!!.getButtonImagePressed())
        } else {
            StyleHelper.applyMenuItemProperties(itemView, menuText, style!!, menuStyle!!)
            StyleHelper.setBgImage(icon!!, style!!.getButtonImage())
        }
    }


    // Only reached when onViewCreated registered this view as listener, i.e. the item has an
    // action.
    override fun onClick(v: View) {
        notifyClick()
    }
}
