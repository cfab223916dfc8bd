/*
 * Drives an engagement popup on behalf of a dialog fragment, which supplies the activity, its
 * dialog and dismissal through IEngagementDialogFragment. The fragment is expected to forward
 * lifecycle calls in order. onCreate parses the JSON into DialogInfo and gets the MiddleLayer.
 * onCreateDialog and onCreateView build and size the window. onViewCreated picks a content stub,
 * styles it, loads the message HTML into a WebView and binds the configured buttons. All bound
 * buttons share one click listener that routes on the button's action type to a URL, game, cashier
 * or suite page, or submits the button input to the game service before dismissing.
 */
package com.bralevo.unified.dialogs.popupmessages

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.gson.Gson
import com.bralevo.casino.client.game.proxy.api.platform.IGameService
import com.bralevo.game.GameLayer
import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.features.toastermessage.json.Button as DialogButton
import com.bralevo.middle.features.toastermessage.json.DialogInfo
import com.bralevo.middle.features.toastermessage.json.SubmitInfoJson
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.game.GameLauncher
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.DepositNavigator
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.externalpage.ExternalPageActivity
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import com.bralevo.utils.IoUtils

import java.util.LinkedList

/**
 * Holds the logic of the engagement popup dialog, separate from the fragment that shows it.
 */
class EngagementDialogDelegate(private val iEngagementDialogFragment: IEngagementDialogFragment, private val json: String) {

    /**
     * Assigned in onCreate; reading it from the listener or the view setup before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var middleLayer: MiddleLayer;

    /**
     * Parsed from the constructor JSON in onCreate; sendResponseAndDismiss reads its dialogId when
     * submitting a button's input.
     */
    private lateinit var dialogInfo: DialogInfo
    /**
     * Points at button1 once a "cancel" entry has claimed it in onViewCreated.
     */
    private var cancelButton: Button? = null

    /**
     * The close button gets this listener before any tag is set, so the tag is null unless a
     * "close" entry tags it; the cast is therefore nullable.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        val button = v.tag as DialogButton?

        if(v.id != R.id.close) {
            // Unmatched action types, and clicks on the close button, skip this routing and go
            // straight to the submit-and-dismiss step.
            when (button?.action?.type) {
                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameSuiteMap" -> {

                    // Requests the KRISE URL with suite parameters for the action's suite code,
                    // rewrites it to the map page, then opens it in-app and dismisses. On error
                    // the failure is only logged and the dialog stays open.
                    RxBridge.create(middleLayer.getUrls.getUrl(UrlType.KRISE.id(), emptyMap(), SuiteHelper.suiteParamsForLobby(button?.action?.gameSuiteCode)))
                            .map { url -> SuiteHelper.toMapPage().replacePlaceholders(url) }
                            .subscribe(
                                    { url -> openUrl(url, false); dismiss()},
                                    { Logger.e("Error handling: TYPE_OPEN_GAME_SUITE_MAP click, emitError: $it") }
                            );
                    // Returns early so no input is submitted; dismissal happens later in the
                    // success callback.
                    return@OnClickListener;
                }
                "com.pt.casino.platform.playermessage.DialogButtonActionOpenUrl" -> {
                    // iniframe becomes the fullScreen argument of openUrl; when it is null the
                    // click is logged but still falls through to submit and dismiss.
                    if (button.action?.iniframe != null) {
                        openUrl(button.action?.url, button.action?.iniframe as Boolean)
                    } else {
                        Logger.e("Error handling COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_URL  click,  button.action?.iniframe is null")
                    }
                }
                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGame" -> {

                    // openGame dismisses itself, and the flow then reaches sendResponseAndDismiss,
                    // which dismisses again after submitting.
                    if (button.action != null && button.action?.gameCode != null) {
                        button.action?.gameCode?.let { openGame(it) }
                    } else {
                        Logger.e("Error handling COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_GAME  click, button.action?.gameCode is null")
                    }
                }
                "com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier" -> {
                    // openDeposit dismisses; control still continues below, so the button's input
                    // is also submitted.
                    openDeposit()
                }
                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameFeatureShop" -> {

                    // Same request as the suite-map branch, but the URL is rewritten to the
                    // feature shop page.
                    RxBridge.create(middleLayer.getUrls.getUrl(UrlType.KRISE.id(), emptyMap(), SuiteHelper.suiteParamsForLobby(button?.action?.gameSuiteCode)))
                            .map { url -> SuiteHelper.toShopPage().replacePlaceholders(url) }
                            .subscribe(
                                    { url -> openUrl(url, false); dismiss()},
                                    {  Logger.e("Error handling: TYPE_OPEN_GAME_FEATURE_SHOP click, emitError: $it") }
                            )
                    // Returns early like the map branch: no input is submitted and dismissal waits
                    // for the async result.
                    return@OnClickListener;
                }
            }
        }
        // Reached by close, cancel, unmatched types, and the URL, game and cashier branches. A
        // null buttonInput only dismisses.
        sendResponseAndDismiss(button?.buttonInput);
    }

    /**
     * Only shouldOverrideUrlLoading does any work; every other callback is left empty.
     */
    private val vebViewStateListener : UnifiedWebViewClient.StateChangedListener = object: UnifiedWebViewClient.StateChangedListener{
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        }

        override fun onPageFinished(view: WebView, url: String) {

        }

        override fun onPageTimeout() {

        }

        // Every navigation from the message HTML is taken away from the WebView and passed to
        // openUrl in non-fullscreen mode. Returning true keeps the popup showing the message.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            openUrl(url, false);
            return true;
        }

        override fun onInterceptRequest() {

        }
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            //not used
        }
    }

    /**
     * With a non-null input, sends the dialog id and the input as Gson JSON through
     * IGameService.dialogSubmit. It dismisses whether or not anything was sent.
     */
    internal fun sendResponseAndDismiss(buttonInput: String?) {
        buttonInput?.let {
            val service = middleLayer.network.networkManager.getServiceImplementation(IGameService::class.java)
            val submitInfo = SubmitInfoJson()
            submitInfo.dialogId = dialogInfo.dialogId;
            submitInfo.input = buttonInput;
            service.dialogSubmit(Gson().toJson(submitInfo))
        }
        dismiss();
    }

    /**
     * Resolved from the fragment on each access rather than cached.
     */
    private val activity: Activity
        get() = iEngagementDialogFragment.fragmentActivity

    private val dialog: Dialog
        get() = iEngagementDialogFragment.fragmentDialog

    /**
     * Must run before onCreateView and onViewCreated, because both read dialogInfo and
     * middleLayer.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        dialogInfo = Gson().fromJson(json, DialogInfo::class.java)
        // Assumes the application is a LobbyApplication; any other type throws ClassCastException.
        middleLayer = (activity.getApplication() as LobbyApplication).middleLayer
    }

    fun onCreateView(inflater: LayoutInflater,
                     container: ViewGroup?,
                     savedInstanceState: Bundle?): View {
        dialog.setCanceledOnTouchOutside(false)

        // requestFeature only works before the window content is set, which is why it runs here,
        // before inflation.
        dialog.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE)
        val popupWindow = dialog.getWindow()
        val layoutParams = popupWindow!!.getAttributes()
        // Fixes the popup width at 320 dp, converted to pixels for the activity's display by
        // AndroidUtils.dpToPixels.
        layoutParams.width = AndroidUtils.dpToPixels(activity, 320)
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        dialog.getWindow()?.setAttributes(layoutParams)
        return inflater.inflate(R.layout.popup_message_layout, container, false)
    }

    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Exactly one stub is inflated. The lookups below for message_holder, imageView2 and
        // textViewWebView rely on the inflated layout providing them.
        if (dialogInfo.hasImageAndMessage) {
            val contentImageAndText = view.findViewById<ViewStub>(R.id.image_and_text_content)
            contentImageAndText.inflate()
        } else {
            val contentImageOrText = view.findViewById<ViewStub>(R.id.image_or_text_content)
            contentImageOrText.inflate()
        }
        // Besides styling, this loads the templated message into the WebView.
        applyViewStyle(view)

        val textViewWebView = view.findViewById<WebView>(R.id.textViewWebView)
        view.findViewById<Button>(R.id.close).setOnClickListener(onClickListener)


        // The holder is shown only for a non-blank message; the transparent WebView lets the
        // holder's styled background show through.
        if (dialogInfo.message != null && !dialogInfo.message!!.isBlank()) {
            val messageHolder = view.findViewById<View>(R.id.message_holder)
            messageHolder.visibility = View.VISIBLE
            textViewWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // A non-blank image URL reveals the image view and loads the image fit-center through
        // Glide.
        if (dialogInfo.dialogData?.imageUrl != null && !dialogInfo.dialogData?.imageUrl!!.isBlank()) {
            val imageViewHolder = view.findViewById<ImageView>(R.id.imageView2)
            imageViewHolder.visibility = View.VISIBLE
            GlideImageProvider.ImageLoaderBuilder
                    .forView(imageViewHolder)
                    .fitCenter()
                    .path(Uri.parse(dialogInfo.dialogData?.imageUrl))
                    .build()
        }

        textViewWebView.settings.run {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = false
            domStorageEnabled = true
        }
        // The command mapping config lets the WebView client adapt URLs before the state listener
        // redirects navigation to openUrl.
        val commandConfig = middleLayer.repository.commandMappingConfig.get()
        val configUrlAdapter = Html5HtcmdConfigUrlAdapter(commandConfig)

        textViewWebView.webViewClient =
                UnifiedWebViewClient(configUrlAdapter, middleLayer.repository.licenseeSettings.isJsInterfaceEnabled).apply { setWebViewStateListener(vebViewStateListener) }

        // A pool of three slots that actionable entries take from the front, in order.
        val actionButtons = LinkedList(listOf<Button>(
                view.findViewById(R.id.button1), view.findViewById(R.id.button2), view.findViewById(R.id.button3)
        ))
        val totalButtons = dialogInfo.dialogData?.buttons?.size ?: 0
        // Any "cancel" entry reserves button1 by removing it from the pool. Example: [cancel,
        // actionable, actionable] puts cancel on button1 and the two actionables on button2 and
        // button3.
        val hasCancelButton = dialogInfo.dialogData?.buttons?.any { it.buttonType == "cancel" } ?: false;
        if (hasCancelButton) {
            actionButtons.pollFirst()
        }

        // Counts non-close entries; at MAX_BUTTONS (3) or more, the chain headed by button1 uses
        // spread-inside. Example: [cancel, actionable, actionable, close] counts 3 and uses
        // spread-inside, while [actionable, close] counts 1 and uses spread.
        val isSpread = dialogInfo.dialogData?.buttons?.filter { it.buttonType != "close" }?.count().let { it ?: 0 } >= MAX_BUTTONS
        val buttonHolder = view.findViewById<ConstraintLayout>(R.id.buttonsHolder)
        val constraintSet = ConstraintSet()
        constraintSet.clone(buttonHolder)
        constraintSet.setHorizontalChainStyle(R.id.button1, if (isSpread) ConstraintSet.CHAIN_SPREAD_INSIDE else ConstraintSet.CHAIN_SPREAD)
        constraintSet.applyTo(buttonHolder)

        // Walks entries in JSON order. An actionable entry arriving after the pool is empty maps
        // to null and stays hidden.
        for (i in 0 until totalButtons) {
            val button: Button?
            val dialogButton: DialogButton? = dialogInfo.dialogData?.buttons?.get(i)
            dialogButton?.let {
                button = when (dialogButton.buttonType) {
                    "actionable" -> {
                        if (actionButtons.isNotEmpty()) {
                            actionButtons.poll()?.also {
                                // Forces a single line unless the text contains <br> in any case.
                                // A null text gives a null result here, which is not false, so
                                // setSingleLine is skipped.
                                if (dialogButton.buttonText?.contains("<br>", ignoreCase = true) == false){
                                    it.setSingleLine()
                                }
                                it.setText(Html.fromHtml(dialogButton.buttonText))
                                StyleHelper.applyButtonStyle(it, middleLayer.lobbyRepository.commonStyles.requireConfigStyle(POPUP_MESSAGE_STYLE).getContentStyle("button:actionable_button"))
                            }
                        } else {
                            null
                        }
                    }
                    "close" -> view.findViewById<Button>(R.id.close)
                    "cancel" -> {
                        // Cancel always uses button1, which was already removed from the
                        // actionable pool above.
                        view.findViewById<Button>(R.id.button1).also {
                            cancelButton = it
                            if(it != null) {
                                it.setText(Html.fromHtml(dialogButton.buttonText))
                                StyleHelper.applyButtonStyle(it, middleLayer.lobbyRepository.commonStyles.requireConfigStyle(POPUP_MESSAGE_STYLE).getContentStyle("button:cancel_button"))
                            }
                        }
                    }
                    else -> {
                        null
                    }
                }

                // The tag is what lets the shared listener find the action and input for the
                // clicked view.
                button?.also { shownButton ->
                    shownButton.tag = dialogButton
                    shownButton.visibility = View.VISIBLE
                    shownButton.setOnClickListener(onClickListener)
                }
            }
        }
    }

    /**
     * Applies the popup style config to the close button, the text background, the popup and the
     * buttons bar. The message is loaded only if a popup_message label style exists.
     */
    private fun applyViewStyle(view: View) {
        val configStyle = middleLayer.lobbyRepository.commonStyles.requireConfigStyle(POPUP_MESSAGE_STYLE)
        val closeButton = view.findViewById<View>(R.id.close)
        StyleHelper.applyButtonStyle(closeButton, configStyle.getContentStyle("button:close_button"))
        val textBackground = view.findViewById<View>(R.id.message_holder)
        StyleHelper.applyViewStyle(textBackground, configStyle.getContentStyle("view:text_area_background"))
        val popupView = view.findViewById<View>(R.id.constraint)
        StyleHelper.applyViewStyle(popupView, configStyle.getContentStyle("view:popup_view"))
        val buttonsBar = view.findViewById<View>(R.id.buttonsHolder)
        StyleHelper.applyViewStyle(buttonsBar, configStyle.getContentStyle("view:buttons_bar_background"))
        configStyle.getContentStyle("label:popup_message")?.apply {
            dialogInfo.message?.let { message ->
                if (message.isNotBlank()) {
                    view.context.let{
                        // Fills the raw template. $style$ is replaced first, with CSS from the
                        // label style, then $content$ with the message. Because of this order, a
                        // message that itself contains "$style$" is left untouched.
                        val rawMessage = IoUtils.readStream(it.resources.openRawResource(R.raw.engagement_template))
                        val messageWithStyle = rawMessage.replace("\$style\$", StyleHelper.convertLabelStyleToCss(it, this, message))
                        val messageWithStyleContent = messageWithStyle.replace("\$content\$", message)
                        val textView: WebView =  view.findViewById(R.id.textViewWebView)
                        // The message is inserted into the HTML unescaped, with a null base URL.
                        textView.loadDataWithBaseURL(null, messageWithStyleContent, "text/html", "utf-8", null);
                    }
                }
            }
        }
    }

    /**
     * Lifecycle hooks the fragment forwards; they currently do nothing.
     */
    fun onResume() {}

    fun onPause() {}

    fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Uses Theme_AlertDialog and forwards back presses to the host activity instead of the
     * dialog's default cancel.
     */
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity, R.style.Theme_AlertDialog) {
            override fun onBackPressed() {
                this@EngagementDialogDelegate.activity.onBackPressed()
            }
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
    }

    /**
     * Opens the cashier only when the host activity implements DepositNavigator; it dismisses in
     * every case.
     */
    internal fun openDeposit() {
        val activity = activity
        if (activity is DepositNavigator) {
            activity.showDeposit()
        }
        dismiss()
    }

    /**
     * A URL whose open mode is "browser" has its open configuration cut twice and is opened
     * externally. Any other URL, including null, goes to ExternalPageActivity as both the title
     * and the text extras.
     */
    internal fun openUrl(url: String?, fullScreen: Boolean) {
        if (url != null && Utils.obtainUrlOpenMode(url) == "browser") {
            AndroidUtils.openUrlInExternalBrowser(activity, Utils.cutOpenConfiguration(Utils.cutOpenConfiguration(url)))
        } else {
            val fragmentActivity = activity
            val intent = Intent(fragmentActivity, ExternalPageActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, url)
            intent.putExtra(Intent.EXTRA_TEXT, url)
            // Passes the licensee flag that controls hiding the time status bar on the external
            // page.
            intent.putExtra("com.bralevo.unified.view.TimeStatusBarView", middleLayer.repository.licenseeSettings.statusBarOnExternalPageFromGame.hideTimeStatusBar)
            intent.action = "com.bralevo.unified.externalpage.sample"
            fragmentActivity.startActivity(intent)
        }
    }

    /**
     * Launches only if the host activity is a GameLauncher, tagging analytics with
     * "engagement_msg"; it dismisses either way.
     */
    internal fun openGame(gameCode: String) {
        val activity = activity
        if (activity is GameLauncher) {
            activity.runGameForReal(gameCode, GameLayer.Helper.analyticsParams(null, "engagement_msg", null))
        }
        dismiss()
    }

    /**
     * Repeats the 320 dp width setup and also marks the window not focusable, so it does not take
     * input focus.
     */
    private fun adjustAppearance() {
        dialog.setCanceledOnTouchOutside(false)
        val popupWindow = dialog.getWindow()
        val layoutParams = popupWindow!!.getAttributes()
        layoutParams.width = AndroidUtils.dpToPixels(activity, 320)
        dialog.getWindow()?.setAttributes(layoutParams)
        dialog.getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    companion object {
        /**
         * Count of non-close buttons at which the button chain switches to spread-inside.
         */
        val MAX_BUTTONS = 3

        /**
         * Key of the config style used for every styled element of the popup.
         */
        val POPUP_MESSAGE_STYLE = "enhanced_message:popup_message";
    }

    /**
     * Every dismissal goes through the fragment's state-loss-allowing dismiss, including those
     * made from async callbacks.
     */
    private fun dismiss() {
        iEngagementDialogFragment.dismissFragmentAllowingStateLoss()
    }
}
