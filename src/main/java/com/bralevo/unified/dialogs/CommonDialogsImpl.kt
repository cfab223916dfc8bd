/*
 * Implements the app's shared dialog API. Most methods assemble an `Alert` builder with localized
 * I18N text, a request id and button ids; the rest hand off to a dedicated dialog class. Each
 * dialog is then attached to whichever fragment manager the host offers: the AndroidX support
 * manager for a `FragmentActivity`, the platform manager otherwise. The tags passed at show time
 * are what the hide, `isDialogShown` and duplicate-skip methods look up later, so a dialog shown
 * through one manager is only found through that same manager. Apart from per-call builders, the
 * only mutable state is a FIFO queue of message dialogs that waits for a lobby activity to call
 * `onLobbyResume`.
 */
package com.bralevo.unified.dialogs

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.bralevo.middle.features.phoneverification.PhoneVerificationHelper
import com.bralevo.unified.LobbyActivity
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.DialogType
import com.bralevo.unified.commons.dialogs.PopupContainerProvider
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentNative
import com.bralevo.unified.dialogs.alert.AlertDialogFragmentSupport
import com.bralevo.unified.dialogs.autoplay.AutoPlayDialogNative
import com.bralevo.unified.dialogs.autoplay.AutoPlayDialogSupport
import com.bralevo.unified.dialogs.brokengame.BrokenGameDialog
import com.bralevo.unified.dialogs.geocomply.GeoComplyDialog
import com.bralevo.unified.dialogs.nickname.NicknameMessageDialog
import com.bralevo.unified.dialogs.phoneverification.PhoneVerificationProgressDialog
import com.bralevo.unified.dialogs.popupmessages.EngagementDialogSupport
import com.bralevo.unified.dialogs.scope.ScopeDialogFragment
import com.bralevo.unified.dialogs.slovakia.SlovakianRegulationDialog
import com.bralevo.unified.dialogs.toaster.dialog.ToasterMessageDialog
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import io.reactivex.Completable
import io.reactivex.Single
import java.util.LinkedList
import java.util.Queue

/**
 * Stateless apart from `showInLobbyQueue`, so one instance can serve every activity, as long as
 * the queue is used from a single thread.
 */
class CommonDialogsImpl : CommonDialogs {

    /**
     * Returns true only when the tagged fragment is an alert fragment of the flavour matching the
     * host's manager. A tag held by another fragment type, such as the auto-play or toaster
     * dialog, gives false, and so does a tag with no fragment, because `is` on null is false.
     */
    override fun isDialogShown(activity: Activity, tag: String): Boolean =
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.findFragmentByTag(tag) is AlertDialogFragmentSupport
            } else {
                activity.fragmentManager.findFragmentByTag(tag) is AlertDialogFragmentNative
            }

    /**
     * Completes at once when the host is not a `FragmentActivity` or `isRequired` says no;
     * otherwise the result is whatever `ScopeDialogFragment.show` returns. `fragmentScope!!`
     * throws if `isRequired` reports true for a null scope.
     */
    override fun showScopeDialogIfRequired(activity: Activity, fragmentScope: FragmentScope?, clazz: Class<*>): Completable {
        return if (activity is FragmentActivity && ScopeDialogFragment.isRequired(fragmentScope, activity, clazz)) {
            ScopeDialogFragment.show(activity.supportFragmentManager, fragmentScope!!)
        } else {
            Completable.complete()
        }
    }

    /**
     * Picks the manager from the host type, so it only finds dialogs that were shown through the
     * same kind of manager.
     */
    override fun hideDialog(activity: Activity, tag: String) {
        if (activity is FragmentActivity) {
            hideDialog(activity.supportFragmentManager, tag)
        } else {
            hideDialog(activity.fragmentManager, tag)
        }
    }

    /**
     * `takeIf` guards the cast: a missing tag or a non-dialog fragment under the tag leaves
     * everything untouched. `dismissAllowingStateLoss` can run after `onSaveInstanceState` without
     * throwing, but the dismissal may be lost if saved state is later restored.
     */
    override fun hideDialog(fragmentManager: android.app.FragmentManager, tag: String) {
        fragmentManager.findFragmentByTag(tag).takeIf { it is DialogFragment }?.apply {
            (this as DialogFragment).dismissAllowingStateLoss()
        }
    }

    /**
     * AndroidX twin of the overload above, with the same null and non-dialog handling.
     */
    override fun hideDialog(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.findFragmentByTag(tag).takeIf { it is androidx.fragment.app.DialogFragment }?.apply {
            (this as androidx.fragment.app.DialogFragment).dismissAllowingStateLoss()
        }
    }

    /**
     * Each call returns a fresh builder, so settings from one dialog never carry over to the next.
     */
    override fun builder(): CommonDialogs.Builder = BuilderImpl()

    /**
     * An `inner` class because `show` calls the outer class's private `showDialog` overloads. An
     * unset builder shows a plain-text dialog with request id 0, no buttons and no extras.
     */
    private inner class BuilderImpl : CommonDialogs.Builder {
        // Switches `createAlertBuilder` from `message` to `contentData` for the same text.
        private var isHtml = false
        private var requestId: Int = 0
        private var tag: String? = null
        private var message: String? = null
        private var positiveButtonTitle: String? = null
        private var negativeButtonTitle: String? = null
        private var extras: Bundle? = null

        // Each setter returns the builder itself through `apply`, so calls chain, and calling a
        // setter twice keeps the last value.
        override fun message(message: String?) = apply { this.message = message }
        override fun html(isHtml: Boolean) = apply { this.isHtml = isHtml }
        override fun requestId(requestId: Int) = apply { this.requestId = requestId }
        override fun tag(tag: String?) = apply { this.tag = tag }
        override fun positiveButton(positiveButton: String?) = apply { this.positiveButtonTitle = positiveButton }
        override fun negativeButton(negativeButton: String?) = apply { this.negativeButtonTitle = negativeButton }
        override fun extras(extras: Bundle?) = apply { this.extras = extras }
        // The collected fields pass unchanged to the `showDialog` overload matching the host. The
        // tag may be null, in which case the dialog cannot be found later by tag.
        override fun show(activity: Activity) {
            if (activity is FragmentActivity) {
                showDialog(
                        fragmentManager = activity.supportFragmentManager,
                        message = message,
                        isHtml = isHtml,
                        requestId = requestId,
                        tag = tag,
                        positiveButtonTitle = positiveButtonTitle,
                        negativeButtonTitle = negativeButtonTitle,
                        extras = extras
                )
            } else {
                showDialog(
                        fragmentManager = activity.fragmentManager,
                        message = message,
                        isHtml = isHtml,
                        requestId = requestId,
                        tag = tag,
                        positiveButtonTitle = positiveButtonTitle,
                        negativeButtonTitle = negativeButtonTitle,
                        extras = extras
                )
            }
        }
    }

    /**
     * Central dispatch for the `Activity`-based methods below: same builder, different manager,
     * chosen by host type.
     */
    private fun showAlert(activity: Activity, tag: String?, alertBuilder: Alert.Builder) {
        if (activity is FragmentActivity) {
            alertBuilder.show(activity.supportFragmentManager, tag)
        } else {
            alertBuilder.show(activity.fragmentManager, tag)
        }
    }

    /**
     * Platform-manager overload; it differs from the next one only in the manager type passed to
     * `Alert.Builder.show`.
     */
    private fun showDialog(fragmentManager: android.app.FragmentManager,
                           message: String?,
                           isHtml: Boolean,
                           requestId: Int,
                           tag: String?,
                           positiveButtonTitle: String?,
                           negativeButtonTitle: String?,
                           extras: Bundle?) {
        createAlertBuilder(message, isHtml, requestId, positiveButtonTitle, negativeButtonTitle, extras)
                .show(fragmentManager, tag)
    }

    /**
     * AndroidX overload of the above.
     */
    private fun showDialog(fragmentManager: FragmentManager,
                           message: String?,
                           isHtml: Boolean,
                           requestId: Int,
                           tag: String?,
                           positiveButtonTitle: String?,
                           negativeButtonTitle: String?,
                           extras: Bundle?) {
        createAlertBuilder(message, isHtml, requestId, positiveButtonTitle, negativeButtonTitle, extras)
                .show(fragmentManager, tag)
    }

    /**
     * Example: `isHtml` false, `message` "Hi", `positiveButtonTitle` "OK", `negativeButtonTitle`
     * null gives a plain message with a single button carrying `BUTTON_POSITIVE_ID` and no
     * negative button. With `isHtml` true the same text goes to `contentData` instead.
     */
    private fun createAlertBuilder(
            message: String?,
            isHtml: Boolean,
            requestId: Int,
            positiveButtonTitle: String?,
            negativeButtonTitle: String?,
            extras: Bundle?): Alert.Builder =
            Alert.builder().requestId(requestId).let {
                // `let` passes on whatever `contentData` or `message` returns, and the following
                // `apply` configures that returned builder.
                if (isHtml) {
                    it.contentData(message)
                } else {
                    it.message(message)
                }
            }.apply {
                // A button id is set only together with a title, so a null title means neither a
                // button nor an id.
                positiveButtonTitle?.let {
                    positiveButton(it)
                    // Only the bonus accept dialog uses the accept and decline button ids instead.
                    positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                }
                // Same pairing for the negative button: a null title leaves both the button and
                // its id unset.
                negativeButtonTitle?.let {
                    negativeButton(it)
                    negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                }
                // Null extras skip the call, so the builder keeps its own default instead of
                // getting null.
                extras?.apply { extras(this) }
            }

    /**
     * A snapshot of one `showMessageInLobby` call's arguments, kept so the call can be replayed
     * later. It holds no reference to the activity.
     */
    private class DialogData(
            val tag: String?,
            val requestId: Int,
            val message: String,
            val extras: Bundle?,
            val withNegative: Boolean,
            val skipIfDuplicateTag: Boolean)

    // Messages waiting to be shown once the lobby is resumed
    private val showInLobbyQueue: Queue<DialogData> = LinkedList()
    /**
     * Replays the queue in insertion order through the duplicate-aware `showMessageDialog`, then
     * empties it, so each queued message is shown once. Example: two messages queued while a game
     * activity was in front are both shown on this activity, and the queue ends empty. The
     * duplicate check runs now, against this activity's fragments.
     */
    override fun onLobbyResume(activity: Activity) {
        showInLobbyQueue.forEach {
            showMessageDialog(activity, it.tag, it.requestId, it.message, it.extras, it.withNegative, it.skipIfDuplicateTag)
        }
        showInLobbyQueue.clear()
    }

    /**
     * A `LobbyActivity` host shows the message now. Any other host queues it until
     * `onLobbyResume`. Nothing is dropped or merged at queue time, so the same tag can be queued
     * more than once; only the replay can skip duplicates, and only when `skipIfDuplicateTag` is
     * set.
     */
    override fun showMessageInLobby(activity: Activity,
                                  tag: String?,
                                  requestId: Int,
                                  message: String,
                                  extras: Bundle?,
                                  withNegative: Boolean,
                                  skipIfDuplicateTag: Boolean) {
        if (activity is LobbyActivity) {
            showMessageDialog(activity, tag, requestId, message, extras, withNegative, skipIfDuplicateTag)
        } else {
            showInLobbyQueue.add(DialogData(tag, requestId, message, extras, withNegative, skipIfDuplicateTag))
        }
    }

    /**
     * The duplicate check returns early if any fragment at all holds the tag, not only an alert
     * fragment, so this is broader than `isDialogShown`. With `skipIfDuplicate` false, the dialog
     * is shown even if one with the same tag already exists.
     */
    override fun showMessageDialog(activity: Activity,
                                  tag: String?,
                                  requestId: Int,
                                  message: String,
                                  extras: Bundle?,
                                  withNegative: Boolean,
                                  skipIfDuplicate: Boolean) {
        if (skipIfDuplicate) {
            if (activity is FragmentActivity) {
                if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
                    return
                }
            } else if (activity.fragmentManager.findFragmentByTag(tag) != null) {
                return
            }
        }
        // Past the check, this delegates to the overload that actually builds the alert.
        showMessageDialog(activity, tag, requestId, message, extras, withNegative)
    }

    /**
     * Always has an OK button with the positive id. The Cancel button and negative id are added
     * only when `withNegative` is true. Extras pass straight through, so the caller can read them
     * back with the response.
     */
    override fun showMessageDialog(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?, withNegative: Boolean) {
        Alert.builder().requestId(requestId).message(message).extras(extras).positiveButtonId(
                AlertDialogConstants.BUTTON_POSITIVE_ID).positiveButton(I18N["LOBBY_POPUP_OK"]).apply {
            if (withNegative) {
                negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID).negativeButton(I18N["LOBBY_POPUP_CANCEL"])
            }
        }.let { showAlert(activity, tag, it) }
    }

    /**
     * Same as calling the overload above with `withNegative` false, which gives an OK-only dialog.
     */
    override fun showMessageDialog(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?) {
        showMessageDialog(activity, tag, requestId, message, extras, false)
    }

    /**
     * Takes a manager directly, despite the parameter name. The fixed tag "pasMessageDialog" is
     * what a later `hideDialog` must use.
     */
    override fun showPasMessageDialog(activity: FragmentManager, message: String) {
        Alert.builder().requestId(AlertDialogConstants.ALERT_ID_PAS_LOGIN_MESSAGE).message(message).positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID).positiveButton(I18N["LOBBY_BUTTON_OK"]).show(activity, "pasMessageDialog")
    }

    /**
     * Yes/No confirmation with an extra checkbox that starts unchecked. The caller's tag is kept,
     * so `isDialogShown` and `hideDialog` can track this dialog.
     */
    override fun showGameExitDialog(activity: Activity, tag: String) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_CLOSE_GAME)
                .message(I18N["LOBBY_GAME_GAME_EXIT_CONFIRMINATION_MESSAGE"])
                .checkbox(I18N["LOBBY_GAME_GAME_EXIT_CONFIRMATION_DONT_SHOW_AGAIN"], false)
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID).positiveButton(I18N["LOBBY_POPUP_YES"])
                .negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID).negativeButton(I18N["LOBBY_POPUP_NO"])
                .let { showAlert(activity, tag, it) }
    }

    /**
     * The confirm button reads as the logout label rather than Yes. The ids follow the usual
     * positive/negative pair.
     */
    override fun showLogoutDialog(activity: Activity, tag: String?) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_LOGOUT)
                .message(I18N["LOBBY_GAME_GAME_LOGOUT_CONFIRMATION_MESSAGE"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_MENU_LOGOUT"])
                .negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                .negativeButton(I18N["LOBBY_POPUP_NO"])
                .let { showAlert(activity, tag, it) }
    }

    /**
     * Uses the OK-only `showMessageDialog` path with no extras and no duplicate check.
     */
    override fun showConnectionLostDialog(activity: Activity, tag: String?) {
        showMessageDialog(activity, tag, AlertDialogConstants.ALERT_ID_CONNECTION_LOST, I18N["LOBBY_GAME_CONNECTION_LOST_MESSAGE"], null)
    }

    /**
     * `isRealMode` picks both the message and the positive label. True gives the real-mode message
     * and a Deposit button; false gives the plain message and a Yes button. The No button and both
     * ids are the same either way.
     */
    override fun showInsufficientBalanceDialog(activity: Activity, tag: String?, isRealMode: Boolean) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_INSUFFICIENT_BALANCE)
                .message(I18N[if (isRealMode) "LOBBY_GAME_INSUFFICIENT_REAL_MODE_MESSAGE" else "LOBBY_GAME_INSUFFICIENT_MESSAGE"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N[if (isRealMode) "LOBBY_POPUP_DEPOSIT" else "LOBBY_POPUP_YES"])
                .negativeButtonId(AlertDialogConstants.BUTTON_NEGATIVE_ID)
                .negativeButton(I18N["LOBBY_POPUP_NO"])
                .let { showAlert(activity, tag, it) }
    }

    /**
     * The tag and extras are non-null here. The extras travel with the dialog so the response can
     * be tied to a specific bonus.
     */
    override fun showBonusMessageAcceptableDialog(activity: Activity, tag: String, message: String, extras: Bundle) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_BONUS_ACCEPTABLE_MESSAGE)
                .message(message)
                .extras(extras)
                .positiveButtonId(AlertDialogConstants.BUTTON_ACCEPT_ID)
                .positiveButton(I18N["LOBBY_POPUP_ACCEPT"])
                .negativeButtonId(AlertDialogConstants.BUTTON_DECLINE_ID)
                .negativeButton(I18N["LOBBY_POPUP_DECLINE"])
                .let { showAlert(activity, tag, it) }
    }

    /**
     * `setData` runs before `show`, so the data is already set on the fragment when it is
     * attached. Because the result is not an alert fragment, `isDialogShown` on
     * "Autoplay_Dialog_Tag" returns false even while it is visible, but `hideDialog` with that tag
     * does dismiss it.
     */
    override fun showAutoPlayDialog(activity: Activity, listener: AutoPlayDialogListener, params: AutoPlayDialogParams) {
        if (activity is FragmentActivity) {
            AutoPlayDialogSupport().apply { setData(listener, params) }.show(activity.supportFragmentManager, "Autoplay_Dialog_Tag")
        } else {
            AutoPlayDialogNative().apply { setData(listener, params) }.show(activity.fragmentManager, "Autoplay_Dialog_Tag")
        }
    }

    /**
     * `replace` substitutes every occurrence of {0} with `userName` and then every occurrence of
     * {1} with `loginDate`. Inside `apply`, `this` is the finished string. Left alignment is set
     * explicitly for the text.
     */
    override fun showLastLoginDialog(activity: Activity, userName: String, loginDate: String) {
        I18N["LOBBY_LAST_LOGIN_POPUP_MESSAGE"].replace("{0}", userName).replace("{1}", loginDate).apply {
            showAlert(activity, "lastLoginDialogTag", Alert.builder()
                    .title(I18N["LOBBY_LAST_LOGIN_POPUP_TITLE"])
                    .requestId(AlertDialogConstants.ALERT_ID_LAST_LOGIN_DIALOG)
                    .message(this)
                    .messageGravity(Gravity.LEFT)
                    .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                    .positiveButton(I18N["LOBBY_POPUP_CONTINUE"]))
        }
    }

    /**
     * No `requestId` call, so the response arrives with whatever request id the builder defaults
     * to.
     */
    override fun showUserVerificationDialog(activity: Activity) {
        showAlert(activity, "userVerificationDialogTag", Alert.builder()
                .message(I18N["LOBBY_POPUP_BUSINESS_PHASE"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_POPUP_OK"]))
    }

    /**
     * Single-button age confirmation with centered text and a fixed tag.
     */
    override fun showAgeVerificationDialog(activity: Activity) {
        showAlert(activity, "ageVerificationDialogTag", Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_AGE_VERIFICATION)
                .message(I18N["LOBBY_AGE_VERIFICATION_DIALOG_MESSAGE"])
                .messageGravity(Gravity.CENTER)
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_AGE_VERIFICATION_DIALOG_YES_BUTTON"]))
    }

    /**
     * Only accepts a platform manager and passes every argument through unchanged.
     */
    override fun showTimeLimitDialog(fragmentManager: android.app.FragmentManager, message: String, times: List<String>, displayType: DialogType, showExtendButton: Boolean, listener: CommonDialogs.TimeLimitDialogListener) {
        TimeLimitDialog.show(fragmentManager, message, times, displayType, showExtendButton, listener)
    }

    /**
     * An empty list is a no-op. A host that is not yet RESUMED is skipped with a log line; this
     * also keeps the plain `commit()` below from running after state has been saved, where it
     * would throw.
     */
    override fun showToasterMessageDialog(activity: Activity, messages: ArrayList<String>) {
        if (messages.isEmpty()) {
            return
        }
        if (activity is AppCompatActivity && !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logger.e("ToasterDialog is skipped due to activity is not resumed")
            return
        }
        if (activity is FragmentActivity && !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logger.e("ToasterDialog is skipped due to activity is not resumed")
            return
        }

        // The bundle is used only when a new toaster is created; the else branch feeds the
        // messages to the existing toaster directly.
        val popupDialogArgs = Bundle()
        popupDialogArgs.putStringArrayList(DIALOG_INFO_JSON, messages)
        (activity as? PopupContainerProvider)?.run {
            // If no toaster exists, one is added into the provider's container with the whole list
            // in its arguments. `commit()` is asynchronous, so a second call before it executes
            // can still see no fragment and add another.
            if (provideFragmentManager().findFragmentByTag(TOASTER_FRAGMENT_TAG) == null) {
                val toasterDialog = ToasterMessageDialog()
                toasterDialog.arguments = popupDialogArgs
                provideFragmentManager().beginTransaction()
                        .add(getPopupFragmentContainerId(), toasterDialog, TOASTER_FRAGMENT_TAG)
                        .commit()
            } else {
                // Example: an existing toaster with messages [a, b] gets `showToaster(a)` and then
                // `showToaster(b)`. The fragment is looked up again on every pass, and the null
                // check skips any pass where it is gone.
                for (i in 0 until messages.size) {
                    val toasterMessageDialog = provideFragmentManager().findFragmentByTag(TOASTER_FRAGMENT_TAG)
                    if (toasterMessageDialog != null) {
                        (toasterMessageDialog as ToasterMessageDialog).showToaster(messages[i])
                    }
                }
            }
        }
    }

    /**
     * Removes rather than dismisses the toaster, using `commitAllowingStateLoss` so this works
     * after state is saved. A missing toaster is a silent no-op.
     */
    override fun closeToasterMessageDialog(activity: Activity) {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.findFragmentByTag(TOASTER_FRAGMENT_TAG)?.also {
                activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        } else {
            // On the platform path the removal goes through the fragment's own `fragmentManager`,
            // and the safe calls stop quietly if it is null.
            activity.fragmentManager?.findFragmentByTag(TOASTER_FRAGMENT_TAG)?.also {
                it.fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * The message string is stored under the `DIALOG_INFO_JSON` key. Only `FragmentActivity` hosts
     * show anything; otherwise the listener is never attached. `show` only schedules a commit, so
     * the listener is set before the transaction runs.
     */
    override fun showPopupMessage(activity: Activity, message: String?, dialogId: String?, onCloseListener: CommonDialogs.OnCloseListener?) {
        val popupDialogArgs = Bundle()
        popupDialogArgs.putString(DIALOG_INFO_JSON, message)
        if (activity is FragmentActivity) {
            EngagementDialogSupport().also {
                it.arguments = popupDialogArgs
            }.also {
                it.show(activity.supportFragmentManager, dialogId)
                it.setOnCloseListener(onCloseListener)
            }
        }
    }

    /**
     * Removes the fragment by the id it was shown with, using `commitAllowingStateLoss`, like
     * `closeToasterMessageDialog`. An unknown id does nothing.
     */
    override fun closePopupMessage(activity: Activity, dialogId: String) {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.findFragmentByTag(dialogId)?.also {
                activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        } else {
            activity.fragmentManager.findFragmentByTag(dialogId)?.also {
                it.fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Delegates entirely to `NicknameMessageDialog`.
     */
    override fun showNickNameMessage(activity: Activity, withError: Boolean) {
        NicknameMessageDialog.show(activity, withError)
    }

    /**
     * Joins the names with ", " and then appends the localized suffix after a space, using the
     * plural key for more than one name. Example: [A, B] gives "A, B " plus the GAMES_UNAVAILABLE
     * text; [A] gives "A " plus GAME_UNAVAILABLE. An empty list gives just a leading space plus
     * the singular text.
     */
    override fun showGamesNotAvailableMessage(activity: Activity, gameNames: List<String>) {
        StringBuilder().also { builder ->
            for (index in gameNames.indices) {
                builder.append(gameNames[index])
                if (index + 1 != gameNames.size) {
                    builder.append(", ")
                }
            }
        }.toString().also { gamesNames ->
            String.format("%1\$s %2\$s", gamesNames, I18N[if (gameNames.size > 1) "GAMES_UNAVAILABLE" else "GAME_UNAVAILABLE"]).also { message ->
                showAlert(activity, "showGamesNotAvailableMessage", Alert.builder()
                        .message(message)
                        .positiveButton(I18N["LOBBY_POPUP_OK"])
                )
            }
        }
    }

    /**
     * The body goes through `contentData`, the same call `BuilderImpl` uses for HTML. The accept
     * button carries no id. The dialog is shown inside `apply` using the private tag constant.
     */
    override fun showGDPR(activity: Activity) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_GDPR)
                .title(I18N["LOBBY_TEXT_GDPR"])
                .contentData(I18N["LOBBY_POPUP_GDPR_CONTENT"])
                .positiveButton(I18N["LOBBY_POPUP_ACCEPT"]).apply {
                    if (activity is FragmentActivity) {
                        show(activity.supportFragmentManager, GDPR_DIALOG_TAG)
                    } else {
                        show(activity.fragmentManager, GDPR_DIALOG_TAG)
                    }
                }
    }

    /**
     * Forwards all four arguments to the `BrokenGameDialog` overload matching the host.
     */
    override fun showBrokenGameDialog(activity: Activity, games: List<String?>?, isForce: Boolean, switchingFromFunToReal: Boolean) {
        if (activity is FragmentActivity) {
            BrokenGameDialog.show(activity.supportFragmentManager, games, isForce, switchingFromFunToReal)
        } else {
            BrokenGameDialog.show(activity.fragmentManager, games, isForce, switchingFromFunToReal)
        }
    }

    /**
     * The dialog is built by its own factory from three flags and shown under a public tag, so
     * other code can look it up.
     */
    override fun showSlovakianRegulationPopup(fragmentManager: FragmentManager, continueButtonEnabledImmediately: Boolean, showLoadingIndicator: Boolean, isCancelable: Boolean) {
        SlovakianRegulationDialog.getInstance(
            continueButtonEnabledImmediately,
            showLoadingIndicator,
            isCancelable
        ).show(fragmentManager, SLOVAKIAN_REGULATION_DIALOG_TAG)
    }

    /**
     * Shares the tag "AFTER_LOGIN_DIALOG_TAG" with the `FragmentManager` overload below, so either
     * instance can be hidden with that tag.
     */
    override fun showAfterLoginMessage(activity: Activity) {
        showAlert(activity, "AFTER_LOGIN_DIALOG_TAG", Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_AFTER_LOGIN_POPUP)
                .message(I18N["LOBBY_AFTER_LOGIN_MESSAGE"])
                .positiveButton(I18N["LOBBY_BUTTON_OK"]))
    }

    /**
     * Same dialog for callers that already hold an AndroidX manager.
     */
    override fun showAfterLoginMessage(fragmentManager: FragmentManager) {
        Alert.builder()
            .requestId(AlertDialogConstants.ALERT_ID_AFTER_LOGIN_POPUP)
            .message(I18N["LOBBY_AFTER_LOGIN_MESSAGE"])
            .positiveButton(I18N["LOBBY_BUTTON_OK"])
            .show(fragmentManager, "AFTER_LOGIN_DIALOG_TAG")
    }

    /**
     * This overload has no `switchingFromFunToReal` argument, unlike the `Activity` overload
     * above.
     */
    override fun showBrokenGameDialog(activity: FragmentManager, games: List<String?>?, force: Boolean) {
        BrokenGameDialog.show(activity, games, force)
    }

    /**
     * OK/Later dialog with no button ids set. The tag matches the `Activity` overload further
     * down.
     */
    override fun showKRisePendingDialog(activity: FragmentManager) {
        Alert.builder()
            .requestId(AlertDialogConstants.ALERT_ID_KRISE_PENDING_POPUP)
            .message(I18N["LOBBY_KRISE_PENDING_MESSAGE"])
            .positiveButton(I18N["LOBBY_BUTTON_OK"])
            .negativeButton(I18N["LOBBY_BUTTON_LATER"])
            .show(activity, "AFTER_KRISE_PENDING_TAG")
    }

    /**
     * Same placeholder substitution and layout as the `Activity` overload, shown directly on the
     * given manager.
     */
    override fun showLastLoginDialog(activity: FragmentManager, userName: String, formattedLoginDate: String) {
        I18N["LOBBY_LAST_LOGIN_POPUP_MESSAGE"]
            .replace("{0}", userName)
            .replace("{1}", formattedLoginDate)
            .also {
                Alert.builder()
                    .title(I18N["LOBBY_LAST_LOGIN_POPUP_TITLE"])
                    .requestId(AlertDialogConstants.ALERT_ID_LAST_LOGIN_DIALOG)
                    .message(it)
                    .messageGravity(Gravity.LEFT)
                    .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                    .positiveButton(I18N["LOBBY_POPUP_CONTINUE"])
                    .show(activity, "lastLoginDialogTag")
            }
    }

    /**
     * `FragmentManager` variant of the nickname message above.
     */
    override fun showNickNameMessage(fragmentManager: FragmentManager, withError: Boolean) {
        NicknameMessageDialog.show(fragmentManager, withError)
    }

    /**
     * Only the positive button gets an id; the cancel button carries a label only.
     */
    override fun showRateMyAppDialog(fragmentManager: FragmentManager) {
        Alert.builder()
            .title(I18N["LOBBY_RATE_US_POPUP_TITLE"])
            .requestId(AlertDialogConstants.ALERT_ID_RATE_MY_APP)
            .message(I18N["LOBBY_RATE_US_POPUP_TEXT"])
            .messageGravity(Gravity.CENTER)
            .positiveButton(I18N["LOBBY_RATE_US_POPUP_OK"])
            .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
            .negativeButton(I18N["LOBBY_RATE_US_POPUP_CANCEL"])
            .show(fragmentManager, "rateMyAppDialogTag")
    }

    /**
     * `Activity` version of the KRise dialog; it picks the manager through `showAlert`.
     */
    override fun showKRisePendingDialog(activity: Activity) {
        showAlert(activity, "AFTER_KRISE_PENDING_TAG", Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_KRISE_PENDING_POPUP)
                .message(I18N["LOBBY_KRISE_PENDING_MESSAGE"])
                .positiveButton(I18N["LOBBY_BUTTON_OK"])
                .negativeButton(I18N["LOBBY_BUTTON_LATER"])
        )
    }

    /**
     * The icon comes from `StyleHelper.resolveImageUrl`. This always uses the platform
     * `fragmentManager`, even for a `FragmentActivity` host, so `hideDialog(activity, FM_SHARE)`
     * on such a host searches the support manager and does not find it.
     */
    override fun showShareDialog(activity: Activity, imageName: String) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_SHARE_APPLICATION)
                .alertIcon(StyleHelper.resolveImageUrl(activity, imageName))
                .alertIconGravity(1)
                .message(I18N["SHARE_DIALOG_MESSAGE"])
                .title(I18N["SHARE_DIALOG_TITTLE"])
                .positiveButton(I18N["LOBBY_POPUP_SHARE"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .negativeButton(I18N["LOBBY_POPUP_CANCEL"])
                .show(activity.fragmentManager, FM_SHARE)
    }

    /**
     * The extras travel with the confirmation so the caller can tell which launch was confirmed.
     */
    override fun showLaunchGameConfirmationMessage(activity: Activity, extras: Bundle?) {
        showAlert(activity, "showLaunchGameConfirmationMessage", Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_MULTIPLE_GAME_LAUNCH_GAME_CONFIRMATION)
                .message(I18N["MULTI_GAME_LAUNCH_GAME_CONFIRMATION_MESSAGE"])
                .positiveButton(I18N["LOBBY_POPUP_YES"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .negativeButton(I18N["LOBBY_POPUP_NO"])
                .extras(extras))
    }

    /**
     * Shown under the tag that `GeoComplyDialog` declares itself.
     */
    override fun showLocationProgressDialog(errors: String, supportFragmentManager: FragmentManager) {
        GeoComplyDialog.getDialog(errors).show(supportFragmentManager, GeoComplyDialog.TAG)
    }

    /**
     * The `Single` comes straight from `PhoneVerificationProgressDialog`, so its value and timing
     * are set there.
     */
    override fun showPhoneVerificationProcess(activity: Activity): Single<Boolean> =
            PhoneVerificationProgressDialog.show(activity)

    override fun hidePhoneVerificationProcess(activity: Activity) {
        PhoneVerificationProgressDialog.hide(activity)
    }

    /**
     * Closing goes through a static call on `GeoComplyDialog`, so no activity or manager is
     * needed.
     */
    override fun interruptProgressDialog() {
        GeoComplyDialog.close()
    }

    /**
     * Precondition: the host must be a `FragmentActivity`, because the unchecked cast throws
     * `ClassCastException` otherwise.
     */
    override fun showDepositAcknowledgmentMessage(activity: Activity): Completable {
        return DepositAcknowledgmentDialog.show((activity as FragmentActivity).supportFragmentManager)
    }

    /**
     * The tag is the helper class's simple name, so other code can find this dialog by that name.
     */
    override fun showPhoneVerificationError(activity: Activity, message: String) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_PHONE_VERIFICATION_ERROR)
                .message(message)
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_BUTTON_OK"])
                .let { builder ->
                    showAlert(activity, PhoneVerificationHelper::class.simpleName, builder)
                }
    }

    /**
     * Single-button notice shown under a fixed tag.
     */
    override fun showLoginElsewhereDialog(activity: Activity) {
        Alert.builder()
                .requestId(AlertDialogConstants.ALERT_ID_LOGIN_ELSEWHERE_DIALOG)
                .message(I18N["GAMEUI_SINGLE_SESSION_ERROR"])
                .positiveButtonId(AlertDialogConstants.BUTTON_POSITIVE_ID)
                .positiveButton(I18N["LOBBY_POPUP_OK"])
                .let { builder ->
                    showAlert(activity, "showLoginElsewhereDialog", builder)
                }
    }

    /**
     * The request id comes from the caller, and the body is loaded from `url`. The tag is null, so
     * this dialog cannot be found or hidden by tag lookup.
     */
    override fun showTermsAndConditionsDialog(url: String?, manager: FragmentManager, id: Int) {
        Alert.builder()
            .requestId(id)
            .title(I18N["LOBBY_TEXT_TERMS_AND_CONDITIONS"])
            .contentUrl(url)
            .positiveButton(I18N["LOBBY_POPUP_ACCEPT"])
            .negativeButton(I18N["LOBBY_POPUP_DECLINE"])
            .show(manager, null)
    }

    /**
     * The public constants are the arguments key and the tags other code may use for lookups; the
     * private ones are only used in this class.
     */
    companion object {
        private const val FM_SHARE = "DialogShare"
        private const val GDPR_DIALOG_TAG = "GDPR_DIALOG_TAG"
        const val DIALOG_INFO_JSON = "DIALOG_INFO_JSON"
        const val SLOVAKIAN_REGULATION_DIALOG_TAG = "SLOVAKIAN_REGULATION_DIALOG_TAG"
        /**
         * This value is the tag every toaster lookup, add and removal in this class relies on, so
         * changing it changes all of them together.
         */
        const val TOASTER_FRAGMENT_TAG = "taster_fragment"
    }
}
