package com.bralevo.middle.userservice

import android.app.Activity
import android.content.Intent

import com.bralevo.middle.model.config.LicenseeSdkConfig
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.middle.userservice.facebook.Facebook
import com.bralevo.middle.userservice.nickname.NicknameManager
import com.bralevo.middle.userservice.pas.messages.GeocomplyResponseMessage
import com.bralevo.ums.common.types.authentication.notification.pojo.ActionIpChangedInfo
import com.bralevo.ums.common.types.authentication.notification.pojo.NotificationPlayerTagChangeInfo
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.commons.model.UserState

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * User service.
 *
 */
interface UserService {
	/**
	 * Current state of user.
	 */
	val currentState: LoginState

	/**
	 * Balance manager.
	 */
	val balanceManager: BalanceManager

	/**
	 * Current logged in user name. Wont work for facebook user.
	 */
	var lastUserLogin: String?

	/**
	 * Nickname manager.
	 */
	val nicknameManager: NicknameManager

	/**
	 * Start time of the last user session, kept as a Long.
	 */
	val lastUserSessionStartTime: Long

	/**
	 * Flow identifier exposed as a non-null String.
	 */
	val flowId: String

	/**
	 * Emits each IP change notification; a PublishSubject replays nothing, so only subscribers
	 * present at emission time receive it.
	 */
	val ipChangedSubject: PublishSubject<ActionIpChangedInfo>

	/**
	 * Subject for the unread messages count; callers can both push and observe values through it.
	 */
	val unreadMessagesCountSubject: Subject<Int>

	/**
	 * Stream of login events; latestLoginEvent holds the most recent one for synchronous reads.
	 */
	val loginEventObservable: Observable<LoginEvent>

	/**
	 * Stream of user state changes; userState gives the current value without subscribing.
	 */
	val userStateObservable: Observable<UserState>

	/**
	 * Stream of net position updates.
	 */
	val netPositionObservable: Observable<NetPosition>

	/**
	 * Stream of game balance state updates.
	 */
	val gameBalanceStateObservable: Observable<BalanceState>

	/**
	 * Stream of the total balance as a Long, the same unit formatMoney takes as cents.
	 */
	val totalBalanceObservable: Observable<Long>

	/**
	 * Stream of player info data.
	 */
	val playerInfoObservable: Observable<GetPlayerInfoData>

	/**
	 * Current user state, readable without subscribing to userStateObservable.
	 */
	val userState: UserState

	/**
	 * Each token below is a Single, so it is fetched on subscription and not held as a value.
	 */
	val htmlTempToken: Single<String>

	val liveTempToken: Single<String>

	val live2TempToken: Single<String>

	val cashierPassToken: Single<String>

	val casinoAuthPassToken: Single<String>

	val casinoPopPassToken: Single<String>

	val webChatTempToken: Single<String>

	/**
	 * Most recent login event, the synchronous counterpart of loginEventObservable.
	 */
	val latestLoginEvent: LoginEvent

	/**
	 * Mutable so the token source can be replaced at runtime.
	 */
	var nonIdToken: Single<String>

	/**
	 * Action to run after login; null when none is pending.
	 */
	var lastAfterLoginAction: AfterLoginAction?

	val accountBusinessPhaseSubject: BehaviorSubject<String>

	/**
	 * Emits player tag change notifications only to current subscribers.
	 */
	val playerTagsChangeSubject: PublishSubject<NotificationPlayerTagChangeInfo>

	/**
	 * Initialized sdks from licensee config.
	 * Must be executed once during application activity startup.
	 *
	 * @param sdkConfig from which sdks will be initialized.
	 */
	fun initSdks(sdkConfig: LicenseeSdkConfig)

	/**
	 * login registered couchpot user.
	 *
	 * @param userName      couchpot user name.
	 * @param password      couchpot user password.
	 * @param customTokens  query parameters custom tokens.
	 */
	fun login(userName: String, password: String, customTokens: Map<String, String>)

	/**
	 * login registered couchpot user using external token and login.
	 *
	 * @param userName      couchpot user name.
	 * @param externalToken external token.
	 * @param customTokens  query parameters custom tokens.
	 */
	fun loginByExternalToken(userName: String, externalToken: String, customTokens: Map<String, String>)

	/**
	 * login registered couchpot user using temp token and login.
	 *
	 * @param userName     couchpot user name.
	 * @param token        temp token.
	 * @param customTokens query parameters custom tokens.
	 */
	fun loginByTempToken(userName: String, token: String, customTokens: Map<String, String>)

	/**
	 * log in couchpot user using cookies.
	 *
	 * @param userName     couchpot user name.
	 * @param customTokens query parameters custom tokens.
	 */
	fun loginWithCookies(userName: String, customTokens: Map<String, String>)

	/**
	 * Refresh balances and HTML user state.
	 *
	 * @return Completable that will complete when user data will refresh.
	 */
	fun reLogin(updateUserSession: Boolean = false): Completable

	/**
	 * Sends logout request to server.
	 *
	 * @param force whether to force the logout.
	 * @return complete data as [Completable].
	 */
	fun logout(force: Boolean = false): Completable

	/**
	 * sends validate location request to server.
	 *
	 * @param longitude       - longitude
	 * @param latitude        - latitude
	 * @param error           - error code
	 * @param transactionId   - transaction id
	 * @param geopacket       - geo packet
	 * @return complete data as [GeocomplyResponseMessage].
	 */
	fun sendValidateLocation(
			longitude: Double? = null,
			latitude: Double? = null,
			error: Int? = null,
			transactionId: String? = null,
			geopacket: String? = null): GeocomplyResponseMessage

	/**
	 * Change account password
	 *
	 * @param oldPassword    user's old password.
	 * @param newPassword    user's new password.
	 */
	fun changePassword(oldPassword: String, newPassword: String)

	/**
	 * Restore couchpot user userName.
	 *
	 * @param dateOfBirth user's date of birth.
	 * @param email       user's email.
	 */
	fun restoreUsername(dateOfBirth: String, email: String): Completable

	/**
	 * Acknowledge player terms and conditions acceptance.
	 */
	fun acceptTermsAndConditions()

	/**
	 * Forgot user password.
	 *
	 * @param userName    username
	 * @param dateOfBirth date of birth
	 * @param email       email
	 */
	fun forgotPassword(userName: String, dateOfBirth: String, email: String)

	/**
	 * Method to format currency for the current BalanceInfo.
	 *
	 * @param cents - amount of money in cents.
	 */
	fun formatMoney(cents: Long): String

	/**
	 * Returns nothing; the result arrives through the balance streams.
	 */
	fun getRealGameBalance()

	/**
	 * Log in via facebook.
	 *
	 * @param activity calling activity.
	 */
	fun loginViaFacebook(activity: Activity)

	/**
	 * Returns the Facebook login result as a Single instead of through callbacks.
	 */
	fun facebookRegistration(activity: Activity): Single<Facebook.FacebookLoginResult>

	/**
	 * Forwards activity results so the Facebook SDK can finish its login flow.
	 */
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

	/**
	 * emulate server's logout result to refresh client state
	 * and redirect to login screen.
	 */
	fun forceLogout()

	/**
	 * Requests a balance update from the kRise module.
	 */
	fun requestKRiseBalanceUpdate()
}
