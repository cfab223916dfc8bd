package com.bralevo.unified.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.header.subheader.HeaderViewHolder
import com.bralevo.unified.utils.StyleHelper

/**
 * The lobby's top bar: a menu or back button, the logo or the screen's title, search and deposit.
 * Modes add up: [MODE_TITLE] shows the title, [MODE_LOGO] the logo, [MODE_NO_SEARCH] hides search.
 */
class HeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    val leftButton: ImageView
    val logo: ImageView
    val title: TextView
    val searchButton: ImageView
    val depositButton: AppCompatButton

    private var mode = 0

    /**
     * True when the left button goes back rather than opening the menu.
     */
    var isBackMode = false
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.header_view_layout, this, true)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.header_height)
        leftButton = findViewById(R.id.header_left_button)
        logo = findViewById(R.id.header_logo)
        title = findViewById(R.id.header_title)
        searchButton = findViewById(R.id.header_search_button)
        depositButton = findViewById(R.id.header_deposit_button)
        depositButton.text = I18N.get("LOBBY_BUTTON_DEPOSIT")
        updateMode()
    }

    fun addMode(mode: Int) {
        this.mode = this.mode or mode
        updateMode()
    }

    fun setTitle(title: String?) {
        this.title.text = title
    }

    /**
     * With back, the left button closes the screen; otherwise it opens the menu.
     */
    fun setBackMode(back: Boolean) {
        isBackMode = back
    }

    fun applyStyle(style: Style?) {
        style ?: return
        StyleHelper.applyBackground(this, style)
        StyleHelper.applyButtonStyle(leftButton, style.getContentStyle(if (isBackMode) BUTTON_BACK else BUTTON_MENU))
        StyleHelper.applyImageStyle(logo, style.getContentStyle(IMAGE_LOGO))
        StyleHelper.applyLabelStyle(title, style.getContentStyle(LABEL_TITLE))
        StyleHelper.applyButtonStyle(searchButton, style.getContentStyle(BUTTON_SEARCH))
        StyleHelper.applyButtonStyle(depositButton, style.getContentStyle(BUTTON_DEPOSIT))
        updateMode()
    }

    private fun updateMode() {
        title.visibility = if (mode and MODE_TITLE != 0) View.VISIBLE else View.GONE
        logo.visibility = if (mode and MODE_LOGO != 0 && mode and MODE_TITLE == 0) View.VISIBLE else View.GONE
        if (mode and MODE_NO_SEARCH != 0) {
            searchButton.visibility = View.GONE
        }
    }

    companion object {
        const val MODE_TITLE = 1
        const val MODE_NO_SEARCH = 2
        const val MODE_LOGO = 4

        const val STYLE_ID = "navigation_bar:navigation"
        private const val BUTTON_MENU = "button:menu"
        private const val BUTTON_BACK = "button:back"
        private const val IMAGE_LOGO = "imageview:logo"
        private const val LABEL_TITLE = "label:title"
        private const val BUTTON_SEARCH = HeaderViewHolder.SEARCH_BUTTON
        private const val BUTTON_DEPOSIT = HeaderViewHolder.DEPOSIT_BUTTON
    }
}
