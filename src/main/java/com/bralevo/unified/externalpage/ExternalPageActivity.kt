/*
 * Hosts an ExternalPageFragment in the login layout and acts as its navigator. On a first start it
 * builds the fragment from the intent and passes every extra except the URL, title and URL id as
 * the query; when recreated, the fragment manager restores the page instead. Navigation calls hand
 * off to other screens or finish this one. The menu, search and auto login calls do nothing.
 */
package com.bralevo.unified.externalpage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.view.TimeStatusBarView

/**
 * A casino web page on its own screen: the URL comes as EXTRA_TEXT, the title as EXTRA_TITLE, the
 * URL's id (when it was got by id) as EXTRA_URL_ID, and the other string extras are the URL's parameters.
 */
class ExternalPageActivity : BaseActivity(), ExternalPageContract.Navigator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val timeStatusBar = findViewById<TimeStatusBarView>(R.id.time_view)
        // If an extra keyed by TimeStatusBarView's class name is true, the time bar is hidden; if
        // it is absent or false, the bar is shown.
        if (intent.getBooleanExtra(TimeStatusBarView::class.java.name, false)) {
            timeStatusBar.visibility = android.view.View.GONE
        } else {
            setTimeStatusBarView(timeStatusBar)
        }
        // Only on a first start, so a restored activity keeps its restored fragment rather than
        // stacking a second one.
        if (savedInstanceState == null) {
            // Works on a copy, so removing keys leaves the intent alone: extras {EXTRA_TEXT=u,
            // EXTRA_TITLE=t, a=1} give a query of {a=1}, and no extras give an empty query.
            val query = Bundle(intent.extras ?: Bundle()).apply {
                remove(Intent.EXTRA_TEXT)
                remove(Intent.EXTRA_TITLE)
                remove(EXTRA_URL_ID)
            }
            replaceFragment(ExternalPageFragment.builder()
                    .withUrl(intent.getStringExtra(Intent.EXTRA_TEXT))
                    .withUrlId(intent.getStringExtra(EXTRA_URL_ID))
                    .withTitle(intent.getStringExtra(Intent.EXTRA_TITLE))
                    .withQuery(query)
                    .withBack()
                    .build())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The activity goes back only when there is no HeaderFragment in the container or the page
        // returns false or null.
        val page = supportFragmentManager.findFragmentById(getFragmentContainerId()) as? HeaderFragment<*, *>
        if (page?.onBackPressed() != true) {
            @Suppress("DEPRECATION") super.onBackPressed()
        }
    }

    override fun getFragmentContainerId(): Int = R.id.content_layout

    override fun getPopupFragmentContainerId(): Int = R.id.popup_content_layout

    override fun openUrlInBrowser(url: String) = AndroidUtils.openUrlInExternalBrowser(this, url)

    override fun handleWebViewScheme(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun showDeposit() = middleLayer.lobby.openDeposit(this)

    override fun showLogin() = showStandardLogin(null)

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {
        // Stored on the user service before MainActivity starts with EXTRA_SHOW_LOGIN; a null
        // clears any action stored earlier. This screen then finishes.
        middleLayer.userService.lastAfterLoginAction = afterLoginAction
        startActivity(Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_SHOW_LOGIN, true))
        finish()
    }

    /**
     * gameInfo is not used; registration always opens as an IMS page by its URL type id.
     */
    override fun showRegistration(gameInfo: GameInfo?) = middleLayer.lobby.openImsPage(this, UrlType.REGISTRATION.id())

    override fun showSuccessfulRegistrationMessage() =
            Toast.makeText(this, I18N["LOBBY_REGISTRATION_SUCCESSFUL"], Toast.LENGTH_LONG).show()

    /**
     * All three calls end the screen the same way, with the return transition if one is set.
     */
    override fun closeCurrentScreen() = supportFinishAfterTransition()

    override fun enqueueClosingCurrentScreen() = supportFinishAfterTransition()

    override fun goToMainScreen() = supportFinishAfterTransition()

    override fun launchApp(checkMaintenancePage: Boolean) = startSplashScreen(checkMaintenancePage)

    override fun navigateToForceUpdateScreen() = startForceUpdateScreen()

    /**
     * These calls have nothing to do on this screen.
     */
    override fun onReconnectionDialogClose() {}

    override fun showMenu() {}

    override fun showSearch() {}

    override fun showSearch(searchText: String?) {}

    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {}

    companion object {
        /**
         * onCreate removes this key from the query, along with the URL and the title.
         */
        const val EXTRA_URL_ID = "com.bralevo.unified.externalpage.URL_ID"
    }
}
