/*
 * Defines the three roles of a screen that wraps a sports page in a web view. The presenter reacts
 * to the view's page-load events and URL interception, and drives the view's loading, progress and
 * reset calls. It hands non-web URL schemes and menu actions to the navigator.
 */
package com.bralevo.unified.sportswrapper

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

import io.reactivex.Completable

class SportsWrapperContract {

    interface View : IView {

        fun hideProgress()
        fun showProgress()

        fun loadUrl(url: String)

        fun refreshPage()

        fun initWebView()

        fun resetWebView()

        fun showError()
        fun isWebViewWithUrl(): Boolean
        fun executeJs(js: String)
        fun getCurrentUrl(): String?
        fun runGeoComplyFlow(): Completable
        fun onBackPressed(): Boolean
    }

    interface Presenter : HeaderContract.Presenter {
        fun onPageStarted(url: String)
        fun onPageFinished()
        fun onPageTimeout()
        fun shouldOverrideUrlLoading(url: String): Boolean
        fun handleMenuAction(menuItemStyle: MenuItemWrapperStyle)
    }

    interface Navigator: ICommonNavigator {
        fun handleWebViewScheme(url: String?)
        fun handleMenuAction(item: MenuItemWrapperStyle?)

    }
}
