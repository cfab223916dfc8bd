package com.bralevo.unified.header.subheader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.utils.StyleHelper

/**
 * Header chat icon with an unread-count badge; its child views come from the inflated layout and
 * are bound in onFinishInflate.
 */
class ChatImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var chatIcon: ImageView
    private lateinit var chatBadge: ImageView
    private lateinit var chatBadgeLabel: TextView
    private lateinit var chatLabel: TextView

    /**
     * Remembered style visibility for the badge and its label, so a later positive unread count
     * only shows the parts the style allows.
     */
    private var defaultVisibilityBadge = true
    private var defaultVisibilityLabel = true

    init {
        View.inflate(context, R.layout.view_chat_view_icon_header_constraint, this)
    }

    fun applyStyle(style: Style?) {
        style?.let {
            if (style.isHidden()) {
                this.visibility = View.GONE
            } else {
                val styleIcon = style.getContentStyle(CHAT_ICON)
                val styleBadge = style.getContentStyle(CHAT_BADGE)
                val styleBadgeLabel = style.getContentStyle(CHAT_BADGE_LABEL)
                val styleLabel = style.getContentStyle(CHAT_LABEL)
                // A style that leaves the badge unspecified keeps the previous setting rather than
                // resetting it to visible.
                defaultVisibilityBadge = styleBadge?.isVisible() ?: defaultVisibilityBadge
                defaultVisibilityLabel = styleLabel?.isVisible() ?: defaultVisibilityLabel
                StyleHelper.applyImageStyle(chatIcon, styleIcon)
                StyleHelper.applyImageStyle(chatBadge, styleBadge)
                StyleHelper.applyLabelStyle(chatBadgeLabel, styleBadgeLabel)
                StyleHelper.applyLabelStyle(chatLabel, styleLabel)
            }
            // Runs for hidden styles too, so the badge never stays showing from an earlier count
            // after a restyle.
            updateUnreadMessagesCount(-1) // hide the badge until unread messages arrive
        }
    }

    /**
     * Zero and negative counts both hide the badge and its label; a positive count shows each only
     * if its style visibility allows.
     */
    fun updateUnreadMessagesCount(unreadMessagesCount: Int) {
        if (unreadMessagesCount > 0) {
            chatBadgeLabel.text = unreadMessagesCount.toString()
            chatBadge.visibility = if (defaultVisibilityBadge) View.VISIBLE else View.GONE
            chatBadgeLabel.visibility = if (defaultVisibilityLabel) View.VISIBLE else View.GONE
        } else {
            chatBadge.visibility = View.GONE
            chatBadgeLabel.visibility = View.GONE
        }
    }

    /**
     * The lateinit children are only assigned here; calling applyStyle or
     * updateUnreadMessagesCount before inflation finishes throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        chatIcon = findViewById(R.id.header_chat_view_icon)
        chatBadge = findViewById(R.id.header_chat_view_badge)
        chatBadgeLabel = findViewById(R.id.header_chat_view_badge_label)
        chatLabel = findViewById(R.id.header_chat_view_label)
    }

    companion object{
        const val CHAT_ICON = "imageview:chat_icon"
        const val CHAT_BADGE = "imageview:chat_badge"
        const val CHAT_BADGE_LABEL = "label:chat_badge_label"
        const val CHAT_LABEL = "label:chat_label"
    }
}
