/*
 * Declares the dialog API: one method per kind of dialog, many of them overloaded to take an
 * Activity, the platform android.app.FragmentManager or the androidx FragmentManager as host.
 * Because of the import, a bare FragmentManager here is the platform class, and every androidx use
 * is written out in full. Most methods return Unit, and a few return an RxJava Completable or
 * Single. Callbacks go through nested listener interfaces, and free-form messages are assembled
 * with the nested Builder.
 */
package com.bralevo.unified.commons.dialogs

import android.app.Activity
import android.app.FragmentManager
import android.os.Bundle

import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList

interface CommonDialogs {

    fun showGameExitDialog(activity: Activity, tag: String)
    fun showLogoutDialog(activity: Activity, tag: String?)
    fun showNickNameMessage(activity: Activity, withError: Boolean)
    fun showNickNameMessage(fragmentManager: androidx.fragment.app.FragmentManager, withError: Boolean)
    fun showAgeVerificationDialog(activity: Activity)
    fun showSlovakianRegulationPopup(fragmentManager: androidx.fragment.app.FragmentManager, continueButtonEnabledImmediately: Boolean, showLoadingIndicator: Boolean, isCancelable: Boolean)
    /**
     * Apart from one hideDialog overload, this is the only method that takes the platform
     * FragmentManager. It returns Unit, so results come back only through the listener.
     */
    fun showTimeLimitDialog(fragmentManager: FragmentManager,
                            message: String,
                            times: List<String>,
                            displayType: DialogType,
                            showExtendButton: Boolean,
                            listener: TimeLimitDialogListener )
    /**
     * Passed to showTimeLimitDialog: goToLobby takes no arguments, while extend receives an Int.
     */
    interface TimeLimitDialogListener {
        fun goToLobby()
        fun extend(time: Int)
    }

    fun showLastLoginDialog(activity: Activity, userName: String, loginDate: String)
    /**
     * The parameter named activity is an androidx FragmentManager in this overload.
     */
    fun showLastLoginDialog(activity: androidx.fragment.app.FragmentManager, userName: String, formattedLoginDate: String)
    /**
     * There is one hideDialog overload per host type: Activity here, then the platform
     * FragmentManager and the androidx FragmentManager.
     */
    fun hideDialog(activity: Activity, tag: String)
    fun hideDialog(fragmentManager: FragmentManager, tag: String)
    fun hideDialog(fragmentManager: androidx.fragment.app.FragmentManager, tag: String)
    fun isDialogShown(activity: Activity, tag: String): Boolean
    fun interruptProgressDialog()
    fun showPasMessageDialog(activity: androidx.fragment.app.FragmentManager, message: String)
    fun showShareDialog(activity: Activity, imagePath: String)
    /**
     * Each longer showMessageDialog overload appends one Boolean. The interface declares no
     * defaults, so implementations must supply all three.
     */
    fun showMessageDialog(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?)
    fun showKRisePendingDialog(activity: androidx.fragment.app.FragmentManager)
    fun showKRisePendingDialog(activity: Activity)
    fun showMessageDialog(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?, withNegative: Boolean)
    fun showMessageDialog(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?, withNegative: Boolean, skipIfDuplicate: Boolean)
    /**
     * Same parameter list as the longest showMessageDialog overload, ending in skipIfDuplicateTag.
     */
    fun showMessageInLobby(activity: Activity, tag: String?, requestId: Int, message: String, extras: Bundle?
        , withNegative: Boolean, skipIfDuplicateTag: Boolean)
    fun showTermsAndConditionsDialog(url: String?, manager: androidx.fragment.app.FragmentManager, id: Int)
    fun onLobbyResume(activity: Activity)
    fun showConnectionLostDialog(activity: Activity, tag: String?)
    fun showUserVerificationDialog(activity: Activity)
    fun showGDPR(activity: Activity)
    fun showPopupMessage(activity: Activity, message: String?, dialogId: String?, onCloseListener: OnCloseListener?)
    fun showToasterMessageDialog(activity: Activity, messages: ArrayList<String>)
    fun closeToasterMessageDialog(activity: Activity)
    fun showRateMyAppDialog(fragmentManager: androidx.fragment.app.FragmentManager)
    fun closePopupMessage(activity: Activity, dialogId: String)


    fun showAfterLoginMessage(fragmentManager: androidx.fragment.app.FragmentManager)
    fun showAfterLoginMessage(activity: Activity)
    fun showBonusMessageAcceptableDialog(activity: Activity, tag: String, message: String, extras: Bundle)
    fun showInsufficientBalanceDialog(activity: Activity, tag: String?, isRealMode: Boolean)
    fun showLoginElsewhereDialog(activity: Activity)
    fun showAutoPlayDialog( activity: Activity , listener: AutoPlayDialogListener, params: AutoPlayDialogParams )
    /**
     * One of three methods returning an Rx type, alongside showPhoneVerificationProcess
     * (Single<Boolean>) and showScopeDialogIfRequired (Completable).
     */
    fun showDepositAcknowledgmentMessage(activity: Activity): Completable
    fun showLaunchGameConfirmationMessage(activity: Activity, extras: Bundle?)
    fun showGamesNotAvailableMessage(activity: Activity, gameNames: List<String>)
    fun showLocationProgressDialog(errors: String, supportFragmentManager: androidx.fragment.app.FragmentManager)
    fun showPhoneVerificationProcess(activity: Activity): Single<Boolean>
    fun hidePhoneVerificationProcess(activity: Activity)
    fun showPhoneVerificationError(activity: Activity, message: String)

    fun showScopeDialogIfRequired(activity: Activity, fragmentScope: FragmentScope?, clazz: Class<*>): Completable

    /**
     * The two overloads name their flag differently (force and isForce), and only the Activity one
     * adds switchingFromFunToReal. In both, the list and its elements may be null.
     */
    fun showBrokenGameDialog(activity: androidx.fragment.app.FragmentManager, games: List<String?>?, force: Boolean)
    fun showBrokenGameDialog(activity: Activity, games: List<String?>?, isForce: Boolean, switchingFromFunToReal: Boolean)

    /**
     * Both callbacks receive the dialog's tag.
     */
    interface OnCloseListener {
        fun onClose(tag: String)
        fun onActivityChange(tag: String)
    }
    /**
     * Obtains a Builder whose chain ends in show.
     */
    fun builder(): Builder

    /**
     * Every setter returns the builder, for chains.
     */
    interface Builder {
        /**
         * The only member that does not return Builder, so it ends a chain. Every setter accepts
         * null except requestId and html.
         */
        fun show(activity: Activity)
        fun tag(tag: String?): Builder
        fun requestId(requestId: Int): Builder
        fun html(isHtml: Boolean): Builder
        fun extras(extras: Bundle?): Builder
        fun message(message: String?): Builder
        fun positiveButton(positiveButtonTitle: String?): Builder
        fun negativeButton(negativeButton: String?): Builder
    }
}
