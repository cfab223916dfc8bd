/*
 * Hosts the language selector screen and acts as its navigator. onCreate inflates the container
 * and adds the selector fragment, whose presenter calls back into startSplashScreen once a
 * language is confirmed. Only startSplashScreen does any work; every other Navigator method here
 * has an empty body.
 */
package com.bralevo.unified.language

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.splashscreen.SplashScreenActivity

class LanguageSelectorActivity : AppCompatActivity(), LanguageSelectorContract.Navigator {

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selector)

        // After recreation the FragmentManager restores the existing fragment, so adding it only
        // on a fresh start keeps a single instance in the container.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentsContainer, LanguageSelectorFragment.newInstance())
                .commit()
        }
    }

    override fun startSplashScreen() {
        val intent = Intent(this, SplashScreenActivity::class.java)
        intent.putExtra("playSplashVideoExtra", false)
        val b = getIntent().extras
        // A configJson string received by this screen is passed on unchanged to the splash screen;
        // when it is absent the extra is left out.
        if (b != null && b.containsKey("configJson")) {
            intent.putExtra("configJson", b.getString("configJson"))
        }
        startActivity(intent)
        // Finishing removes the selector from the back stack, so pressing back from the splash
        // screen does not return here.
        finish()
    }

    override fun showMenu() {}

    override fun launchApp(checkMaintenancePage: Boolean) {}

    override fun showLogin() {}

    override fun showSearch() {}

    override fun showSearch(searchText: String?) {}

    override fun showDeposit() {}

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {}

    override fun enqueueClosingCurrentScreen() {}

    override fun closeCurrentScreen() {}

    override fun navigateToForceUpdateScreen() {}

    override fun showRegistration(gameInfo: GameInfo?) {}

    override fun showSuccessfulRegistrationMessage() {}

    override fun showAutoLogin(
        username: String?,
        password: String?,
        temptoken: String?,
        externalToken: String?,
        extras: Bundle?
    ) {
    }

    override fun goToMainScreen() {}
}
