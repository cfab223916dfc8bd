/*
 * Gives developers a dialog whose buttons inject test messages, open lobby dialogs and start
 * screens, so that these flows can be triggered by hand. All wiring happens in onViewCreated. The
 * application's middle layer is fetched once, and each click handler reaches into it: it
 * dispatches a message through the connector's event manager, calls a lobby or dialog helper, or
 * starts an activity. Most handlers then close the window with dismissAllowingStateLoss. Some
 * buttons are looked up with safe calls, and a few are made visible only when the host activity or
 * licensee settings allow. The companion's show and hide share one tag to add and remove the
 * window.
 */
package com.bralevo.unified.debug

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.bralevo.casino.gateway.game.messages.WaitingMessagesResponse
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogNotification
import com.bralevo.casino.gateway.game.messages.common.PlayerToasterDialogNotification
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.event.freespinbonus.FreeSpinsBonusActiveEvent
import com.bralevo.gameplatform.event.freespinbonus.FreeSpinsBonusUpdateEvent
import com.bralevo.gameplatform.event.goldenchipbonus.GoldenChipsUpdatedGameEvent
import com.bralevo.gateway.api.messages.NoMoreConnectionsNotification
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.dialogs.brokengame.BrokenGameDialog
import com.bralevo.unified.dialogs.phoneverification.PhoneVerificationProgressDialog
import com.bralevo.unified.login.nativelogin.LoginFragment
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.update.UpdateActivity
import com.bralevo.unified.utils.Logger
import org.json.JSONObject
import java.util.Arrays

class DebugWindow : DialogFragment() {
    /**
     * attachToRoot is false because DialogFragment places the returned view in its own dialog
     * window itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  = inflater.inflate(R.layout.debug_window, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the application is a LobbyApplication; the middle layer captured here
        // is shared by every click handler below.
        val middle  = (activity?.application as LobbyApplication).middleLayer

        // The notification is handed to the same event manager the connector uses, so any listener
        // registered there receives it directly.
        view.findViewById<Button>(R.id.no_more_connection).setOnClickListener {
            middle.network.networkManager.connector.eventManager.dispatchEvent(NoMoreConnectionsNotification())
            // dismissAllowingStateLoss lets the dismissal go through even after the activity state
            // has been saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        // Safe call, because the layout may not contain this button; when it does, it is forced
        // visible here.
        view.findViewById<Button>(R.id.send_logs)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                AndroidUtils.sendLogs(requireContext())
                dismissAllowingStateLoss()
            }
        }

        view.findViewById<Button>(R.id.test_crash)?.setOnClickListener(TestCrashClickListener)

        view.findViewById<Button>(R.id.geocomply)?.setOnClickListener {
            middle.geoComplyHelper.showLocationProgressDialog(fragmentManager = (activity as FragmentActivity).supportFragmentManager)
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.phone_verification)?.setOnClickListener {
            // The success value is shown as a toast via its toString, and errors go to
            // NoOpErrorConsumer and are dropped. The window closes right after subscribing, not
            // when a result arrives.
            PhoneVerificationProgressDialog.show(requireActivity()).subscribe({Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_SHORT).show()},NoOpErrorConsumer)
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.waiting_message).setOnClickListener {
            // A fixed WaitingMessagesResponse payload; its toaster entry carries further JSON as
            // an escaped string field rather than as a nested object.
            val jsonField  = "{\"data\":{\"waitingAlerts\":[],\"waitingDialogMessages\":[],\"waitingDialogs\":[],\"waitingLogins\":[],\"waitingToasterMessages\":[{\"toasterInfoJson\":\"{\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.PlayerDialogNotification\\\",\\\"dialogData\\\":{\\\"timeToDisplay\\\":{\\\"value\\\":30,\\\"timeUnit\\\":\\\"SECONDS\\\"},\\\"dialogAsButtonInput\\\":\\\"toaster_clicked\\\",\\\"displayBehavior\\\":\\\"immediate\\\",\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.ToasterDialogData\\\",\\\"closeButtonInput\\\":\\\"toaster_closed\\\"},\\\"message\\\":\\\"BonusTest3\\\",\\\"dialogId\\\":\\\"uN1I0GYQLL+OSB8I19qOBw\\\"}\"}]},\"ID\":48301,\"umid\":53}"
            val message  = Gson().fromJson(jsonField, WaitingMessagesResponse::class.java)
            // Dispatched through the connector's event manager, so it reaches the same listeners
            // as a response taken from the connection.
            middle.network.networkManager.connector.eventManager.dispatchEvent(message)
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.bonus_message).setOnClickListener {
            val dialogs = middle.lobby.commonDialogs
            // This button, like the bonus-notification, blocked-games and rate-us buttons, leaves
            // the debug window open after it acts.
            dialogs.showMessageDialog(activity as FragmentActivity, "debugBonusMessage", -1, "Congratulations, you have been assigned a bonus on Sportbook. Go and check it!", null)
        }

        view.findViewById<Button>(R.id.bonus_notification).setOnClickListener {
            // A fixed list of game codes handed to the bonus notification together with the tag
            // FM_BONUS_DETAIL.
            val games = listOf("ccc", "irm50", "gpas_pblast_pop", "popc", "scrdstns", "gpas_lcrash_pop", "gpas_eliminators_pop", "jdlo", "gpas_ridetiger_pop", "asct", "frtf", "gpas_krbbeast_pop", "batrid", "upgdm", "toptf", "jqw", "astrob", "aeolus", "supman2", "gpas_hice_pop", "ashjcb", "xmn", "ccccny", "gpas_jlcomic_pop", "vf42186", "vf42185", "vf41099", "vf41098", "pop_frwrksfrnz_eye", "ashbmbg", "batpen", "glr", "kjtt", "pop_rbtssplndr_eye", "pop_champnsvlhll_eye", "pop_wildchase_qsp", "gpas_cfdfang_pop", "wlg", "pop_caravantcro_eye", "pop_arcanegems_qsp", "pop_colossus_qsp", "pop_stickybandit_qsp", "mnkmn", "batfree")
            middle.lobby.showBonusNotificationWithGames((activity as FragmentActivity).supportFragmentManager, games, "FM_BONUS_DETAIL")
        }

        // The listener receives both the middle layer and this window's root view.
        view.findViewById<Button>(R.id.htcmd).setOnClickListener(HtcmdClickListener(middle, view))

        // If the fragment has no activity, the let chain short-circuits and no dialog is shown.
        view.findViewById<Button>(R.id.blocked_games_dialog).
                setOnClickListener { activity?.supportFragmentManager?.let { middle.lobby.showBlockedGameDialog(it) } }
        view.findViewById<Button>(R.id.toaster_message).setOnClickListener {
            val gson : Gson  = Gson()
            // ${++counter} is a Kotlin template evaluated each time the string is built, so every
            // click increments the shared counter first; the message ends in 1 on the first click
            // and 2 on the second.
            val toasterJson  = "{\"data\":{\"dialogInfoJson\":\"{\\\"feature\\\":\\\"engagement\\\",\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.PlayerDialogNotification\\\",\\\"dialogData\\\":{\\\"timeToDisplay\\\":{\\\"value\\\":10,\\\"timeUnit\\\":\\\"SECONDS\\\"},\\\"dialogAsButtonInput\\\":\\\"launch_game\\\",\\\"displayBehavior\\\":\\\"afterGameRoundAndAutoplay\\\",\\\"imageUrl\\\":\\\"http://media.example/upload/gold-fish-icon.png\\\",\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.ToasterDialogData\\\",\\\"closeButtonInput\\\":\\\"Close\\\",\\\"dialogAsButtonAction\\\":{\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.DialogButtonActionOpenGame\\\",\\\"gameCode\\\":\\\"aogmm\\\"}},\\\"messageId\\\":\\\"Native Toaster GPAS Cross-launch (Native Game)\\\",\\\"message\\\":\\\"Toaster message with launch Anaconda Wild game ${++counter}\\\",\\\"dialogId\\\":\\\"DHb+8KHcI5ePTd+BJLVd6A\\\"}\"},\"ID\":47868,\"umid\":172}"
            val notification = gson.fromJson(toasterJson, PlayerToasterDialogNotification::class.java)
            // Parsing runs on the click thread. The runnable runs on a new thread and holds a
            // reference to this fragment, which is dismissed straight after the thread starts.
            Thread(ToasterNotificationRunnable(this, notification)).start()
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.engagement_dialog).setOnClickListener {
            val gson = Gson()
            // Fixed payload whose dialog data sits in escaped JSON string fields; Gson fills only
            // the fields PlayerDialogNotification declares and skips the rest.
            val jsonFieldData = "{\"data\":{\"dialigInfoJson\":\"{\\\"feature\\\":\\\"engagement\\\",\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.PlayerDialogNotification\\\",\\\"dialogData\\\":{\\\"buttons\\\":[{\\\"buttonInput\\\":\\\"close\\\",\\\"buttonText\\\":\\\"\\\",\\\"buttonType\\\":\\\"close\\\"},{\\\"buttonInput\\\":\\\"cashier\\\",\\\"buttonText\\\":\\\"REVEAL MY BONUS\\\",\\\"buttonType\\\":\\\"actionable\\\",\\\"action\\\":{\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier\\\",\\\"page\\\":\\\"Deposit\\\"}},{\\\"buttonInput\\\":\\\"cashier\\\",\\\"buttonText\\\":\\\"DEPOSIT\\\",\\\"buttonType\\\":\\\"actionable\\\",\\\"action\\\":{\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier\\\",\\\"page\\\":\\\"Deposit\\\"}}],\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.CustomImageAndButtonsDialogData\\\"},\\\"messageId\\\":\\\"SQA_template_ingame2\\\",\\\"message\\\":\\\"\\u003cfont face\\u003d\\\\\\\"Montserrat-Regular\\\\\\\"\\u003e\\u003ch2\\u003eA Pot of Gold Mystery Bonus is so\\\\nclose!\\u003c\\\\/h2\\u003e\\\\nYour Mystery Bonus could be a deposit match, free\\\\nspins, or casino bonus - there\\u0027s only one way to find\\\\nout.\\\\n\\u003cp\\u003eIt could even be up to \\u003cb\\u003e$500 in Casino Bonus!\\u003c\\\\/b\\u003e\\\\n\\u003cp\\u003e\\u003cb\\u003ePlease note, if you select Decline you will not see\\\\nthis offer again.\\u003c\\\\/b\\u003e\\\\n\\u003cbr\\u003e\\\\n\\u003cbr\\u003e\\\\n\\u003cb\\u003e\\u003ca href\\u003d\\\\\\\"https://terms.example\\\\\\\"\\u003eREAD KEY TERMS\\u003c\\\\/a\\u003e\\u003c\\\\/p\\u003e\\u003c\\\\/b\\u003e\\u003c\\\\/font\\u003e\\\",\\\"dialogId\\\":\\\"2LpNo5RXo50MTIhelqbM5g\\\",\\\"dialogSubscriptionTypes\\\":[\\\"advanced-dialog\\\"]}\",\"dialogInfoJson\":\"{\\\"feature\\\":\\\"engagement\\\",\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.PlayerDialogNotification\\\",\\\"dialogData\\\":{\\\"buttons\\\":[{\\\"buttonInput\\\":\\\"close\\\",\\\"buttonText\\\":\\\"\\\",\\\"buttonType\\\":\\\"close\\\"},{\\\"buttonInput\\\":\\\"cashier\\\",\\\"buttonText\\\":\\\"REVEAL MY BONUS\\\",\\\"buttonType\\\":\\\"actionable\\\",\\\"action\\\":{\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier\\\",\\\"page\\\":\\\"Deposit\\\"}}],\\\"_type\\\":\\\"com.pt.casino.platform.playermessage.CustomImageAndButtonsDialogData\\\"},\\\"messageId\\\":\\\"SQA_template_ingame2\\\",\\\"message\\\":\\\"\\u003cfont face\\u003d\\\\\\\"Montserrat-Regular\\\\\\\"\\u003e\\u003ch2\\u003eA Pot of Gold Mystery Bonus is so\\\\nclose!\\u003c\\\\/h2\\u003e\\\\nYour Mystery Bonus could be a deposit match, free\\\\nspins, or casino bonus - there\\u0027s only one way to find\\\\nout.\\\\n\\u003cp\\u003eIt could even be up to \\u003cb\\u003e$500 in Casino Bonus!\\u003c\\\\/b\\u003e\\\\n\\u003cp\\u003e\\u003cb\\u003ePlease note, if you select Decline you will not see\\\\nthis offer again.\\u003c\\\\/b\\u003e\\\\n\\u003cbr\\u003e\\\\n\\u003cbr\\u003e\\\\n\\u003cb\\u003e\\u003ca href\\u003d\\\\\\\"https://terms.example\\\\\\\"\\u003eREAD KEY TERMS\\u003c\\\\/a\\u003e\\u003c\\\\/p\\u003e\\u003c\\\\/b\\u003e\\u003c\\\\/font\\u003e\\\",\\\"dialogId\\\":\\\"2LpNo5RXo50MTIhelqbM5g\\\",\\\"dialogSubscriptionTypes\\\":[\\\"advanced-dialog\\\"]}\"},\"ID\":47867,\"umid\":20}"
            val notification = gson.fromJson(jsonFieldData, PlayerDialogNotification::class.java)
            Thread(EngagementNotificationRunnable(this, notification)).start()
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.force_update).setOnClickListener {
            // The two update buttons differ only in the is_force extra: true here, false in the
            // optional-update handler below.
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra("is_force", true)
            startActivity(intent)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.optional_update).setOnClickListener {
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra("is_force", false)
            startActivity(intent)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.broken_games_dialog).setOnClickListener {
            // Unlike the other buttons, this one uses the activity's framework fragmentManager
            // rather than the support one; the !! throws if the fragment has no activity.
            BrokenGameDialog.show(activity?.fragmentManager!!, Arrays.asList("aogs", "ccccny", "hlf2", "nian"), false)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.rate_us).setOnClickListener {
            activity?.supportFragmentManager?.let { middle.lobby.commonDialogs.showRateMyAppDialog(it) }
        }

        // Any exception raised while reading licensee settings or wiring the button is logged, and
        // the button is left as the layout defines it.
        try {
            // Both checks are needed: the button appears only with web login enabled and a
            // MainActivity host, because showLogin is called on that type.
            if (middle.repository.licenseeSettings.isWebLoginEnabled && activity is MainActivity) {
                view.findViewById<Button>(R.id.show_native_login)?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        (activity as MainActivity).showLogin(LoginFragment.builder().noSearch().build())
                        dismissAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e.localizedMessage)
        }
        view.findViewById<Button>(R.id.slovakian)?.setOnClickListener {
            middle.lobby.commonDialogs.showSlovakianRegulationPopup(requireActivity().supportFragmentManager, false, true, true)
            dismissAllowingStateLoss()
        }

        // The game-related buttons are wired only inside MultipleGamesActivity, because they reach
        // the running game's fragment by tag.
        if (activity is MultipleGamesActivity) {
            view.findViewById<Button>(R.id.free_spins)?.also {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    val fm = activity?.supportFragmentManager
                    // Lookup chain: the activity's fragment tagged firstGameFragment, then its
                    // child tagged Core2GameFragment, which is cast to ComponentProvider for its
                    // event buses and game config.
                    val fragment = fm?.findFragmentByTag("firstGameFragment")
                    val gameFragmentManager = fragment?.childFragmentManager
                    val provider = gameFragmentManager?.findFragmentByTag("Core2GameFragment") as ComponentProvider
                    // Free spins are first marked active on the main bus; the update carrying 10
                    // then goes to the debug bus with showDebugNotification set.
                    provider.eventBus.post(FreeSpinsBonusActiveEvent(true))

                    val event = FreeSpinsBonusUpdateEvent(10)
                    event.showDebugNotification = true
                    provider.debugEventBus.post(event)
                    dismissAllowingStateLoss()
                }
            }
            view.findViewById<Button>(R.id.golden_chips)?.also {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    val fm = activity?.supportFragmentManager
                    val fragment = fm?.findFragmentByTag("firstGameFragment")
                    val gameFragmentManager = fragment?.childFragmentManager
                    val provider = gameFragmentManager?.findFragmentByTag("Core2GameFragment") as ComponentProvider
                    // The availableChips object maps the keys "0.25" and "2" to the counts 10 and
                    // 2, giving two entries in the update.
                    val event = GoldenChipsUpdatedGameEvent(JSONObject("{\"classifier\": \"GoldenChipNotification\", \"availableChips\": {\"0.25\": 10, \"2\": 2}}"))

                    event.showDebugNotification = true
                    provider.debugEventBus.post(event)
                    dismissAllowingStateLoss()
                }
            }
            view.findViewById<Button>(R.id.game_advisor)?.also {
                it.visibility = View.VISIBLE
                // Opens the game advisor for the game code read from the provider's game config
                // settings.
                it.setOnClickListener {
                    val fm = activity?.supportFragmentManager
                    val fragment = fm?.findFragmentByTag("firstGameFragment")
                    val gameFragmentManager = fragment?.childFragmentManager
                    val provider = gameFragmentManager?.findFragmentByTag("Core2GameFragment") as ComponentProvider
                    (activity as MultipleGamesActivity).openGameAdvisor(provider.gameConfig.settings.gameCode, false)
                    dismissAllowingStateLoss()
                }
            }

        }
    }

    companion object {
        /**
         * Inside a companion object, this is the companion itself, so simpleName yields Companion.
         * show and hide both use this TAG, so they still find each other's fragment.
         */
        val TAG = this::class.java.simpleName
        /**
         * Shared by all DebugWindow instances for the life of the process. Only the toaster
         * button's string template increments it, and nothing resets it.
         */
        var counter = 0
        fun hide(fm: FragmentManager) {
            // Dismisses only when the fragment under this tag is a DebugWindow; any other type is
            // left alone.
            val fragment = fm.findFragmentByTag(TAG)
            (fragment as? DebugWindow)?.dismissAllowingStateLoss()
        }

        /**
         * Each call creates a new window; repeated calls can stack several under the same tag, and
         * hide dismisses only the one findFragmentByTag returns.
         */
        fun show(fragmentManager: FragmentManager) {
            DebugWindow().show(fragmentManager, TAG)
        }
    }
}
