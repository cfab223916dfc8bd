package com.bralevo.unified.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.footer.delegate.FooterDelegate

/**
 * The lobby footer: its content is built by the footer delegate the config's footer style names
 * (the common footer unless a style is given). It shows while the screen allows a footer and the
 * delegate has something to show.
 */
class FooterBarLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        private val footerStyle: Style? = null
) : LinearLayout(context, attrs) {

    /**
     * Starts true, so the footer may show until a screen says it must not.
     */
    private var visibleOnScreen by FooterBarLayoutObservable1(true, true, this)
    private var delegate: FooterDelegate? = null
    private val container: ViewGroup

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.footer_layout, this, true)
        container = findViewById(R.id.footer_container)
    }

    fun setVisibleOnCurrentScreen(visible: Boolean) {
        visibleOnScreen = visible
    }

    fun applyVisibility() {
        // Both must hold. With no delegate, or one with nothing to show, the footer stays gone.
        visibility = if (visibleOnScreen && delegate?.isVisible() == true) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A delegate is built once per attach; FooterDelegate.create may give none, and then the
        // footer stays hidden.
        if (delegate == null) {
            delegate = FooterDelegate.create(container, footerStyle)?.also { it.initializeView() }
        }
        applyVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detach releases the delegate and empties the container, so the next attach builds a
        // fresh delegate into an empty container.
        delegate?.recycleView()
        container.removeAllViews()
        delegate = null
    }
}
