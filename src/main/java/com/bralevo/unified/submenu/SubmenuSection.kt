/*
 * Shows a list of SubmenuItem rows, styles each row from its own item style plus the shared menu
 * Style, and passes row taps and switch toggles to an OnItemClickListener. createViewHolder
 * inflates one row view per holder. The holder sets the click handler and arrow image once, when
 * it is created. bindItem then restyles the row and picks a switch or an arrow for each item.
 */
package com.bralevo.unified.submenu

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

class SubmenuSection(context: Context,
                     private val menuProperties: Style,
                     val submenuItemListener: OnItemClickListener)
    : ArraySection<SubmenuItem, SubmenuSection.ViewHolder>(context) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        // The parent is passed only for layout params; attachToRoot is false because the recycler
        // attaches the view itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_item_view, parent, false), submenuItemListener)
    }

    inner class ViewHolder(viewItem: View, val callback: OnItemClickListener) : ViewHolderWithData<SubmenuItem>(viewItem) {

        var name: TextView = itemView.findViewById(R.id.settings_item_text)
        var icon: ImageView = itemView.findViewById(R.id.settings_item_icon)
        var arrow: ImageView = itemView.findViewById(R.id.arrow_next)
        var switchBtn: SwitchCompat = itemView.findViewById(R.id.switcher)

        init {
            // The item is looked up by adapterPosition when the click happens, so a recycled
            // holder reports the row it currently shows.
            itemView.setOnClickListener {
                callback.onItemClick(getItem(adapterPosition))
            }
            // The arrow image comes from the shared Style, not from the item, so it is set once
            // per holder instead of on every bind.
            GlideImageProvider.ImageLoaderBuilder.forView(arrow)
                    .path(Uri.parse(StyleHelper.resolveImageUrl(itemView.context, menuProperties.nextArrowUrl)))
                    .build()
        }

        override fun bindItem(item: SubmenuItem, position: Int) {

            val menuItemStyle = item.menuItemStyle

            StyleHelper.applySwitchStyle(switchBtn, menuItemStyle.switchStyle)
            StyleHelper.applyLabelStyle(this.name, menuItemStyle.toSimpleLabelStyle())
            this.name.text = I18N.get(menuItemStyle.getText())
            StyleHelper.applyMenuItemProperties(itemView, this.name, menuItemStyle, menuProperties)

            StyleHelper.applyButtonStyle(icon, menuItemStyle)

            // Switch actions show a toggle; all other actions show the arrow and react to clicks
            if (menuItemStyle.menuAction == Action.Switch || Action.values().toList().firstOrNull { it.name == menuItemStyle.action } == Action.Switch) {
                // Removing the old listener first keeps the isChecked change below from calling
                // onItemChanged for a value that did not come from the user.
                switchBtn.setOnCheckedChangeListener(null)
                switchBtn.isChecked = item.isEnabled
                switchBtn.setOnCheckedChangeListener { _, _ ->
                    callback.onItemChanged(getItem(adapterPosition), switchBtn.isChecked)
                }
                switchBtn.visibility = View.VISIBLE
                // Switch rows take input through the toggle, so the row itself stops taking
                // clicks.
                itemView.isClickable = false
                arrow.visibility = View.GONE
            } else {
                switchBtn.visibility = View.GONE
                itemView.isClickable = true
                arrow.visibility = View.VISIBLE
            }

        }
    }

    /**
     * onItemClick is called for arrow rows, and onItemChanged gets the new checked state from
     * switch rows.
     */
    interface OnItemClickListener {
        fun onItemClick(item: SubmenuItem)
        fun onItemChanged(item: SubmenuItem, isChecked: Boolean)
    }
}
