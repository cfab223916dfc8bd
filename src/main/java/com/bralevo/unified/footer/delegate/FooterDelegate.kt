/*
 * Provides the shared base for footer builders that add views to one container and size them from
 * dimension resources and styles. Subclasses put these helpers together in initializeView, report
 * through isVisible whether they have anything to show, and implement recycleView. The helpers
 * cover images, separators, centred text, a ticking clock and forced line breaks, with layout
 * parameters for a FlexboxLayout parent. The companion create picks the concrete subclass from the
 * style's type.
 */
package com.bralevo.unified.footer.delegate

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.SntpClientWrapper
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.view.TimeTextView

import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

abstract class FooterDelegate(protected val container: ViewGroup) {

    /**
     * Each delegate has its own wrapper, which is used only when the footer text contains the
     * external-service year placeholder.
     */
    private val sntpClientWrapper = SntpClientWrapper()

    /**
     * adjustViewBounds keeps the image's aspect ratio when createImageViewLayoutParams fixes the
     * height; the logo variant leaves it off and wraps content in both directions.
     */
    fun createFooterImageView(rightMargin: Int): ImageView = ImageView(context).apply {
        adjustViewBounds = true
        layoutParams = createImageViewLayoutParams(rightMargin)
    }

    fun createFooterImageViewLogo(rightMargin: Int): ImageView = ImageView(context).apply {
        layoutParams = createImageViewLayoutParamsLogo(rightMargin)
    }

    fun createSeparatorView(style: Style): View {
        val separator = View(context)
        var size = resources.getDimensionPixelSize(R.dimen.view_line_separator_height)
        // A style height is in dp and is converted with the screen density, then truncated, e.g.
        // height 2 at density 2.75 gives 5 px; otherwise the resource default applies.
        if (style.height != null) {
            size = (style.height!! * context.resources.displayMetrics.density).toInt()
        }
        val margin = resources.getDimensionPixelOffset(R.dimen.footer_separator_margin)
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        params.setMargins(0, margin, 0, margin)
        separator.layoutParams = params
        return separator
    }

    /**
     * The margin parameter sets both the vertical margins and a minimum height of three times the
     * margin, e.g. margin 8 gives 24 px; the horizontal margins come from a resource.
     */
    fun createFooterTextView(margin: Int): TextView {
        val textView = TextView(context)
        textView.includeFontPadding = false
        val textMargin = resources.getDimensionPixelOffset(R.dimen.footer_text_margin_left_right)
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.minHeight = margin * 3
        params.setMargins(textMargin, margin, textMargin, margin)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = params
        return textView
    }

    /**
     * The placeholders are checked in order, so text with both gets only the system year replaced.
     * Pattern.quote is needed because the square brackets would otherwise form a regex character
     * class.
     */
    fun setFooterText(textView: TextView) {
        val text = I18N.get("LOBBY_FOOTER_TEXT")
        when {
            text.contains(SYSTEM_YEAR_PLACEHOLDER) -> {
                // The year comes from the device clock in the default time zone.
                val replacement = Calendar.getInstance().get(Calendar.YEAR)
                val finalText = text.replace(
                    regex = Regex(Pattern.quote(SYSTEM_YEAR_PLACEHOLDER)),
                    replacement = replacement.toString()
                )
                textView.text = AndroidUtils.fromHtml(finalText)
            }
            text.contains(EXTERNAL_SERVICE_YEAR_PLACEHOLDER) -> {
                // The text view keeps its previous text until the single emits a year.
                sntpClientWrapper.yearSingle.subscribe { year ->
                    val finalText = text.replace(
                        regex = Regex(Pattern.quote(EXTERNAL_SERVICE_YEAR_PLACEHOLDER)),
                        replacement = year.toString()
                    )
                    textView.text = AndroidUtils.fromHtml(finalText)
                }
            }
            else -> textView.text = AndroidUtils.fromHtml(text)
        }
    }

    protected fun createFooterServerTimeView(margin: Int): TimeTextView {
        // The override returns one second whatever calendar is passed in.
        val timeTextView = object : TimeTextView(context) {
            override fun getDelay(calendar: Calendar): Long = TimeUnit.SECONDS.toMillis(1)
        }
        timeTextView.includeFontPadding = false
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        timeTextView.minHeight = margin * 3
        params.setMargins(0, margin, 0, margin)
        timeTextView.gravity = Gravity.CENTER
        timeTextView.layoutParams = params
        // Only the horizontal padding is set, and getDimension's float is truncated.
        val padding = context.resources.getDimension(R.dimen.phone_4dp_w).toInt()
        timeTextView.setPadding(padding, 0, padding, 0)
        return timeTextView
    }

    protected fun createImageViewLayoutParams(rightMargin: Int): FlexboxLayout.LayoutParams {
        val footerIconsHeight = resources.getDimension(R.dimen.footer_icons_height).toInt()
        // A footer_icons_height of zero means the icons wrap their content; any other value fixes
        // their height.
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            if (footerIconsHeight == 0)
                ViewGroup.LayoutParams.WRAP_CONTENT
            else footerIconsHeight
        )
        params.setMargins(0, 0, rightMargin, 0)
        return params
    }

    protected fun createImageViewLayoutParamsLogo(rightMargin: Int): FlexboxLayout.LayoutParams {
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, rightMargin, 0)
        return params
    }

    /**
     * isNewLine is nullable, so null counts as false. The full-width, 1 px view fills a whole flex
     * line, which pushes the items added after it onto the next line when the container wraps. It
     * goes into the container argument, not the field.
     */
    protected fun moveToNewLineIfRequired(style: Style, container: ViewGroup) {
        if (style.isNewLine == true) {
            val line = View(context)
            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            line.layoutParams = params
            container.addView(line)
        }
    }

    /**
     * These are read from the container on every access, not cached.
     */
    protected val context: Context
        get() = container.context

    protected val resources: Resources
        get() = container.resources

    abstract fun initializeView()

    abstract fun isVisible(): Boolean

    abstract fun recycleView()

    companion object {

        private val EXTERNAL_SERVICE_YEAR_PLACEHOLDER = "[sntp_year]"
        private val SYSTEM_YEAR_PLACEHOLDER = "[system_time_year]"

        // Returns null when the container is null, no activity is found for it, or neither
        // footerStyle nor the repository's common footer style exists. An explicit footerStyle
        // takes priority.
        fun create(container: ViewGroup?, footerStyle: Style?): FooterDelegate? =
            container?.let { parent ->
                AndroidUtils.getViewActivity(parent)?.let { activity ->
                    (activity.application as LobbyApplication).let { application ->
                        val lobbyRepository: LobbyRepository = application.middleLayer.lobbyRepository
                        (footerStyle ?: lobbyRepository.commonStyles.footer)
                            ?.let { style ->
                                var footerType = style.type
                                // A null or empty type becomes "footer_default". Only
                                // "footer_separate_config" selects the separate-config delegate;
                                // every other value, unknown ones included, goes to
                                // DefaultFooterDelegate along with the type string.
                                if (TextUtils.isEmpty(footerType)) {
                                    footerType = "footer_default"
                                }
                                when (footerType) {
                                    "footer_separate_config" -> SeparateConfigFooterDelegate(parent, application.middleLayer, style)
                                    else                     -> DefaultFooterDelegate(parent, application.middleLayer, footerType!!, style)
                                }
                            }
                    }
                }
            }
    }
}
