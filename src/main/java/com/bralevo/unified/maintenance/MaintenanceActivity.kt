/*
 * Shows one external web page, whose URL comes from the launching intent's EXTRA_TEXT, inside an
 * ExternalPageFragment with search, the deposit button, the header and the sub-header turned off.
 * Most navigator callbacks are empty, so requests for login, registration, deposit, search or the
 * main screen do nothing here. Only opening a URL in the browser, handling a web-view scheme
 * through ACTION_VIEW, and relaunching through the splash screen take effect.
 */
package com.bralevo.unified.maintenance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.externalpage.ExternalPageContract
import com.bralevo.unified.externalpage.ExternalPageFragment
import com.bralevo.unified.view.TimeStatusBarView

class MaintenanceActivity : BaseActivity(), ExternalPageContract.Navigator {

    override val ignoreMiddleLayerInitError = true

    override fun showMenu() {
    }

    override fun showRegistration(gameInfo: GameInfo?) {
    }

    override fun goToMainScreen() {
    }

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {
    }

    override fun showLogin() {
    }

    override fun showSearch() {
    }

    override fun showDeposit() {
    }

    override fun showSearch(searchText: String?) {
    }

    override fun closeCurrentScreen() {
    }

    /**
     * Both container ids are looked up in the activity_login layout set in onCreate, so those
     * views must exist there.
     */
    override fun getFragmentContainerId(): Int {
        return R.id.content_layout
    }

    override fun getPopupFragmentContainerId(): Int {
        return R.id.popup_content_layout
    }

    /**
     * The flag goes straight to startSplashScreen, which lets the relaunched app decide whether to
     * check the maintenance page again.
     */
    override fun launchApp(checkMaintenancePage: Boolean) {
        startSplashScreen(checkMaintenancePage)
    }

    override fun showSuccessfulRegistrationMessage() {
    }

    override fun openUrlInBrowser(url: String) = AndroidUtils.openUrlInExternalBrowser(this, url)

    /**
     * The URL is parsed and sent as an ACTION_VIEW intent, so any app that handles that scheme can
     * open it.
     */
    override fun handleWebViewScheme(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun onReconnectionDialogClose() {
    }

    override fun navigateToForceUpdateScreen() {
    }

    override fun enqueueClosingCurrentScreen() {
    }

    override fun showAutoLogin(
        username: String?,
        password: String?,
        temptoken: String?,
        externalToken: String?,
        extras: Bundle?
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The cast requires the time_view element in activity_login to be a TimeStatusBarView.
        setTimeStatusBarView(findViewById<View>(R.id.time_view) as TimeStatusBarView)
        // The fragment is added only on first creation; after a recreation the restored fragment
        // is kept, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            // When the extra is absent, url is null and is passed to the builder unchanged.
            val url = intent.getStringExtra(Intent.EXTRA_TEXT)
            replaceFragment(
                ExternalPageFragment.builder()
                    .withUrl(url)
                    .hideSearch()
                    .noDepositButton(true)
                    .noHeader()
                    .noSubHeader()
                    .build()
            )
        }
    }
}
