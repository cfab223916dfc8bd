/*
 * Runs the sports web-view screen. The first load is driven by the shared isFirstLaunch flag. When
 * the flag is true and the screen resumes, the GeoComply flow runs, and then the base URL is
 * resolved and loaded. A successful load clears the flag, while a failure sets it again and leaves
 * the screen. A companion subscription sets the flag whenever login state changes, so the page
 * reloads. URL interception routes special schemes and session drops away from the web view.
 */
package com.bralevo.unified.sportswrapper

import android.text.TextUtils

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.sportswrapper.SportsWrapperContract.Navigator
import com.bralevo.unified.sportswrapper.SportsWrapperContract.Presenter
import com.bralevo.unified.sportswrapper.SportsWrapperContract.View
import com.bralevo.unified.submenu.SubmenuContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import rx.subjects.BehaviorSubject

class SportsWrapperPresenter(val middleLayer: MiddleLayer, view: View, navigator: Navigator,
                             val webViewClient: UnifiedWebViewClient?)
    : HeaderPresenter<View, Navigator>(view, navigator), Presenter {

    /**
     * Replaced in onPause because a disposed CompositeDisposable disposes anything added to it
     * later.
     */
    var compositeDisposable = CompositeDisposable()

    override fun onPageStarted(url: String) {
        // The flag is true only while a full load is still pending, so the spinner is not shown
        // for in-page navigation.
        if (isFirstLaunch.value) {
            view.showProgress()
        }
    }

    override fun backButtonClicked() {
        // The view gets the first chance to handle back, for example through web history. A false
        // result means nothing was consumed.
        if (!view.onBackPressed()) {
            navigator?.goToMainScreen()
        }
    }

    override fun handleMenuAction(menuItemStyle: MenuItemWrapperStyle) {
        // The actionData url is a key resolved to a hash fragment. It is appended to the resolved
        // base URL, so a base of "B" with a hash of "#x" loads "B#x". Errors are swallowed.
        if (menuItemStyle.menuAction == Action.EvaluateWindowLocationHash) {
            menuItemStyle.actionData?.url?.let {
                middleLayer.getUrls.getUrl(it).subscribe({ hash ->
                    middleLayer.getUrls.getUrl(SPORTS_BET_BASE_URL).subscribe({ baseUrl -> view.loadUrl(baseUrl + hash) }, {})
                }, {})
            }
        } else if (navigator is SubmenuContract.Navigator) {
            (navigator as SubmenuContract.Navigator).handleMenuAction(menuItemStyle)
        }
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        val urlsConfig = middleLayer.repository.urlsConfig
        // A missing key gives an empty string, which skips the session-drop check below.
        val redirectUrl =
                if (urlsConfig.containsKey("session_drop_down_redirect")) urlsConfig["session_drop_down_redirect"]
                else ""

        // Returning true keeps these schemes out of the web view; the navigator opens them
        // instead.
        if (url.matches("(tel:|sms:|smsto:|mms:|mmsto:|mailto:).*".toRegex())) {
            navigator!!.handleWebViewScheme(url)
            return true
        }

        // Session dropped: clear the session and go back to the main screen
        if (!TextUtils.isEmpty(redirectUrl)) {
            // Any URL containing the configured redirect counts as a dropped session.
            if (url.contains(redirectUrl!!)) {
                middleLayer.cookies.clear()
                middleLayer.userService.logout().subscribe({}, {})
                navigator!!.goToMainScreen()
                return true
            }
        }

        // True also blocks wvjbscheme: and file: URLs; all other URLs load normally.
        return url.matches("(wvjbscheme:|file:).*".toRegex())
    }

    override fun onPageFinished() {
        view.hideProgress()
    }

    override fun onPageTimeout() {
        view.hideProgress()
    }

    override fun onStart() {
        super.onStart()
        // Handlers are registered on every onStart. A logout command refreshes the page only after
        // logout completes.
        webViewClient?.registerHtcmdCommandHandler("logout", object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                middleLayer.userService.logout().subscribe({
                    view.refreshPage()
                }, {})
            }
        })
        webViewClient?.registerHtcmdCommandHandler("openDeposit", object : HtcmdCommandHandler {
            override fun onCommand(command: Htcmd) {
                navigator?.showDeposit()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Has an effect only once per process, because the companion disposable is checked for
        // null.
        subscribe(middleLayer)

        if (isFirstLaunch.value) {
            view.showProgress()
        }

        // isFirstLaunch is a BehaviorSubject, so it replays its current value and this runs at
        // once if a load is pending. Later it runs again each time the flag turns true.
        compositeDisposable.add(RxBridge.create(isFirstLaunch.distinctUntilChanged()
                .filter { it })
                .subscribe {
                    val disposable = view.runGeoComplyFlow()
                            .andThen(middleLayer.getUrls.getUrl(SPORTS_BET_BASE_URL))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // On success the flag is cleared, so later resumes keep the
                                // current page.
                                view.resetWebView()
                                view.loadUrl(it)
                                isFirstLaunch.onNext(false)
                            }, {
                                // On failure the flag is set back to true, so the next resume
                                // retries the whole flow.
                                navigator?.goToMainScreen()
                                isFirstLaunch.onNext(true)
                                view.resetWebView()
                            })
                    compositeDisposable.add(disposable)
                })
    }

    override fun onPause() {
        super.onPause()
        if (!compositeDisposable.isDisposed) {
            // Cancels both the flag subscription and any GeoComply flow still running.
            compositeDisposable.dispose()
            compositeDisposable = CompositeDisposable()
        }
        view.hideProgress()
    }

    companion object {
        val SPORTS_BET_BASE_URL = "sports_wrapper"
        /**
         * Held in the companion, so the flag is shared by every presenter instance and outlives
         * any single screen.
         */
        var isFirstLaunch = BehaviorSubject.create<Boolean>(true)

        var disposable: Disposable? = null

        fun subscribe(middleLayer: MiddleLayer) {
            if (disposable == null) {
                disposable = middleLayer.userService
                        .userStateObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.isLoggedIn }
                        .distinctUntilChanged()
                        .subscribe { isFirstLaunch.onNext(true) }
            }
        }
    }
}
