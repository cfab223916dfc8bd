/*
 * Builds a footer inside the given container from a footer Style, once initializeView is called.
 * initializeView inflates one of two layouts and subscribes to the content filter. On each
 * emission, on the main thread, it clears the footer and rebuilds rows of FlexboxLayout children
 * for server time, labels, separators and image buttons. isVisible matches the style against the
 * lobby common styles or the game menu footer. Every subscription goes into one
 * CompositeDisposable, which recycleView disposes and replaces, so after recycling the footer is
 * rebuilt only by calling initializeView again.
 */
package com.bralevo.unified.footer.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.footer.FooterType
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Default delegate for rendering separate footer with included footer content types such as footer text, logos and views.
 */
class DefaultFooterDelegate(container: ViewGroup,
                            private val middleLayer: IMiddleLayer,
                            @FooterType private val footerType: String,
                            private val footerStyle: Style?) : FooterDelegate(container) {

    /**
     * Key of the last rendered item. It is never reset, so it carries over between loop passes and
     * between filter emissions: a logo at the end of one emission makes the first item of the next
     * emission start a new row.
     */
    private var prevChildId: String? = null
    /**
     * This is a var because recycleView swaps in a new instance after disposing the old one.
     */
    private var disposables = CompositeDisposable()

    /**
     * Checks whether the footer style is one of the lobby common styles or is the game menu footer.
     *
     * @return true if footer is visible, false if not
     */
    override fun isVisible(): Boolean {
        // containsValue compares values with equals, so a style equal to a common style matches,
        // not only the same instance.
        return middleLayer.lobbyRepository.commonStyles.containsValue(footerStyle)
                || isFooterVisibleInGameMenu()
    }

    private fun isFooterVisibleInGameMenu(): Boolean {
        val gameMenuFooter = middleLayer.lobbyRepository.gameUiConfig.gameMenuFooter
        // The null check stops a null footerStyle from matching an absent game menu footer, since
        // null == null is true.
        return gameMenuFooter != null && gameMenuFooter == footerStyle
    }

    /**
     * Initializes footer view and
     * filters footer content items and displays view item in proper styles.
     */
    override fun initializeView() {
        // Inflating with a root attaches the layout to container and returns container, so
        // findViewById searches the inflated footer.
        val footerContainer = (if (isFooterVisibleInGameMenu()) LayoutInflater.from(context).inflate(R.layout.footer_layout_game_menu, container)
        else LayoutInflater.from(context).inflate(R.layout.footer_layout, container))
            .findViewById<View>(R.id.footer_container) as ViewGroup


        // A sticky login panel clears all padding on the footer container.
        if (middleLayer.repository.licenseeSettings.isStickyLoginPanel) {
            footerContainer.setPadding(0, 0, 0, 0)
        }

        // Holds the current row so the subscribe lambda can swap in a new one when a logo needs
        // its own row. Each later item is added to whichever row this holds at that moment.
        val buttonsContainer = Ref.ObjectRef<ViewGroup>()
        buttonsContainer.element = createFlexboxLayout()

        val margin = resources.getDimensionPixelOffset(R.dimen.footer_icons_margin)

        // footerStyle must be non-null here, or !! throws before anything is subscribed. The
        // emitted id list only decides visibility. The loop below walks the full footer content
        // and checks each item again with filterItem.
        disposables.add(middleLayer.contentFilter.filter(footerStyle!!.getFooterContent().orderedContent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listOfIds ->
                    footerContainer.removeAllViews()
                    // Only the current row is cleared. Rows added earlier were already detached by
                    // footerContainer.removeAllViews above.
                    buttonsContainer.element!!.removeAllViews()

                    // An empty list hides the footer, yet the loop below still runs and adds no
                    // rows to the hidden container.
                    if (!listOfIds.isEmpty()) {
                        footerContainer.visibility = View.VISIBLE
                        footerContainer.addView(buttonsContainer.element!!)
                    } else footerContainer.visibility = View.GONE

                    var selector: String
                    for ((key, value) in footerStyle.getFooterContent()) {
                        // Only the first entry of each item's content map is used, so that map
                        // must not be empty. Its key must contain ':' for the selector cut below,
                        // e.g. "button:x" gives "button".
                        var style: Style = value.getContent().entries.iterator().next().value
                        // Rejected items are skipped before prevChildId is updated, so they do not
                        // affect logo row breaks.
                        if (middleLayer.contentFilter.filterItem(style) == null) continue

                        // element type is the part of the content key before ':'
                        selector = value.getContent().entries.iterator().next().key.substring(0, value.getContent().entries.iterator().next().key.indexOf(":"))

                        // With keys a, logo, b: a goes in the first row, logo opens a second row,
                        // and b opens a third because the previous key was the logo. A logo
                        // therefore always sits alone in its row.
                        if (STYLE_LOGO.equals(prevChildId, ignoreCase = true)
                                || STYLE_LOGO.equals(key, ignoreCase = true)) {
                            buttonsContainer.element = createFlexboxLayout()
                            footerContainer.addView(buttonsContainer.element!!)
                        }
                        // Set before the selector switch, so view and separator items also count
                        // as the previous child.
                        prevChildId = key

                        moveToNewLineIfRequired(style, buttonsContainer.element!!)

                        when (selector) {

                            "server_time" -> {
                                val serverTimeView = createFooterServerTimeView(margin)

                                // The style's own timeFormat wins; otherwise the licensee default
                                // date format is used.
                                val format = if (style.timeFormat == null) middleLayer.repository.licenseeSettings.defaultDateFormat else style.timeFormat!!

                                serverTimeView.setFormat(format)
                                buttonsContainer.element!!.addView(serverTimeView)
                                StyleHelper.applyButtonStyle(serverTimeView, style)

                                // One offset subscription is made per server time item and added
                                // to disposables so recycleView stops it. The error handler is
                                // empty, so a failure leaves the zone and offset unset.
                                val disposable = middleLayer.umsService.serverTimeOffset
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                { serverTimeInfo ->
                                                    serverTimeView.setTimeZone(serverTimeInfo.serverTimeZone)
                                                    serverTimeView.setTimeOffset(serverTimeInfo.offsetFromCurrentTimezone)
                                                }, { })
                                disposables.add(disposable)

                            }

                            "label" -> {
                                val footerText = resources.getString(R.string.footer_text)
                                val textView = createFooterTextView(margin)
                                buttonsContainer.element!!.addView(textView)
                                StyleHelper.applyLabelStyle(textView, style)
                                val id = style.getText()
                                // The LOBBY_FOOTER_TEXT id goes through setFooterText, and an
                                // empty id shows the footer_text resource as HTML. No text is set
                                // here for any other id.
                                if ("LOBBY_FOOTER_TEXT" == id) {
                                    setFooterText(textView)
                                } else if (TextUtils.isEmpty(id)) {
                                    textView.text = AndroidUtils.fromHtml(footerText)
                                }
                                // The item key becomes the accessibility description.
                                textView.contentDescription = key

                                // A click handler is attached only when both actionData and its
                                // url are present. The url is captured when the view is built.
                                if (style.actionData != null) {
                                    val url = style.actionData!!.url
                                    if (url != null) {
                                        textView.setOnClickListener { v ->
                                            val ctx = v.context
                                            Utils.openUrlWithMode(ctx!!, middleLayer.getUrls, url)
                                        }
                                    }
                                }
                            }

                            "view", SEPARATOR_ID -> {
                                // Plain "view" entries add nothing. Only separators get a view,
                                // styled and then placed in the current row.
                                if (SEPARATOR_ID.equals(selector, true)) {
                                    val separatorView = createSeparatorView(style)
                                    StyleHelper.applyViewStyle(separatorView, style)
                                    buttonsContainer.element!!.addView(separatorView)
                                    separatorView.contentDescription = key
                                }
                                continue
                            }

                            "button", "button_action" -> {
                                // These params with 8dp top and left margins apply only to
                                // non-logo images. Logos are added with the params they were
                                // created with.
                                val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.phone_8dp_h)
                                layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.phone_8dp_w)

                                val imageView: ImageView
                                // Logos are matched on the full item key, ignoring case, not on
                                // the selector.
                                if (STYLE_LOGO.equals(key, ignoreCase = true)) {
                                    imageView = createFooterImageViewLogo(margin)
                                    buttonsContainer.element!!.addView(imageView)
                                } else {
                                    imageView = createFooterImageView(margin)
                                    buttonsContainer.element!!.addView(imageView, layoutParams)
                                }
                                StyleHelper.applyButtonStyle(imageView, style)

                                if (style.actionData != null) {
                                    val url = style.actionData!!.url
                                    if (url != null) {
                                        imageView.setOnClickListener { v ->
                                            val ctx = v.context
                                            Utils.openUrlWithMode(ctx!!, middleLayer.getUrls, url)
                                        }
                                    }
                                }
                                imageView.contentDescription = key
                            }
                        }
                    }
                })

        StyleHelper.applyViewStyle(footerContainer, footerStyle)
    }

    /**
     * Disposes all disposable fields when view is recycled.
     */
    override fun recycleView() {
        // Cancels the filter subscription and every server time subscription. A disposed
        // CompositeDisposable would dispose anything added later at once, so a fresh one replaces
        // it.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Each row spans the parent width, wraps its children into centered rows, is padded by
     * footer_icons_margin on every side and takes the footer style's background. footerStyle must
     * be non-null.
     */
    internal fun createFlexboxLayout(): FlexboxLayout {
        val flexboxLayout = FlexboxLayout(context)
        val lbp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = context.resources.getDimension(R.dimen.footer_icons_margin).toInt()
        flexboxLayout.setPadding(margin, margin, margin, margin)
        flexboxLayout.flexWrap = FlexWrap.WRAP
        flexboxLayout.flexDirection = FlexDirection.ROW
        flexboxLayout.justifyContent = JustifyContent.CENTER
        flexboxLayout.layoutParams = lbp
        StyleHelper.applyBackground(flexboxLayout, footerStyle!!)
        return flexboxLayout
    }

    companion object {
        /**
         * Matched as a selector, exactly in the when branch and ignoring case in the check inside
         * it.
         */
        private const val SEPARATOR_ID = "separator"
        /**
         * Compared against item keys, not selectors, and decides both row breaks and logo image
         * creation.
         */
        private const val STYLE_LOGO = "footer_element:logo"
    }
}
