/*
 * Builds and drives a styled alert dialog for an AbstractAlertDialogFragment, which forwards its
 * lifecycle callbacks here. Alert.Builder writes every option into one arguments Bundle.
 * onCreateView reads that Bundle back and fills in the title, message, optional HTML content in a
 * WebView, icon, checkbox, up to three buttons and a horizontal game list, all styled from a lobby
 * style config. Button, checkbox and URL clicks go into PublishSubjects, which onActivityCreated
 * subscribes to whichever parent fragment or activity implements the matching listener interface.
 * onResume and onPause register and remove the handler for game-launch commands found in message
 * links.
 */
package com.bralevo.unified.dialogs.alert

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralevo.game.GameLayer
import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertCheckBoxListener
import com.bralevo.unified.commons.dialogs.AlertUrlListener
import com.bralevo.unified.commons.game.GameLauncher
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.HtcmdCommandManager
import com.bralevo.unified.dialogs.CustomMovementMethod
import com.bralevo.unified.dialogs.UrlClickListener
import com.bralevo.unified.dialogs.alert.list.OnItemClickListener
import com.bralevo.unified.dialogs.alert.list.section.GameItemSection
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.ui.BaseFragment
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils

import io.reactivex.functions.Consumer

import java.io.Serializable
import java.nio.charset.Charset

import kotlin.annotation.AnnotationRetention

import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * Holds no views until onCreateView runs, and every later callback reads the lateinit views below,
 * so onCreateView must come first. The class implements View.OnClickListener itself, so this one
 * instance serves all three buttons.
 */
class Alert(private val fragment: AbstractAlertDialogFragment) : View.OnClickListener {

    /**
     * Overwritten from the arguments in onCreateView, where a missing key means true. When true,
     * any button click dismisses the dialog before the click is published.
     */
    private var dismissOnButtonClick: Boolean = false

    private var buttonListener: AlertButtonListener? = null
    private var checkBoxListener: AlertCheckBoxListener? = null
    private var urlListener: AlertUrlListener? = null

    /**
     * Passed back to every listener so that a host showing several alerts can tell them apart. It
     * is 0 when the Builder never set one.
     */
    private var requestId: Int = NONE_REQUEST_ID

    /**
     * Shared by the message's movement method and by onResume/onPause, so link commands reach
     * onOpenGameHandler only while the dialog is resumed.
     */
    private val commandManager = HtcmdCommandManager()
    /**
     * Collects the listener subscriptions made in onActivityCreated. That method clears it first,
     * so a repeated call does not subscribe twice.
     */
    private val subscription = CompositeSubscription()

    private lateinit var titleTextView: TextView

    private lateinit var messageScrollView: ScrollView
    private lateinit var messageTextView: TextView

    private lateinit var contentLayout: FrameLayout
    private lateinit var contentWebView: WebView
    /**
     * The first non-zero width the WebView reached; later pre-draw passes pin the WebView to this
     * width. It stays 0 until a layout reports a width.
     */
    private var dialogWidth: Int = 0

    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var positiveButton: Button
    private lateinit var neutralButton: Button
    private lateinit var negativeButton: Button

    private lateinit var rvItemsList: RecyclerView

    /**
     * These subjects are hot: events emitted before onActivityCreated subscribes, or when no
     * listener matches, are dropped.
     */
    private val buttonPublishSubject = PublishSubject.create<Int>()
    private val checkBoxPublishSubject = PublishSubject.create<Boolean>()
    private val urlClickSubject = PublishSubject.create<String>()

    /**
     * The ids emitted on click, filled by the init*Button methods from the arguments or from the
     * BUTTON_TYPE_* defaults. Neutral and negative stay null when their button is hidden.
     */
    private var positiveButtonId: Int? = null
    private var neutralButtonId: Int? = null
    private var negativeButtonId: Int? = null

    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the alert theme instead of the fragment's default dialog theme.
        return Dialog(fragment.fragmentActivity, R.style.Theme_AlertDialog)
    }

    /**
     * Order matters here. initContent must run before initTitle because the title style depends on
     * whether web content exists, and all three has* flags must be known before initMargins. The
     * arguments are required, so a fragment created without Builder arguments throws here.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_alert_dialog, container, false)

        // Back presses and outside taps do not close the alert; only the buttons, the dismiss
        // listener or a game launch do.
        fragment.setFragmentCancelable(false)

        titleTextView = rootView.findViewById(R.id.title_textview)

        messageScrollView = rootView.findViewById(R.id.message_scrollview)
        messageTextView = rootView.findViewById(R.id.message_textview)

        contentLayout = rootView.findViewById(R.id.content_layout)
        contentWebView = rootView.findViewById(R.id.content_webview)

        positiveButton = rootView.findViewById(R.id.positive_button)
        neutralButton = rootView.findViewById(R.id.neutral_button)
        negativeButton = rootView.findViewById(R.id.negative_button)

        checkBox = rootView.findViewById(R.id.checkbox)

        rvItemsList = rootView.findViewById(R.id.rv_items_list)

        val application = fragment.fragmentActivity.application as LobbyApplication
        val middleLayer = application.middleLayer

        val repository = middleLayer.repository
        val commonStyles = middleLayer.lobbyRepository.commonStyles
        val resources = fragment.fragmentActivity.resources

        val bundle = requireNotNull(fragment.fragmentArguments)

        requestId = bundle.getInt(KEY_REQUEST_ID, NONE_REQUEST_ID)
        dismissOnButtonClick = bundle.getBoolean(KEY_DISMISS_ON_BUTTON_CLICK, true)

        // A missing style falls back to STYLE_CONFIG_TYPE, which requireConfigStyle then resolves
        // from the lobby's common styles.
        val styleConfigType = bundle.getString(KEY_STYLE, STYLE_CONFIG_TYPE)

        val styleConfig = commonStyles.requireConfigStyle(styleConfigType)

        val rootLayout = rootView.findViewById<LinearLayout>(R.id.root_layout)
        StyleHelper.applyViewStyle(rootLayout, styleConfig.getContentStyle(STYLE_ALERT_ROOT))
        StyleHelper.applyViewStyle(contentLayout, styleConfig.getContentStyle(STYLE_WEBVIEW_ROOT))

        val hasContent = initContent(bundle, savedInstanceState)

        val hasTitle = initTitle(bundle, fragment.fragmentActivity, styleConfig, hasContent)
        val hasMessage = initMessage(bundle, fragment.fragmentActivity, repository, styleConfig, rootView)

        initMargins(hasTitle, hasMessage, hasContent, resources)

        val iconView = rootView.findViewById<ImageView>(R.id.alert_icon)
        initIcon(bundle, iconView)

        initCheckBox(bundle, fragment.fragmentActivity, styleConfig)

        initButtons(bundle, fragment.fragmentActivity, styleConfig)

        initRecycler(bundle, fragment.fragmentActivity, middleLayer, styleConfig)

        return rootView
    }

    /**
     * Dismisses first (when enabled) and then publishes, so listeners run after the dismissal
     * request. Clicks on any view other than the three buttons publish nothing.
     */
    override fun onClick(view: View) {
        if (dismissOnButtonClick) {
            fragment.dismissFragmentAllowingStateLoss()
        }
        when (view.id) {
            R.id.positive_button -> buttonPublishSubject.onNext(positiveButtonId)
            R.id.neutral_button -> buttonPublishSubject.onNext(neutralButtonId)
            R.id.negative_button -> buttonPublishSubject.onNext(negativeButtonId)
        }
    }

    fun observeButtonClicks(): Observable<Int> {
        return buttonPublishSubject
    }

    fun observeCheckBoxState(): Observable<Boolean> {
        return checkBoxPublishSubject
    }

    /**
     * Returns true when a content URL or inline HTML is given. The width pinning and URL
     * interception are installed on the WebView whether or not content is present.
     */
    private fun initContent(bundle: Bundle, savedInstanceState: Bundle?): Boolean {
        // Records the width from the first layout that reports a non-zero width. Zero-width passes
        // leave dialogWidth at 0, so a later pass can still set it.
        contentWebView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (dialogWidth == 0) {
                dialogWidth = contentWebView.width
            }
        }
        contentWebView.webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from navigating by itself; every link goes through
            // openUrl, which chooses an in-app view or an external browser.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openUrl(url, view.context)
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // On Lollipop and later this delegates to the String overload, so both callbacks
                // share one path.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    shouldOverrideUrlLoading(view, request.url.toString())
                else super.shouldOverrideUrlLoading(view, request)
            }

        }
        contentWebView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Example: the first layout gives 600px and the content later widens the WebView
                // to 800px. The width is reset to 600, and returning false cancels this frame so
                // layout runs again with the pinned width.
                if (dialogWidth != 0 && contentWebView.width != dialogWidth) {
                    val layoutParams = contentWebView.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = dialogWidth
                    contentWebView.layoutParams = layoutParams
                    return false
                }
                return true
            }

        })
        val url = bundle.getString(KEY_CONTENT_URL)
        val data = bundle.getString(KEY_CONTENT_DATA)

        val hasContent: Boolean
        if (url != null || data != null) {
            hasContent = true

            contentWebView.setBackgroundColor(Color.TRANSPARENT)
            contentWebView.setScrollbarFadingEnabled(false)

            // A fresh dialog loads the content. After recreation, the WebView state saved in
            // onSaveInstanceState is restored instead, so the page is not loaded again.
            if (savedInstanceState == null) {
                // A URL wins if both keys are set, although the Builder clears one key when it
                // sets the other.
                if (url != null) {
                    contentWebView.loadUrl(url)
                } else {
                    // The HTML is sent as base64 of its UTF-8 bytes, which matches the base64
                    // encoding and utf-8 charset passed to loadData, so non-ASCII text reaches the
                    // WebView unchanged.
                    val byteArray = data?.toByteArray(Charset.forName("UTF-8"))
                    val encodedData = Base64.encodeToString(byteArray, Base64.NO_PADDING)
                    contentWebView.loadData(encodedData, CONTENT_MIME_TYPE_AND_CHARSET, ENCODING_TYPE)
                }

            } else {
                contentWebView.restoreState(savedInstanceState)
            }
        } else {
            // With no content, the whole container is hidden so only the title and message show;
            // the false result feeds initTitle and initMargins.
            contentLayout.visibility = View.GONE
            hasContent = false
        }
        return hasContent
    }

    /**
     * Resolves the title from the literal string first, then from the resource id. An empty string
     * counts as no title and hides the view. Returns whether a title is shown.
     */
    private fun initTitle(bundle: Bundle, context: Context, styleConfig: Style, hasContent: Boolean): Boolean {
        val titleText: String?
        titleText = bundle.getString(KEY_TITLE)
                ?: bundle.getInt(KEY_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
                        .takeIf { it != NONE_RESOURCE_ID }
                        ?.let { context.getString(it) }

        val hasTitle: Boolean
        if (!titleText.isNullOrEmpty()) {
            hasTitle = true
            // When web content is shown, the web-title style replaces the plain title style.
            val contentStyle = styleConfig.getContentStyle(if (hasContent) STYLE_ALERT_WEB_TITLE else STYLE_ALERT_TITLE)
            StyleHelper.applyLabelStyle(titleTextView, contentStyle)
            titleTextView.text = AndroidUtils.fromHtml(titleText)
        } else {
            hasTitle = false
            titleTextView.visibility = View.GONE
        }
        return hasTitle
    }

    /**
     * Chooses the icon in this order: an image name string through StyleHelper, then a drawable
     * resource id; otherwise the icon is hidden.
     */
    private fun initIcon(bundle: Bundle, iconView: ImageView) {
        val icon = bundle.getString(KEY_ICON)
        if (icon != null) {
            StyleHelper.setBackgroundImage(iconView, icon)
        } else {
            val iconResourceId = bundle.getInt(KEY_ICON_RESOURCE_ID, NONE_RESOURCE_ID)
            if (iconResourceId != NONE_RESOURCE_ID) {
                iconView.setImageResource(iconResourceId)
            } else {
                iconView.visibility = View.GONE
            }
        }

        // The sentinel is -1, so any gravity the caller set, including 0, is applied. Gravity is
        // applied even when the icon was hidden.
        val g = bundle.getInt(KEY_ICON_GRAVITY_ID, NONE_RESOURCE_ID - 1)

        if (g != NONE_RESOURCE_ID - 1) {
            val params = iconView.layoutParams

            (params as LinearLayout.LayoutParams).gravity = g
        }
    }

    /**
     * Returns whether a message is shown. Unlike the title, an empty message string still counts
     * as present. The movement method is installed whether or not there is a message.
     */
    private fun initMessage(bundle: Bundle, context: Context, repository: Repository, styleConfig: Style, view: View): Boolean {
        val messageText: String?
        messageText = bundle.getString(KEY_MESSAGE)
                ?: bundle.getInt(KEY_MESSAGE_RESOURCE_ID, NONE_RESOURCE_ID)
                        .takeIf { it != NONE_RESOURCE_ID }
                        ?.let { context.getString(it) }

        val listenUrlClicks = bundle.getBoolean(KEY_LISTEN_URL_CLICKS)
        val customMovementMethodBuilder = CustomMovementMethod.Builder()
        customMovementMethodBuilder.withCommandManager(commandManager)
        customMovementMethodBuilder.withHtcmdUrlAdapter(Html5HtcmdConfigUrlAdapter(repository.commandMappingConfig.get()))
        // URL and template clicks reach the listeners only when this is enabled. Alert.builder()
        // enables it; a bare Builder leaves it off.
        if (listenUrlClicks) {
            customMovementMethodBuilder.withUrlTemplateClickListener(this::onUrlTemplateClickListener)
            customMovementMethodBuilder.withUrlClickListener(urlClickListener)
        }
        messageTextView.movementMethod = customMovementMethodBuilder.build()

        val hasMessage: Boolean
        if (messageText != null) {
            hasMessage = true
            StyleHelper.applyLabelStyle(messageTextView, styleConfig.getContentStyle(STYLE_ALERT_MESSAGE))
            // Plain newlines become <br/> before HTML parsing, because HTML parsing would
            // otherwise fold them into spaces. The !! holds because removeExtraSpaceFromMessage
            // returns non-null for non-null input.
            messageTextView.text = AndroidUtils.fromHtml(removeExtraSpaceFromMessage(messageText.replace(PLAIN_NEW_LINE, HTML_NEW_LINE))!!)
            // Resizes the scroll view once layout finishes; see
            // checkMessageScrollViewHeightOnLayout.
            checkMessageScrollViewHeightOnLayout(view)
            val messageGravity = bundle.getInt(KEY_MESSAGE_GRAVITY, Gravity.CENTER)
            messageTextView.gravity = messageGravity
        } else {
            hasMessage = false
            messageTextView.visibility = View.GONE
            // Without a message, the scroll view shrinks to its content size with no margins, so
            // it adds no space.
            with(messageScrollView.layoutParams) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                messageScrollView.layoutParams = this
            }
            (messageScrollView.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                    0, 0, 0, 0
            )
        }
        return hasMessage
    }

    /**
     * Adds alert_vertical_spacing above the first and below the last of the title and message.
     * With a title and a message but no content, the top spacing goes on the title and the bottom
     * spacing on the message. A title alone gets both, and a message alone gets both. When web
     * content is shown, no bottom spacing is added. With neither a title nor a message, nothing
     * changes.
     */
    private fun initMargins(hasTitle: Boolean, hasMessage: Boolean, hasContent: Boolean, resources: Resources) {
        var topView: View?
        var bottomView: View? = null

        if (hasTitle) {
            topView = titleTextView

            if (hasMessage) {
                bottomView = messageScrollView

                if (hasContent) {
                    bottomView = null
                }
            } else {
                if (hasContent) {
                    bottomView = null
                } else {
                    bottomView = titleTextView
                }
            }
        } else {
            if (hasMessage) {
                topView = messageScrollView

                if (hasContent) {
                    bottomView = null
                } else {
                    bottomView = messageScrollView
                }
            } else {
                topView = null
            }
        }

        val spacing = resources.getDimensionPixelSize(R.dimen.alert_vertical_spacing)

        (topView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = spacing
        (bottomView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = spacing
    }

    /**
     * Hides the checkbox unless a title string or resource is given. The style id defaults to
     * STYLE_ALERT_CHECKBOX.
     */
    private fun initCheckBox(bundle: Bundle, context: Context, styleConfig: Style) {
        val checkBoxTitle = bundle.getString(KEY_CHECKBOX_TITLE)
                ?: bundle.getInt(KEY_CHECKBOX_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
                        .takeIf { it != NONE_RESOURCE_ID }
                        ?.let { context.getString(it) }

        if (checkBoxTitle == null) {
            checkBox.visibility = View.GONE
        } else {
            val checkBoxStyle = bundle.getString(KEY_CHECKBOX_STYLE, STYLE_ALERT_CHECKBOX)

            val contentStyle = styleConfig.getContentStyle(checkBoxStyle)

            StyleHelper.applyCheckBoxStyle(checkBox, contentStyle)
            checkBox.text = checkBoxTitle
            // The initial state is set before the listener is attached, so only the user's changes
            // are published, not the preset value.
            checkBox.isChecked = bundle.getBoolean(KEY_CHECKBOX_VALUE, false)
            checkBox.visibility = View.VISIBLE
            checkBox.setOnCheckedChangeListener { buttonView, isChecked -> checkBoxPublishSubject.onNext(isChecked) }
        }
    }

    /**
     * Attaches click handlers and hides unused buttons according to the type. The per-button
     * methods run afterwards and skip neutral and negative buttons that are no longer visible, so
     * this order must be kept. A type outside the three constants hides nothing and attaches no
     * click handler.
     */
    private fun initButtons(bundle: Bundle, context: Context, styleConfig: Style) {
        val type = bundle.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON)

        when (type) {
            TYPE_SINGLE_BUTTON -> {
                positiveButton.setOnClickListener(this)
                neutralButton.visibility = View.GONE
                negativeButton.visibility = View.GONE
            }
            TYPE_TWO_BUTTONS -> {
                positiveButton.setOnClickListener(this)
                neutralButton.visibility = View.GONE
                negativeButton.setOnClickListener(this)
            }
            TYPE_THREE_BUTTONS -> {
                positiveButton.setOnClickListener(this)
                neutralButton.setOnClickListener(this)
                negativeButton.setOnClickListener(this)
            }
        }

        initPositiveButton(bundle, context, type, styleConfig)
        initNeutralButton(bundle, context, styleConfig)
        initNegativeButton(bundle, context, styleConfig)
    }

    /**
     * Always configures the positive button. The title comes from the string, then the resource
     * id, and otherwise defaults to 'ok' in single-button mode or 'yes' in the other modes.
     */
    private fun initPositiveButton(bundle: Bundle, context: Context, type: Int, styleConfig: Style) {

        val positiveButtonTitle: String = bundle.getString(KEY_POSITIVE_BUTTON_TITLE)
                ?: bundle.getInt(KEY_POSITIVE_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
                        .takeIf { it != NONE_RESOURCE_ID }
                        ?.let { context.getString(it) }
                ?: context.getString(if (type == TYPE_SINGLE_BUTTON) R.string.ok else R.string.yes_str)

        val positiveButtonStyleId = bundle.getString(KEY_POSITIVE_BUTTON_STYLE, STYLE_POSITIVE_BUTTON)

        val contentStyle = styleConfig.getContentStyle(positiveButtonStyleId)
        // Copies the config's corner radius onto the button style before that style is used for
        // fonts and background.
        setCornerRadiusForButton(contentStyle, styleConfig)
        StyleHelper.applyButtonFontStyle(positiveButton, contentStyle)

        // No background is created when the style id has no entry. The last flag is true only in
        // single-button mode.
        contentStyle?.let {
            positiveButton.background = StyleHelper.createButtonBackgroundDrawable(
                    context,
                    it,
                    false,
                    false,
                    true,
                    type == TYPE_SINGLE_BUTTON)
        }

        positiveButton.text = positiveButtonTitle
        // A missing id (-1) falls back to BUTTON_TYPE_POSITIVE, so listeners receive 0 unless the
        // caller set another id.
        positiveButtonId = bundle.getInt(KEY_POSITIVE_BUTTON_ID, NONE_BUTTON_ID)

        if (positiveButtonId == NONE_BUTTON_ID) {
            positiveButtonId = BUTTON_TYPE_POSITIVE
        }
    }

    private fun initNeutralButton(bundle: Bundle, context: Context, styleConfig: Style) {
        // Skipped when initButtons hid this button. The default title is 'not now' and the default
        // id is BUTTON_TYPE_NEUTRAL (1).
        if (neutralButton.visibility == View.VISIBLE) {
            val neutralButtonTitle = bundle.getString(KEY_NEUTRAL_BUTTON_TITLE)
                    ?: bundle.getInt(KEY_NEUTRAL_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
                            .takeIf { it != NONE_RESOURCE_ID }
                            ?.let { context.getString(it) }
                    ?: context.getString(R.string.not_now_str)

            val neutralButtonStyleId = bundle.getString(KEY_NEUTRAL_BUTTON_STYLE, STYLE_NEUTRAL_BUTTON)

            val contentStyle = styleConfig.getContentStyle(neutralButtonStyleId)
            setCornerRadiusForButton(contentStyle, styleConfig)
            StyleHelper.applyButtonFontStyle(neutralButton, contentStyle)

            contentStyle?.let {
                neutralButton.background = StyleHelper.createButtonBackgroundDrawable(
                        context,
                        it,
                        false,
                        false,
                        false,
                        false)
            }

            neutralButton.text = neutralButtonTitle
            neutralButtonId = bundle.getInt(KEY_NEUTRAL_BUTTON_ID, NONE_BUTTON_ID)

            if (neutralButtonId == NONE_BUTTON_ID) {
                neutralButtonId = BUTTON_TYPE_NEUTRAL
            }
        }
    }

    private fun initNegativeButton(bundle: Bundle, context: Context, styleConfig: Style) {
        // Skipped in single-button mode, where this button is hidden. Unlike the other two
        // buttons, styling goes through applyButtonStyle with no separate background drawable. The
        // default title is 'no' and the default id is BUTTON_TYPE_NEGATIVE (2).
        if (negativeButton.visibility == View.VISIBLE) {
            val negativeButtonTitle = bundle.getString(KEY_NEGATIVE_BUTTON_TITLE)
                    ?: bundle.getInt(KEY_NEGATIVE_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
                            .takeIf { it != NONE_RESOURCE_ID }
                            ?.let { context.getString(it) }
                    ?: context.getString(R.string.no_str)

            val negativeButtonStyleId = bundle.getString(KEY_NEGATIVE_BUTTON_STYLE, STYLE_NEGATIVE_BUTTON)

            val contentStyle = styleConfig.getContentStyle(negativeButtonStyleId)
            setCornerRadiusForButton(contentStyle, styleConfig)
            StyleHelper.applyButtonStyle(negativeButton, contentStyle)

            negativeButton.text = negativeButtonTitle
            negativeButtonId = bundle.getInt(KEY_NEGATIVE_BUTTON_ID, NONE_BUTTON_ID)

            if (negativeButtonId == NONE_BUTTON_ID) {
                negativeButtonId = BUTTON_TYPE_NEGATIVE
            }
        }
    }

    /**
     * Shows a horizontal game list only when the item list is non-empty; otherwise the
     * RecyclerView is hidden. The click listener is read back from the Serializable argument and
     * is null when it is missing or of another type. The section also receives
     * onDismissClickListener so that it can close the dialog.
     */
    private fun initRecycler(bundle: Bundle, context: Context, middleLayer: MiddleLayer, styleConfig: Style) {
        val items = bundle.getStringArrayList(KEY_ITEM_LIST)
        val onItemClickListener = bundle.getSerializable(KEY_ON_ITEM_CLICK_LISTENER) as? OnItemClickListener<LobbyGameInfo>

        if (items != null && !items.isEmpty()) {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val sectionableAdapter = SectionableRecyclerAdapter(null)
            rvItemsList.layoutManager = linearLayoutManager
            sectionableAdapter.addSection(GameItemSection(context, middleLayer, onDismissClickListener, onItemClickListener, styleConfig, items))
            rvItemsList.adapter = sectionableAdapter
        } else {
            rvItemsList.visibility = View.GONE
        }
    }

    /**
     * Splits on the two-character sequence backslash-n (the pattern is an escaped literal, not a
     * newline), drops empty pieces and pieces that start with a tab, and joins the rest with real
     * newlines. Example: a, backslash-n, backslash-n, tab-b, backslash-n, c gives the pieces a,
     * empty, tab-b and c, which become 'a' newline 'c'. Null or empty input is returned unchanged.
     */
    private fun removeExtraSpaceFromMessage(message: String?): String? {
        if (message != null && !message.isEmpty()) {
            val strings: List<String> = message.split("\\n")
            if (strings.isEmpty()) {
                return message
            }
            var filteredMessage: String = ""
            for (string in strings) {
                if (!string.isEmpty() && !string.startsWith("\t"))
                    filteredMessage += (if (filteredMessage.isNotEmpty()) ("\n" + string) else string)
            }
            return filteredMessage
        }
        return message
    }

    /**
     * Binds the three subjects to listeners. For each listener interface, the parent fragment is
     * tried first and the activity second; if neither implements it, that stream has no
     * subscriber.
     */
    fun onActivityCreated(savedInstanceState: Bundle?) {
        subscription.clear()

        var listener = fragment.fragmentParent
        if (listener != null && listener is AlertButtonListener) {
            buttonListener = listener as AlertButtonListener?
        } else {
            listener = fragment.fragmentActivity
            if (listener != null && listener is AlertButtonListener) {
                buttonListener = listener as AlertButtonListener?
            }
        }
        if (buttonListener != null) {
            // Each click passes the requestId, the emitted button id and the extras Bundle from
            // the arguments, which may be null.
            subscription.add(
                    observeButtonClicks().subscribe { buttonId ->
                        buttonListener!!.onAlertButtonClicked(requestId, buttonId, fragment.fragmentArguments!!.getBundle(KEY_EXTRAS))
                    }
            )
        }

        listener = fragment.fragmentParent
        if (listener != null && listener is AlertCheckBoxListener) {
            checkBoxListener = listener as AlertCheckBoxListener?
        } else {
            listener = fragment.fragmentActivity
            if (listener != null && listener is AlertCheckBoxListener) {
                checkBoxListener = listener as AlertCheckBoxListener?
            }
        }
        if (checkBoxListener != null) {
            subscription.add(
                    observeCheckBoxState().subscribe { isChecked -> checkBoxListener!!.onAlertCheckBoxStateChanged(requestId, isChecked) }
            )
        }

        listener = fragment.fragmentParent
        if (listener != null && listener is AlertUrlListener) {
            urlListener = listener as AlertUrlListener?
        } else {
            listener = fragment.fragmentActivity
            if (listener != null && listener is AlertUrlListener) {
                urlListener = listener as AlertUrlListener?
            }
        }

        // The URL listener only decides whether this subscription is made; the URL itself goes to
        // openUrl with the activity as context.
        if (urlListener != null) {
            subscription.add(
                    urlClickSubject.subscribe { url -> openUrl(url, fragment.fragmentActivity) }
            )
        }
    }

    fun onResume() {
        // Registers the game-launch handler for 'command' commands. onPause removes it, so the two
        // calls must stay paired.
        commandManager.registerCommandHandler("command", onOpenGameHandler)
        if (AndroidUtils.isVisible(contentWebView)) {
            contentWebView.onResume()
        }
    }

    fun onPause() {
        commandManager.unregisterCommandHandler(onOpenGameHandler)
        if (AndroidUtils.isVisible(contentWebView)) {
            contentWebView.onPause()
        }
    }

    /**
     * Saves the WebView state only when content is shown; initContent restores it from the same
     * Bundle on recreation.
     */
    fun onSaveInstanceState(outState: Bundle) {
        if (contentLayout.visibility == View.VISIBLE) {
            contentWebView.saveState(outState)
        }
    }

    /**
     * Recomputes the message height after a configuration change, but only when a message is shown
     * and the root view is passed in.
     */
    fun onConfigurationChanged(view: View?, newConfig: Configuration?) {
        if (messageTextView.visibility == View.VISIBLE && view != null) {
            checkMessageScrollViewHeightOnLayout(view)
        }
    }

    /**
     * After the next global layout, raises the scroll view's minimum height toward the message
     * height, capped by the screen space the dialog leaves unused. Example: message 900px, scroll
     * view 300px, screen 1920px, root 1500px. The spare space is 420, min(600, 420) is 420, and
     * the minimum height becomes 720. A message shorter than the scroll view, such as 200 against
     * 300, gives min(-100, spare) and a minimum of 200.
     */
    private fun checkMessageScrollViewHeightOnLayout(view: View) {
        AndroidUtils.runOnGlobalLayout(view
        ) {
            val messageHeight = messageTextView.measuredHeight
            val scrollViewHeight = messageScrollView.measuredHeight
            val mainContentHeight = AndroidUtils.getDisplayMetrics(fragment.fragmentActivity).heightPixels - view.measuredHeight
            messageScrollView.minimumHeight = scrollViewHeight + Math.min(messageHeight - scrollViewHeight, mainContentHeight)
        }
    }

    /**
     * Changes the style object returned by getContentStyle in place; a missing style is ignored.
     */
    private fun setCornerRadiusForButton(style: Style?, styleConfig: Style) {
        if (style != null) {
            style.setCornerRadius(styleConfig.getCornerRadius())
        }
    }

    /**
     * Handles HTCMD `command` commands: launches the game given by `openGame`
     * and dismisses the dialog.
     * @see GameLauncher
     */
    private val onOpenGameHandler = object : HtcmdCommandHandler {

        override fun onCommand(command: Htcmd) {
            // Only a GameLauncher activity can start games. Otherwise, or when the openGame value
            // is missing or blank, the command is ignored and the dialog stays open.
            if (GameLauncher::class.java.isInstance(fragment.fragmentActivity)) {
                val gameId = command.get("openGame")
                if (gameId != null && !gameId.isBlank()) {
                    (fragment.fragmentActivity as GameLauncher).runGameForReal(
                            gameId,
                            GameLayer.Helper.analyticsParams(
                                    "Alert message",
                                    "bonus_msg"
                            )
                    )
                    // The dialog is dismissed only after the launch call, so it closes once the
                    // game has been started.
                    fragment.dismissFragmentAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Feeds message link clicks into urlClickSubject. They reach openUrl only after
     * onActivityCreated has found an AlertUrlListener.
     */
    private val urlClickListener = object : UrlClickListener {
        override fun onUrlClicked(url: String?) {
            urlClickSubject.onNext(url)
        }

    }

    /**
     * Called from the WebView client and from the URL subject. In 'webview' mode, the open
     * configuration is stripped and an activity is asked to show the URL in-app: the activity of a
     * buttonListener fragment, else a buttonListener activity, else the hosting BaseActivity. A
     * MultipleGamesActivity handles the URL itself, and any other activity ignores it. Any other
     * mode opens the stripped URL in an external browser.
     */
    fun openUrl(url: String, context: Context) {
        if (Utils.obtainUrlOpenMode(url) == "webview") {
            val trimmedUrl = Utils.cutOpenConfiguration(url)
            if (fragment.fragmentActivity is BaseActivity) {
                if (buttonListener is BaseFragment<*, *>) {
                    ((buttonListener as BaseFragment<*, *>).getActivity() as BaseActivity).onAlertUrlClicked(requestId, trimmedUrl)
                } else if (buttonListener is BaseActivity) {
                    (buttonListener as BaseActivity).onAlertUrlClicked(requestId, trimmedUrl)
                } else (fragment.fragmentActivity!! as BaseActivity).onAlertUrlClicked(requestId, trimmedUrl)
            } else if (fragment.fragmentActivity is MultipleGamesActivity) {
                (fragment.fragmentActivity as MultipleGamesActivity).onAlertUrlClicked(requestId, trimmedUrl)
            }
        } else {
            AndroidUtils.openUrlInExternalBrowser(context, Utils.cutOpenConfiguration(url))
        }
    }

    /**
     * Resolves a URL template through the middle layer and sends the result down the same path as
     * a plain link click. Lookup errors are only logged. Does nothing when the application is not
     * a LobbyApplication.
     */
    private fun onUrlTemplateClickListener(template: String) {
        val application = fragment.fragmentActivity.application
        val lobbyApplication = application as? LobbyApplication
        lobbyApplication?.middleLayer?.getUrls?.getUrl(template)?.subscribe(Consumer { t ->
            urlClickListener.onUrlClicked(t)
        }, ErrorLogConsumer)
    }

    /**
     * Passed to the game list section so that an item can close the dialog.
     */
    private val onDismissClickListener = object : OnAlertDismissClickListener {
        override fun onDismissClick() {
            fragment.dismissFragmentAllowingStateLoss()
        }

    }

    /**
     * Source-only annotation that limits type arguments to the three TYPE_* constants for lint
     * checks.
     */
    @IntDef(TYPE_SINGLE_BUTTON, TYPE_TWO_BUTTONS, TYPE_THREE_BUTTONS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**
     * Collects options in one Bundle that becomes the fragment arguments. Setters that pair a
     * string with a resource id write both keys and clear the other, so the last call wins. The
     * init code reads the string first, so a leftover string would otherwise override a later
     * resource id.
     */
    class Builder {

        private val arguments: Bundle = Bundle()

        fun getArguments() = arguments

        fun requestId(requestId: Int): Builder {
            arguments.putInt(KEY_REQUEST_ID, requestId)
            return this
        }

        fun type(type: Int): Builder {
            arguments.putInt(KEY_TYPE, type)
            return this
        }

        /**
         * A null style makes onCreateView fall back to the default config type, because getString
         * with a default also returns the default for a null value.
         */
        fun style(@LobbyCommonStyles.ConfigType styleConfig: String?): Builder {
            arguments.putString(KEY_STYLE, styleConfig)
            return this
        }

        fun title(title: String?): Builder {
            arguments.putString(KEY_TITLE, title)
            arguments.putInt(KEY_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
            return this
        }

        fun title(titleResourceId: Int): Builder {
            arguments.putString(KEY_TITLE, null)
            arguments.putInt(KEY_TITLE_RESOURCE_ID, titleResourceId)
            return this
        }

        fun message(message: String?): Builder {
            arguments.putString(KEY_MESSAGE, message)
            arguments.putInt(KEY_MESSAGE_RESOURCE_ID, NONE_RESOURCE_ID)
            return this
        }

        fun message(messageResourceId: Int): Builder {
            arguments.putString(KEY_MESSAGE, null)
            arguments.putInt(KEY_MESSAGE_RESOURCE_ID, messageResourceId)
            return this
        }

        fun messageGravity(gravity: Int) : Builder {
            arguments.putInt(KEY_MESSAGE_GRAVITY, gravity)
            return this
        }

        fun contentUrl(contentUrl: String?): Builder {
            arguments.putString(KEY_CONTENT_URL, contentUrl)
            arguments.putString(KEY_CONTENT_DATA, null)
            return this
        }

        fun contentData(contentData: String?): Builder {
            arguments.putString(KEY_CONTENT_URL, null)
            arguments.putString(KEY_CONTENT_DATA, contentData)
            return this
        }

        fun positiveButtonId(positiveButtonId: Int): Builder {
            arguments.putInt(KEY_POSITIVE_BUTTON_ID, positiveButtonId)
            return this
        }

        fun positiveButton(positiveButtonTitle: String?): Builder {
            arguments.putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle)
            arguments.putInt(KEY_POSITIVE_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
            return this
        }

        fun positiveButton(positiveButtonTitleResourceId: Int): Builder {
            arguments.putString(KEY_POSITIVE_BUTTON_TITLE, null)
            arguments.putInt(KEY_POSITIVE_BUTTON_TITLE_RESOURCE_ID, positiveButtonTitleResourceId)
            return this
        }

        fun positiveButtonStyle(styleId: String?): Builder {
            arguments.putString(KEY_POSITIVE_BUTTON_STYLE, styleId)
            return this
        }

        /**
         * Neutral setters force the three-button type, while negative setters only raise single to
         * two. Example: negativeButton then neutralButton gives 3, and neutralButton then
         * negativeButton stays at 3. A later type() call overrides either.
         */
        fun neutralButtonId(neutralButtonId: Int): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) != TYPE_THREE_BUTTONS) {
                arguments.putInt(KEY_TYPE, TYPE_THREE_BUTTONS)
            }
            arguments.putInt(KEY_NEUTRAL_BUTTON_ID, neutralButtonId)
            return this
        }

        fun neutralButton(neutralButtonTitle: String?): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) != TYPE_THREE_BUTTONS) {
                arguments.putInt(KEY_TYPE, TYPE_THREE_BUTTONS)
            }
            arguments.putString(KEY_NEUTRAL_BUTTON_TITLE, neutralButtonTitle)
            arguments.putInt(KEY_NEUTRAL_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
            return this
        }

        fun neutralButton(neutralButtonTitleResourceId: Int): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) != TYPE_THREE_BUTTONS) {
                arguments.putInt(KEY_TYPE, TYPE_THREE_BUTTONS)
            }
            arguments.putString(KEY_NEUTRAL_BUTTON_TITLE, null)
            arguments.putInt(KEY_NEUTRAL_BUTTON_TITLE_RESOURCE_ID, neutralButtonTitleResourceId)
            return this
        }

        fun neutralButtonStyle(styleId: String?): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) != TYPE_THREE_BUTTONS) {
                arguments.putInt(KEY_TYPE, TYPE_THREE_BUTTONS)
            }
            arguments.putString(KEY_NEUTRAL_BUTTON_STYLE, styleId)
            return this
        }

        fun negativeButtonId(negativeButtonId: Int): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) == TYPE_SINGLE_BUTTON) {
                arguments.putInt(KEY_TYPE, TYPE_TWO_BUTTONS)
            }
            arguments.putInt(KEY_NEGATIVE_BUTTON_ID, negativeButtonId)
            return this
        }

        fun negativeButton(negativeButtonTitle: String?): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) == TYPE_SINGLE_BUTTON) {
                arguments.putInt(KEY_TYPE, TYPE_TWO_BUTTONS)
            }
            arguments.putString(KEY_NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
            arguments.putInt(KEY_NEGATIVE_BUTTON_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
            return this
        }

        fun negativeButton(negativeButtonTitleResourceId: Int): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) == TYPE_SINGLE_BUTTON) {
                arguments.putInt(KEY_TYPE, TYPE_TWO_BUTTONS)
            }
            arguments.putString(KEY_NEGATIVE_BUTTON_TITLE, null)
            arguments.putInt(KEY_NEGATIVE_BUTTON_TITLE_RESOURCE_ID, negativeButtonTitleResourceId)
            return this
        }

        fun negativeButtonStyle(styleId: String?): Builder {
            if (arguments.getInt(KEY_TYPE, TYPE_SINGLE_BUTTON) == TYPE_SINGLE_BUTTON) {
                arguments.putInt(KEY_TYPE, TYPE_TWO_BUTTONS)
            }
            arguments.putString(KEY_NEGATIVE_BUTTON_STYLE, styleId)
            return this
        }

        fun checkbox(checkboxTitle: String?, checkboxValue: Boolean): Builder {
            arguments.putString(KEY_CHECKBOX_TITLE, checkboxTitle)
            arguments.putInt(KEY_CHECKBOX_TITLE_RESOURCE_ID, NONE_RESOURCE_ID)
            arguments.putBoolean(KEY_CHECKBOX_VALUE, checkboxValue)
            return this
        }

        fun checkbox(checkboxTitleResourceId: Int, checkboxValue: Boolean): Builder {
            arguments.putString(KEY_CHECKBOX_TITLE, null)
            arguments.putInt(KEY_CHECKBOX_TITLE_RESOURCE_ID, checkboxTitleResourceId)
            arguments.putBoolean(KEY_CHECKBOX_VALUE, checkboxValue)
            return this
        }

        fun checkboxStyle(styleId: String?): Builder {
            arguments.putString(KEY_CHECKBOX_STYLE, styleId)
            return this
        }

        fun extras(extras: Bundle?): Builder {
            arguments.putBundle(KEY_EXTRAS, extras)
            return this
        }

        /**
         * Stored as an ArrayList because the Bundle needs one.
         */
        fun setItemsList(items: List<String>): Builder {
            arguments.putStringArrayList(KEY_ITEM_LIST, ArrayList(items))
            return this
        }


        fun setOnItemListClickListener(onItemClickListener: OnItemClickListener<*>?): Builder {
            // The listener must be Serializable to be stored in the Bundle; a non-null listener
            // that is not Serializable makes this cast throw.
            arguments.putSerializable(KEY_ON_ITEM_CLICK_LISTENER, onItemClickListener as Serializable?)
            return this
        }

        fun dismissOnButtonClick(dismiss: Boolean): Builder {
            arguments.putBoolean(KEY_DISMISS_ON_BUTTON_CLICK, dismiss)
            return this
        }

        fun listenUrlClicks(listenUrlClicks: Boolean): Builder {
            arguments.putBoolean(KEY_LISTEN_URL_CLICKS, listenUrlClicks)
            return this
        }

        /**
         * The icon string and resource id are not cleared against each other; if both are set, the
         * string wins in initIcon.
         */
        fun alertIcon(icon: String?): Builder {
            arguments.putString(KEY_ICON, icon)
            return this
        }

        fun alertIcon(drawableId: Int): Builder {
            arguments.putInt(KEY_ICON_RESOURCE_ID, drawableId)
            return this
        }

        /**
         * Set gravity for alert icon
         * <br></br>
         * Gravity.LEFT
         * <br></br>
         * Gravity.CENTER
         * <br></br>
         * Gravity.RIGHT
         * <br></br>
         *
         * @param gravity - int id of gravity
         * @return builder
         */
        fun alertIconGravity(gravity: Int): Builder {
            arguments.putInt(KEY_ICON_GRAVITY_ID, gravity)
            return this
        }

        fun build(): AlertDialogFragmentSupport {
            val dialogFragment = AlertDialogFragmentSupport()
            dialogFragment.arguments = arguments
            return dialogFragment
        }

        fun buildNative(): AlertDialogFragmentNative {
            val dialogFragment = AlertDialogFragmentNative()
            dialogFragment.arguments = arguments
            return dialogFragment
        }

        /**
         * The support manager must be non-null, because the !! throws otherwise.
         */
        fun show(fragmentManager: FragmentManager?, tag: String?): AlertDialogFragmentSupport {
            val dialog = build()
            dialog.show(fragmentManager!!, tag)
            return dialog
        }

        fun show(fragmentManager: android.app.FragmentManager?, tag: String?): AlertDialogFragmentNative {
            val dialog = buildNative()
            dialog.show(fragmentManager, tag)
            return dialog
        }
    }

    companion object {

        private const val KEY_REQUEST_ID = "request_id"

        private const val KEY_TYPE = "type"
        private const val KEY_STYLE = "style"
        private const val KEY_EXTRAS = "extras"
        private const val KEY_ITEM_LIST = "items_list"
        private const val KEY_ON_ITEM_CLICK_LISTENER = "on_item_click_listener"

        private const val KEY_TITLE_RESOURCE_ID = "title_resource_id"
        private const val KEY_TITLE = "title"

        private const val KEY_ICON = "alert_icon"
        private const val KEY_ICON_RESOURCE_ID = "alert_icon_resource_id"
        private const val KEY_ICON_GRAVITY_ID = "alert_icon_gravity_id"

        private const val KEY_MESSAGE_RESOURCE_ID = "message_resource_id"
        private const val KEY_MESSAGE = "message"
        private const val KEY_MESSAGE_GRAVITY = "message_gravity"
        private const val KEY_LISTEN_URL_CLICKS = "listen_url_clicks"

        private const val KEY_POSITIVE_BUTTON_ID = "positive_button_id"
        private const val KEY_POSITIVE_BUTTON_TITLE_RESOURCE_ID = "positive_button_title_resource_id"
        private const val KEY_POSITIVE_BUTTON_TITLE = "positive_button_title"
        private const val KEY_POSITIVE_BUTTON_STYLE = "positive_button_style"

        private const val KEY_NEGATIVE_BUTTON_ID = "negative_button_id"
        private const val KEY_NEGATIVE_BUTTON_TITLE_RESOURCE_ID = "negative_button_title_resource_id"
        private const val KEY_NEGATIVE_BUTTON_TITLE = "negative_button_title"
        private const val KEY_NEGATIVE_BUTTON_STYLE = "negative_button_style"

        private const val KEY_NEUTRAL_BUTTON_ID = "neutral_button_id"
        private const val KEY_NEUTRAL_BUTTON_TITLE_RESOURCE_ID = "neutral_button_title_resource_id"
        private const val KEY_NEUTRAL_BUTTON_TITLE = "neutral_button_title"
        private const val KEY_NEUTRAL_BUTTON_STYLE = "neutral_button_style"

        private const val KEY_CHECKBOX_TITLE_RESOURCE_ID = "checkbox_title_resource_id"
        private const val KEY_CHECKBOX_TITLE = "checkbox_title"
        private const val KEY_CHECKBOX_VALUE = "checkbox_value"
        private const val KEY_CHECKBOX_STYLE = "checkbox_title_style"

        private const val KEY_CONTENT_URL = "content_url"
        private const val KEY_CONTENT_DATA = "content_data"

        private const val KEY_DISMISS_ON_BUTTON_CLICK = "dismiss_on_button_click"

        /**
         * Sentinels for missing values: a resource id of 0 means none, a button id of -1 means use
         * the BUTTON_TYPE_* default, and a request id of 0 means unset.
         */
        private const val NONE_REQUEST_ID = 0
        private const val NONE_BUTTON_ID = -1
        private const val NONE_RESOURCE_ID = 0

        const val TYPE_SINGLE_BUTTON = 1
        const val TYPE_TWO_BUTTONS = 2
        const val TYPE_THREE_BUTTONS = 3

        /**
         * Default ids reported to AlertButtonListener when no custom button id was set.
         */
        const val BUTTON_TYPE_POSITIVE = 0
        const val BUTTON_TYPE_NEUTRAL = 1
        const val BUTTON_TYPE_NEGATIVE = 2

        const val STYLE_ALERT_ROOT = "view:alert_content"
        const val STYLE_ALERT_TITLE = "label:alert_title"
        private const val STYLE_ALERT_WEB_TITLE = "label:alert_web_title"
        const val STYLE_ALERT_MESSAGE = "label:alert_message"
        const val STYLE_ALERT_ERROR = "label:alert_error"
        const val STYLE_ALERT_TEXT_FIELD = "textfield:text_field"

        const val STYLE_WEBVIEW_ROOT = "view:webview_content"

        const val STYLE_POSITIVE_BUTTON = "button:alert_positive_button"
        const val STYLE_NEGATIVE_BUTTON = "button:alert_negative_button"

        private const val STYLE_NEUTRAL_BUTTON = "button:alert_neutral_button"

        const val STYLE_ALERT_CHECKBOX = "button:checkbox"

        private const val STYLE_CONFIG_TYPE = "alert:alert_"

        /**
         * Passed to loadData together with the base64-encoded HTML built in initContent.
         */
        private const val CONTENT_MIME_TYPE_AND_CHARSET = "text/html; charset=utf-8"
        private const val ENCODING_TYPE = "base64"

        /**
         * Used by initMessage to turn plain line breaks into HTML breaks before parsing.
         */
        private const val PLAIN_NEW_LINE = "\n"
        private const val HTML_NEW_LINE = "<br/>"

        /**
         * The preferred entry point, because unlike a bare Builder it turns URL click listening
         * on.
         */
        @JvmStatic
        fun builder(): Builder {
            return Builder().listenUrlClicks(true)
        }
    }
}
