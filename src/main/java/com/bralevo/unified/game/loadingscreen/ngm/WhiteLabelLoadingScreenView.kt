/*
 * Provides a full-screen loading overlay with a progress circle, a banner image and a footer brand
 * image. Its look comes from an optional Style. newInstance inflates the layout, which binds the
 * child views in onFinishInflate, and only then applies the style and watermark flag. The applied
 * style is kept so that onConfigurationChangedPublic can reapply it, letting the background follow
 * orientation, before top margins are reset. Showing and hiding only switch visibility, and most
 * other interface calls do nothing.
 */
package com.bralevo.unified.game.loadingscreen.ngm

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.utils.CenterCropDrawable
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.ProgressView

class WhiteLabelLoadingScreenView : RelativeLayout, IGameLoadingScreenView {
    private lateinit var progressView: ProgressView
    private lateinit var centeredView: View
    private lateinit var banner: ImageView
    private lateinit var footerBrand: ImageView
    /**
     * Holds the last applied style. It stays null when newInstance received no style, and then
     * configuration changes only adjust margins.
     */
    private var style: Style? = null
    private var backgroundStyle: Style? = null
    /**
     * Set by newInstance before the view is attached and read once in onAttachedToWindow. When
     * false, the footer brand is hidden and nothing in this class shows it again.
     */
    private var isShowWatermark = true
    private var scaleFactor = 1f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The lateinit child fields are bound here. Inflation runs this before newInstance calls
     * applyStyle, so the style code can use them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        progressView = findViewById(R.id.gameLoadingProgressView)
        centeredView = findViewById(R.id.centered_view)
        progressView.setCircleBackgroundColor(Color.BLACK)
        banner = findViewById(R.id.bannerImageView)
        footerBrand = findViewById(R.id.iv_footer_brand)

        // Sets the initial top margins from the current configuration so they are right before the
        // first configuration change.
        applyOrientation(resources.configuration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isShowWatermark) {
            hideWatermark()
        }
    }

    override fun setGame(gameId: String) {
        // N/A
    }

    override fun setGameName(charSequence: CharSequence) {
        // N/A
    }

    override fun setGameLicenseIcon(resId: Int) {
        // N/A
    }

    override fun setLicenseText(text: String) {
        // N/A
    }

    override fun setProgress(progress: Int) {
        progressView.progress = progress
    }

    override fun setIndeterminate(isIndeterminate: Boolean) {
        progressView.isIndeterminate = isIndeterminate
    }

    override fun show() {
        Logger.d(TAG, "show")
        visibility = View.VISIBLE
    }

    override fun hide() {
        Logger.d(TAG, "hide")
        visibility = View.GONE
    }

    /**
     * Fades alpha from 1 to 0 over 300 ms on an accelerating curve. Visibility becomes GONE in
     * both branches.
     */
    override fun hide(withAnimation: Boolean) {
        if (withAnimation) {
            val animation = AlphaAnimation(1f, 0f).apply {
                interpolator = AccelerateInterpolator()
                startOffset = 0
                duration = 300
            }
            this.animation = animation
            animation.start()
        }
        visibility = View.GONE
    }

    override fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    override fun onPause() {
        // N/A
    }

    override fun onResume() {
        // N/A
    }

    override fun setProgressVisibility(isVisible: Boolean) {
        progressView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The stored style is reapplied first so the landscape or portrait background matches the new
     * orientation, and then the margins are updated.
     */
    override fun onConfigurationChangedPublic(newConfig: Configuration) {
        style?.let {
            applyStyle(it)
        }

        applyOrientation(newConfig)
    }

    /**
     * Picks the background in this order: the landscape image when landscape and one exists, else
     * the portrait image if one exists (even in landscape), else the generic view style. With no
     * background style, the bundled splash drawable is used, center-cropped.
     */
    private fun applyStyle(style: Style) {
        this.style = style
        backgroundStyle = style.getContentStyle(STYLE_BACKGROUND)
        backgroundStyle?.also {
            // Clears any earlier background before one of the branches below sets a new one.
            background = null
            if (AndroidUtils.isLandscape(context) && it.getBackgroundImageLandscape() != null) {
                StyleHelper.setBgImage(this, it.getBackgroundImageLandscape())
            }
            else if (it.getBackgroundImagePortrait() != null) {
                StyleHelper.setBgImage(this, it.getBackgroundImagePortrait())
            }
            else {
                StyleHelper.applyViewStyle(this, it)
            }
        } ?: run {
            background = CenterCropDrawable(resources.getDrawable(R.drawable.splash_screen_root_background, null))
        }

        style.getContentStyle(STYLE_LOGO)?.also {
            StyleHelper.applyImageStyle(banner, it)
        }

        style.getContentStyle(STYLE_FOOTER_BRAND)?.also {
            StyleHelper.applyImageStyle(footerBrand, it)
        }

        // Passed even when this lookup returns null, unlike the logo and footer lookups above,
        // which are skipped on null.
        progressView.applyStyle(style.getContentStyle("progress:progress_"))
    }

    /**
     * Keeps the progress circle square. For example, with a 100 px base size and a scale of 1.5,
     * width and height both become 150 px, and fractions are truncated by toInt.
     */
    override fun setScaleFactor(scale: Float) {
        scaleFactor = scale
        progressView.let {
            val params = it.layoutParams
            params.apply {
                width = (resources.getDimensionPixelOffset(R.dimen.loading_screen_white_label_progress_size) * scale).toInt()
                height = width
            }
            // Reassigning the params makes the view relayout at the new size.
            it.layoutParams = params
        }
    }

    /**
     * Landscape gets the 48dp top margin for both views. Every other orientation, including
     * undefined, gets the 105dp margin.
     */
    private fun applyOrientation(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (progressView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, AndroidUtils.getResourceDimensionById(context, R.dimen.phone_48dp_h), 0, 0)
            // The margins were changed in place on the existing params, so a layout pass has to be
            // requested explicitly.
            progressView.requestLayout()
            (centeredView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, AndroidUtils.getResourceDimensionById(context, R.dimen.phone_48dp_h), 0, 0)
            centeredView.requestLayout()
        }
        else {
            (progressView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, AndroidUtils.getResourceDimensionById(context, R.dimen.phone_105dp_h), 0, 0)
            progressView.requestLayout()
            (centeredView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, AndroidUtils.getResourceDimensionById(context, R.dimen.phone_105dp_h), 0, 0)
            centeredView.requestLayout()
        }
    }

    private fun hideWatermark() {
        footerBrand.visibility = View.GONE
    }

    companion object {
        private val TAG = WhiteLabelLoadingScreenView::class.java.simpleName

        private const val STYLE_LOGO = "imageview:logo"
        private const val STYLE_FOOTER_BRAND = "footer_brand"
        /**
         * Joins to the key "view:background".
         */
        private const val STYLE_BACKGROUND = "view" + ":background"

        /**
         * Inflates with the container only to get matching layout params and does not attach, so
         * the caller must add the view. The cast requires the layout's root to be this class.
         */
        fun newInstance(context: Context, container: ViewGroup, style: Style?, isShowWatermark: Boolean): WhiteLabelLoadingScreenView {
            val newView = LayoutInflater.from(context).inflate(R.layout.loading_screen_layout_white_label, container, false) as WhiteLabelLoadingScreenView
            newView.isShowWatermark = isShowWatermark

            style?.also {
                newView.applyStyle(it)
            }

            return newView
        }
    }
}
