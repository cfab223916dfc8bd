/*
 * This is an image button whose look is set from a lobby style.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.utils.StyleHelper

/**
 * The lobby's regulation button, which opens the regulator's information.
 */
class LobbyRegulationButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {

    fun applyStyle(style: Style?) {
        // Passes the style on unchanged, even when it is null; StyleHelper decides how to handle
        // it.
        StyleHelper.applyButtonStyle(this, style)
    }
}
