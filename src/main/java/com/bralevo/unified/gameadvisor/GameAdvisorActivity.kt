/*
 * Hosts the game advisor fragment and turns its navigation requests into an activity result for
 * the caller. onCreate copies the caller's template bundle into a cancel result and reads the
 * real-mode flag, the close-on-return flag and the count of open games. Launching a game finishes
 * with RESULT_OK carrying gameID and realMode. When more than one game is open, the lobby dialogs
 * ask for confirmation first, and the positive button finishes the same way. While the activity is
 * started, a logout in real mode closes it, and many navigator methods are empty or just finish.
 */
package com.bralevo.unified.gameadvisor

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.gamedetails.GameDetailsActivity
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.multiple.MultipleGamesPlatform

import rx.Subscription
import rx.functions.Action1

class GameAdvisorActivity : BaseActivity(), GameAdvisorContract.Navigator {

    private var lobby: GamesLobbyInterface? = null
    /**
     * Live only between onStart and onStop.
     */
    private var userStateSubscription: Subscription? = null
    private var isRealMode: Boolean = false
    /**
     * Read from the launching intent; when above 1, every game launch first goes through the
     * confirmation dialog.
     */
    private var numberOfOpenedGames: Int = 0
    /**
     * onCreate overwrites this from the template extras, where a missing key reads as false.
     */
    private var closeOnReturn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When validation is needed, onCreate stops before any result, layout or fragment is set
        // up, leaving lobby null and the fields at their defaults.
        if (middleLayer.needValidation()) {
            return
        }
        lobby = MultipleGamesPlatform.getLobby()

        val intent = intent
        val result = Intent()
        // The template bundle is asserted non-null. Copying it into the cancel result hands those
        // extras back unchanged if the screen closes without a game being chosen.
        result.putExtras(intent.getBundleExtra(Intent.EXTRA_TEMPLATE)!!)
        // Both flags come from the copied template, while the open-game count comes from the
        // intent's own extras.
        isRealMode = result.extras!!.getBoolean("REAL_MODE")
        closeOnReturn = result.extras!!.getBoolean(KEY_GA_CLOSE_ON_RETURN)
        numberOfOpenedGames = intent.getIntExtra("NUMBER_OF_OPENED_GAMES", 0)

        setResult(Activity.RESULT_CANCELED, result)
        setContentView(R.layout.activity_game_advisor)

        // Only on first creation, because after recreation the fragment manager restores the
        // tagged fragment itself.
        if (savedInstanceState == null) {
            // The game the advisor was opened for; closeCurrentScreen reads the same extra for its
            // analytics event.
            val gameId = intent.getStringExtra(Intent.EXTRA_SUBJECT)!!
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content_layout, GameAdvisorFragment.newInstance(gameId, closeOnReturn), FM_TAG_GAME_ADVISOR)
                    .commit()
        }
    }

    override fun getFragmentContainerId(): Int {
        return R.id.content_layout
    }

    override fun getPopupFragmentContainerId(): Int {
        return R.id.popup_content_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_GAME_DETAILS) {
            when (resultCode) {
                // Only an OK result with data becomes this screen's result and closes it; any
                // other result from game details leaves the advisor open.
                Activity.RESULT_OK -> if (data != null) {
                    setResult(resultCode, data)
                    supportFinishAfterTransition()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun handlePromotionClick(promotionItem: PromotionItem) {

    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        super.onAlertButtonClicked(requestId, buttonType, extras)
        // Launch confirmation accepted
        if (requestId == AlertDialogConstants.ALERT_ID_MULTIPLE_GAME_LAUNCH_GAME_CONFIRMATION && buttonType == AlertDialogConstants.BUTTON_POSITIVE_ID) {
            // These extras are the args bundle built in showLaunchGameConfirmationMessage, so
            // gameID and realMode round-trip through the dialog.
            finishWithNewGame(extras!!.getString("gameID"), extras.getBoolean("realMode"))
        }
        // Request id 45 closes the screen, with the close analytics event, whatever button was
        // pressed.
        if (requestId == 45) {
            closeCurrentScreen()
        }
    }

    private fun showLaunchGameConfirmationMessage(gameId: String?, analyticsParams: Map<String, String>?, realMode: Boolean) {
        val args = Bundle()
        args.putString("gameID", gameId)
        args.putBoolean("realMode", realMode)
        args.putBundle("ANALYTIC_PARAMS", AndroidUtils.mapToBundle(analyticsParams))
        // With no lobby, or no common dialogs, the call does nothing and the screen stays open.
        if (lobby != null) {
            val dialogs = lobby!!.commonDialogs
            dialogs?.showLaunchGameConfirmationMessage(this@GameAdvisorActivity, args)
        }
    }

    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {}

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {}

    override fun showRegistration(gameInfo: GameInfo?) {}

    override fun showDeposit() {}

    override fun openExternalApp(packageName: String) {}

    override fun showSearch() {}

    override fun showLogin() {}

    override fun runGame(params: LaunchGameParams) {
        // With two or more open games, the user confirms first, using the activity's isRealMode.
        // With one or none, it finishes at once with realMode true.
        if (numberOfOpenedGames > 1) {
            showLaunchGameConfirmationMessage(params.gameId, params.analyticsParams, isRealMode)
        } else {
            finishWithNewGame(params.gameId, true)
        }
    }

    override fun runGameForDemo(gameInfo: GameInfo, options: Bundle?, analyticsParams: Map<String, String>?) {
        // Same split as runGame, but finishing directly reports realMode false, while the
        // confirmation path still passes isRealMode.
        if (numberOfOpenedGames > 1) {
            showLaunchGameConfirmationMessage(gameInfo.id, analyticsParams, isRealMode)
        } else {
            finishWithNewGame(gameInfo.id, false)
        }
    }

    override fun showGameDetails(gameInfo: LobbyGameInfo, view: IGameItemView?, gameSource: String) {
        // The details result comes back in onActivityResult under REQUEST_CODE_GAME_DETAILS.
        startActivityForResult(
                GameDetailsActivity.createStartingIntent(this, gameInfo, numberOfOpenedGames, gameSource),
                REQUEST_CODE_GAME_DETAILS)
    }

    override fun closeCurrentScreen() {
        // The {gameId} placeholder is filled from the same EXTRA_SUBJECT used at creation.
        middleLayer.analytics.sendEvent(Events.just("close_game_adviser")
                .withPlaceholder("{gameId}", intent.getStringExtra(Intent.EXTRA_SUBJECT)))
        supportFinishAfterTransition()
    }

    override fun showMenu() {}

    override fun goToLobby() {
        // Rebuilds the cancel result from the template with close-on-return forced true, replacing
        // the result set in onCreate.
        val _intent = intent
        val result = Intent()
        result.putExtras(_intent.getBundleExtra(Intent.EXTRA_TEMPLATE)!!)
        result.putExtra(KEY_GA_CLOSE_ON_RETURN, true)
        setResult(Activity.RESULT_CANCELED, result)
        supportFinishAfterTransition()
    }

    override fun enqueueClosingCurrentScreen() {
        supportFinishAfterTransition()
    }

    override fun launchApp(checkMaintenancePage: Boolean) {

    }

    override fun goToMainScreen() {
        supportFinishAfterTransition()
    }

    override fun navigateToForceUpdateScreen() {
        super.startForceUpdateScreen()
    }

    override fun onReconnectionDialogClose() {
        supportFinishAfterTransition()
    }

    override fun showSuccessfulRegistrationMessage() {}

    override fun showSearch(searchText: String?) {}

    private fun finishWithNewGame(gameId: String?, realMode: Boolean) {
        // The OK result carries only gameID and realMode, not the template extras copied in
        // onCreate.
        val result = Intent()
        result.putExtra("gameID", gameId)
        result.putExtra("realMode", realMode)
        setResult(Activity.RESULT_OK, result)
        supportFinishAfterTransition()
    }

    override fun onStart() {
        super.onStart()
        // In real mode, any emission showing a logged-out user finishes the screen with whatever
        // result is set at that time.
        userStateSubscription = RxBridge.create(middleLayer.userService.userStateObservable)
                .subscribe(Action1<UserState> { userState ->
                    if (isRealMode && !userState.isLoggedIn) {
                        finish()
                    }
                })
    }

    override fun onStop() {
        super.onStop()
        // Asserted non-null, so onStart must have subscribed first.
        userStateSubscription!!.unsubscribe()
    }

    companion object {
        private const val FM_TAG_GAME_ADVISOR = "GameAdvisorFragment"
        /**
         * Read from the template in onCreate and written as true in goToLobby.
         */
        private const val KEY_GA_CLOSE_ON_RETURN = "ga_close_on_return"
        const val REQUEST_CODE_GAME_DETAILS = 1000
    }
}
