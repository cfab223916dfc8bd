/*
 * Base for screens that pair a fragment with a presenter P and a navigator N. On attach it
 * resolves the navigator from the parent fragment or else the host context, creates the presenter
 * in onCreate, and forwards each lifecycle callback to it until onDestroy clears it. It also wires
 * the search and regulation buttons when the layout contains them. On each resume it applies the
 * status bar look from the shared config style and resumes the window session and waiting message
 * managers unless dialogs are suspended. The first-shown flag is kept in the arguments bundle so
 * it survives recreation.
 */
package com.bralevo.unified.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.windowsession.WindowSessionManager
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.WaitingMessagesManager
import com.bralevo.unified.commons.analytics.AnalyticsEvent
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.webkit.WebviewPermissionHandler
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.LobbyRegulationButton
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

abstract class BaseFragment<P : IPresenter, N : INavigator> : Fragment(), WebviewPermissionHandler.ContextProvider {

    companion object {
        private const val KEY_IS_FIRST_SHOWN = "is_first_shown"
        val SEARCH_BUTTON_STYLE = "search_button"
        private const val STATUS_BAR_ICONS_DARK = "dark"
    }

    private var userStateDisposable: Disposable? = null

    private var windowSessionManager: WindowSessionManager? = null

    private var waitingMessagesManager: WaitingMessagesManager? = null

    private var suspendDialogsEnabled: Boolean = false

    /**
     * True only when onCreate received no saved state; onResume tags the analytics screen on every
     * resume while this holds, so an instance restored from saved state never tags.
     */
    private var isInstanceStateNotSaved: Boolean = false

    /**
     * Starts at false, turns true on each resume and back to false once the scope check completes;
     * as a BehaviorSubject, late subscribers get the latest of these values.
     */
    protected val scopeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)

    protected open val screenName: String?
        @AnalyticsEvent.AnalyticsScreenType
        get() = null

    /**
     * Looked up through requireActivity on every access, so it is only usable while the fragment
     * is attached.
     */
    val middle: MiddleLayer
        get() = (requireActivity().application as LobbyApplication).middleLayer

    /**
     * Null by default and passed as is to the scope dialog check; subclasses override it to
     * declare a scope.
     */
    protected open val fragmentScope: FragmentScope?
        get() = null

    protected open val statusBarColor: String?
        get() = middle.repository.commonStyles.requireConfigStyle("shared:shared_").getStatusBarColor()

    var presenter: P? = null
        protected set
    protected var navigator: N? = null
    protected var isFirstShown: Boolean = false
        private set

    var isSecondInstanceOnTheSameScreen: Boolean = false

    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)

        initFirstShown()
        try {
            // A parent fragment, if present, is tried as the navigator first; the host context is
            // the fallback below.
            val parentFragment = parentFragment
            if (parentFragment != null) {
                navigator = parentFragment as N?
            }
        } catch (e: ClassCastException) {
            // Parent fragment isn't the navigator; the activity is used instead
        }

        if (navigator == null) {
            navigator = context as N
        }

        // On a first attach the presenter is still null because onCreate runs after onAttach, so
        // this only hands the navigator to a presenter that this instance already holds.
        val presenter = presenter
        if (presenter != null && navigator != null) {
            presenter.attachNavigator(navigator!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later presenter!! call relies on this having run and on onDestroy not yet having
        // cleared it.
        presenter = createPresenter(savedInstanceState)
        presenter!!.onCreate()

        val licenseeSettings = middle.repository.licenseeSettings
        suspendDialogsEnabled = licenseeSettings.isSuspendBonusMessagesOnWebView

        windowSessionManager = middle.windowSessionManager
        waitingMessagesManager = middle.waitingMessagesManager
        // A null bundle means a fresh creation rather than a restore after process or
        // configuration change.
        isInstanceStateNotSaved = savedInstanceState == null
    }

    protected open fun tagScreen() {
        val screenName = screenName
        if (!TextUtils.isEmpty(screenName)) {
            middle.analytics.tagScreen(Events.screen(screenName!!))
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter!!.onViewCreated()

        val searchButton = findViewById<View>(R.id.searchButton)
        // The button is shown only when the search_button style exists. For example, with no such
        // style it is GONE but still gets the click listener.
        if (searchButton != null) {
            val style = middle.lobbyRepository.styles.get(SEARCH_BUTTON_STYLE)
            if (style != null) {
                searchButton.visibility = View.VISIBLE
                StyleHelper.applyButtonStyle(searchButton, style)
            } else {
                searchButton.visibility = View.GONE
            }
            searchButton.setOnClickListener { presenter!!.onSearchClicked() }
        }

        val lobbyRegulationButton = findViewById<LobbyRegulationButton>(R.id.lobbyRegulationButton)
        if (lobbyRegulationButton != null) {
            lobbyRegulationButton.applyStyle(
                middle.lobbyRepository.commonStyles.getConfigStyle("lobby_regulation_button:lobby_regulation_button_"))
            lobbyRegulationButton.setOnClickListener {
                middle.lobby.commonDialogs.showSlovakianRegulationPopup(requireFragmentManager(), true, true, true)
            }

            // Visibility follows each emitted login state for as long as the subscription lives,
            // which ends in onDestroyView.
            if (middle.repository.configs.regulationType.isLoggedInLobbyRegulationButtonEnabled) {
                userStateDisposable = middle.userService.userStateObservable
                    .subscribe { userState -> lobbyRegulationButton.visibility = if (userState.isLoggedIn) View.VISIBLE else View.GONE }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter!!.onStart()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()

        scopeSubject.onNext(true)
        // The subscription is not kept, so it runs to completion independently of this fragment's
        // lifecycle.
        checkFragmentScope().subscribe { scopeSubject.onNext(false) }

        presenter!!.onResume()

        setStatusBarColor()

        // When suspended, neither manager is resumed here, and onPause likewise skips pausing
        // them, keeping the two calls paired.
        if (!areDialogsSuspended()) {
            windowSessionManager!!.onResume(requireActivity())
            waitingMessagesManager!!.onResume(requireActivity(), areWaitingMessagesDisabled())
        }

        if (isInstanceStateNotSaved) {
            tagScreen()
        }
    }

    fun checkFragmentScope(): Completable {
        return middle.lobby.commonDialogs.showScopeDialogIfRequired(requireActivity(), fragmentScope, javaClass)
    }

    override fun onPause() {
        super.onPause()
        presenter!!.onPause()
        // Runs on every pause, so a recreated instance reading its arguments sees false.
        setNotFirstShown()

        if (!areDialogsSuspended()) {
            windowSessionManager?.onPause(requireActivity())
            waitingMessagesManager?.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        presenter!!.onStop()
    }

    override fun onDestroyView() {
        userStateDisposable?.dispose()
        userStateDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
        presenter = null
        // Only set when the logged-in regulation button is enabled; disposed with the view in
        // onDestroyView, so this call only covers a subscription still held at this point.
        userStateDisposable?.dispose()
    }

    override fun onDetach() {
        navigator = null
        super.onDetach()
    }

    protected open fun fragmentCanSuspendDialog(): Boolean {
        return false
    }

    protected open fun areWaitingMessagesDisabled(): Boolean {
        return false
    }

    /**
     * Example: if fragmentCanSuspendDialog is false, only a second instance on the same screen
     * suspends dialogs. If it is true and the licensee setting is on, the first instance is
     * suspended too.
     */
    protected fun areDialogsSuspended(): Boolean {
        return if (fragmentCanSuspendDialog()) {
            suspendDialogsEnabled || isSecondInstanceOnTheSameScreen
        } else {
            isSecondInstanceOnTheSameScreen
        }
    }

    @Nullable
    protected fun <T : View> findViewById(@IdRes id: Int): T? {
        val view = view
        return view?.findViewById(id)
    }

    @NonNull
    protected fun <T : View> requireViewById(@IdRes id: Int): T {
        // Throws when the view is not created yet or no child has this id.
        return view?.findViewById<T?>(id) ?: throw TypeCastException("null cannot be cast to non-null type T")
    }

    protected abstract fun createPresenter(savedInstanceState: Bundle?): P

    /**
     * Defaults to true when there are no arguments or the key was never written; a stored value
     * wins.
     */
    private fun initFirstShown() {
        isFirstShown = true
        arguments?.let {
            isFirstShown = it.getBoolean(KEY_IS_FIRST_SHOWN, true)
        }
    }

    protected fun setNotFirstShown() {
        isFirstShown = false
        // Creates and attaches an arguments bundle when none exists so the flag has somewhere to
        // persist.
        val bundle = arguments ?: Bundle().also { arguments = it }
        bundle.putBoolean(KEY_IS_FIRST_SHOWN, isFirstShown)
    }

    protected fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decor = window.decorView
                val currentVisibility = decor.systemUiVisibility
                // The mode "dark", in any letter case, sets the light-status-bar flag, which gives
                // dark icons. Any other or missing mode clears that flag and leaves the other
                // visibility bits untouched.
                decor.systemUiVisibility = if (STATUS_BAR_ICONS_DARK.equals(middle.repository.commonStyles.getConfigStyle(
                        "shared:shared_")?.statusBarMode, ignoreCase = true))
                    currentVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else
                    currentVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

            }
            // Drawing system bar backgrounds and clearing translucency are both required for
            // window.statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, and a
            // null color leaves the current bar color.
            statusBarColor?.let { window.statusBarColor = Color.parseColor(it) }
        }
    }

    /**
     * Serves as the context for both Fragment callers and WebviewPermissionHandler, and
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    override fun getContext(): Context {
        return requireActivity()
    }
}
