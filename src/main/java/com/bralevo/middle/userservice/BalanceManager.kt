/*
 * Keeps the user's balances in the repository current from server messages and republishes changes
 * as Rx streams. subscribe registers one handler per message type on the network manager; each
 * handler converts amounts to cents, writes into repository.userInfo.balanceInfo and emits on one
 * of four PublishSubjects, which the getters expose buffered and observed on the Android main
 * thread. Only the licensee's default balance type and the configured balance types are stored,
 * and only the default type feeds analytics and the total-balance stream. A fixed demo game
 * balance in the licensee's default currency replaces stored balances when no user is logged in.
 */
package com.bralevo.middle.userservice

import android.content.Context
import android.util.Log
import com.bralevo.casino.common.types.game.common.response.PlayerGameSuitInfo
import com.bralevo.casino.gateway.game.messages.common.PlayerGameSuitInfoResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.system.common.types.api.security.authentication.GameDynamicBalanceChangeInfo
import com.bralevo.system.gateway.security.authentication.messages.GameDynamicBalanceChangeNotification
import com.bralevo.ums.common.types.DynamicBalanceInfo
import com.bralevo.ums.common.types.MoneyInfo
import com.bralevo.ums.common.types.authentication.response.DynamicBalancesInfo
import com.bralevo.ums.common.types.wallet.notification.NotifyBalanceChangeInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_DynamicBalancesNotification
import com.bralevo.ums.gateway.wallet.messages.UMSGW_NotifyBalanceChangeNotification
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.model.Balance
import com.bralevo.unified.commons.model.BalanceState
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.unified.utils.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

class BalanceManager(
        private val context: Context,
        private val repository: Repository,
        private val analytics: Analytics
) {

    companion object {
        /**
         * Demo game balance, passed to the same field that receives balanceInCents from the
         * server.
         */
        private const val DEMO_BALANCE = 100_000L
    }

    /**
     * Emits an empty string only as a "balances changed" signal, once per processed notification.
     */
    private val balanceStatePublishSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Default-type balance in cents, emitted after it has been stored.
     */
    private val totalBalancePublishSubject: PublishSubject<Long> = PublishSubject.create()
    private val gameBalanceStatePublishSubject: PublishSubject<BalanceState> = PublishSubject.create()
    private val netPositionPublishSubject: PublishSubject<NetPosition> = PublishSubject.create()

    private val balanceFormatter = BalanceFormatter(repository)

    /**
     * Resets to demo balances only if the repository already reports the user as logged out;
     * otherwise stored balances stay.
     */
    fun onLogout() {
        if (!repository.userInfo.isLoggedIn)
            setDemoBalances()
    }

    /**
     * PublishSubject does not replay, so subscribers see only values emitted after they subscribe;
     * BUFFER keeps every item while the main thread is busy.
     */
    fun getTotalBalanceObservable(): Observable<Long> {
        return totalBalancePublishSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
    }

    fun getBalanceStateObservable(): Observable<String> {
        return balanceStatePublishSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
    }

    fun getGameBalanceStateObservable(): Observable<BalanceState> {
        return gameBalanceStatePublishSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
    }

    fun getNetPositionObservable(): Observable<NetPosition> {
        // concat first emits a zero net position in the currency read at subscribe time, then
        // switches to live updates, so a subscriber always gets an initial value.
        return Observable.concat(Observable.fromCallable {
            val currencyCode: String = repository.userInfo.balanceInfo.currencyId
            NetPosition(0L, currencyCode, formatMoney(0L, currencyCode))
        }, netPositionPublishSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable())
    }

    private fun getDefaultBalanceType() = repository.licenseeSettings.defaultBalanceType

    fun formatMoney(cents: Long): String {
        return formatMoney(cents, repository.userInfo.balanceInfo.currencyId)
    }

    /**
     * Returns an empty string, never null, when no balance of the default type is stored.
     */
    fun getTotalBalance(): String? {
        val balance: Balance? = repository.userInfo.balanceInfo.balances[getDefaultBalanceType()]
        return balance?.formattedValue ?: ""
    }

    /**
     * Result follows the key order of the configured balances map; configured types with nothing
     * stored are skipped.
     */
    fun getSplitBalances(): List<Balance> {
        val balances = ArrayList<Balance>()
        getConfigBalances().keys.forEach { balanceType ->
            repository.userInfo.balanceInfo.balances[balanceType]?.let {
                balances.add(it)
            }
        }
        return balances
    }

    /**
     * Format and sign are looked up for the given currency on every call, so one manager formats
     * several currencies.
     */
    private fun formatMoney(cents: Long, currencyId: String): String {
        return balanceFormatter.centsToString(cents, repository.currencyConfig.getCurrencyFormat(currencyId),
                repository.currencyConfig.getCurrencySign(currencyId))
    }

    /**
     * Clears every typed balance before publishing the demo game balance, so split balances come
     * back empty afterwards.
     */
    private fun setDemoBalances() {
        val balanceInfo = repository.userInfo.balanceInfo
        balanceInfo.balances.clear()
        val defaultCurrencyCode = repository.configs.licenseeSettings.defaultCurrencyCode
        balanceInfo.currencyId = defaultCurrencyCode
        handleGameBalanceChange(DEMO_BALANCE, defaultCurrencyCode)
    }

    /**
     * Each record goes through handleBalanceChange, which may skip unconfigured types; the amount
     * is scaled by 100 and toLong drops any fraction below one cent.
     */
    private fun handleBalanceChangeNotification(info: NotifyBalanceChangeInfo) {
        info.balances.forEach { balanceRecord ->
            val balanceType = balanceRecord.balanceType
            handleBalanceChange(balanceType,
                    balanceRecord.balance.currencyCode,
                    BigDecimal(balanceRecord.balance.amount)
                            .multiply(BigDecimal.valueOf(100))
                            .toLong())
        }
        // One signal after all records, not one per record.
        balanceStatePublishSubject.onNext("")
    }

    /**
     * Reads tokenBalance.amount from the first element of the gameSuiteInfo array into
     * kriseBalance; malformed JSON is only printed, and no stream emits.
     */
    private fun handleBalanceChangeNotification(info: PlayerGameSuitInfo) {
        try {
            val json = JSONObject(info.gameSuitInfoJson)
            json.has("")
            repository.userInfo.kriseBalance = (json.getJSONArray("gameSuiteInfo").get(0) as JSONObject)
                    .getJSONObject("tokenBalance").getLong("amount")
            Log.d(javaClass.simpleName, json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun handleBalanceChangeNotification(data: DynamicBalancesInfo) {
        data.balances.forEach { balance: DynamicBalanceInfo ->
            val balanceType = balance.balanceType
            handleBalanceChange(balanceType,
                    balance.balance.currencyCode,
                    dynamicAmountInCents(balance.balance))
        }
        balanceStatePublishSubject.onNext("")
    }

    /** A dynamic balance's amount, in major units, in cents. */
    private fun dynamicAmountInCents(money: MoneyInfo): Long =
            BigDecimal.valueOf(money.amount.toDouble()).multiply(BigDecimal(100)).toLong()

    /**
     * The currency id is overwritten per balance, so after a batch it holds the last accepted
     * record's currency.
     */
    private fun handleBalanceChange(balanceType: String, currency: String, value: Long) {
        if (!needToHandleBalance(balanceType)) return

        val balanceInfo = repository.userInfo.balanceInfo
        balanceInfo.currencyId = currency

        val formattedValue = formatMoney(value, currency)
        val name = getBalanceNameByType(balanceType)
        balanceInfo.setBalance(balanceType, Balance(formattedValue, name, balanceType))

        // Only the default type, matched case-insensitively, sends the analytics event and the
        // total-balance update.
        if (isTotalBalance(balanceType)) {
            analytics.sendEvent(Events.just("real_balance_update")
                    .withPlaceholder("{amount}", formattedValue)
                    .withPlaceholder("{amount_cents}", value.toString())
                    .withPlaceholder("{currency}", currency))
            totalBalancePublishSubject.onNext(value)
        }
    }

    private fun needToHandleBalance(balanceType: String): Boolean {
        val configBalances: Map<String, String> = getConfigBalances()
        return isTotalBalance(balanceType) || configBalances.containsKey(balanceType)
    }

    private fun isTotalBalance(balanceType: String) = balanceType.equals(getDefaultBalanceType(), true)

    /**
     * A configured name wins even for the default type; the total-balance label applies only when
     * the default type is not configured, and any other type gets "".
     */
    private fun getBalanceNameByType(balanceType: String): String {
        val configBalances: Map<String, String> = getConfigBalances()
        return when {
            configBalances.containsKey(balanceType) -> configBalances.getValue(balanceType)
            isTotalBalance(balanceType) -> "LOBBY_BALANCE_POPUP_TOTAL_BALANCE"
            else -> ""
        }
    }

    private fun getConfigBalances() = repository.configs.licenseeSettings.balances

    /**
     * Touches only the game balance and currency, not the typed balances map used by
     * getSplitBalances.
     */
    private fun handleGameBalanceChange(balance: Long, currency: String) {
        val userInfo = repository.userInfo
        userInfo.balanceInfo.gameBalance = balance
        userInfo.balanceInfo.currencyId = currency
        gameBalanceStatePublishSubject.onNext(BalanceState(currency, balance))
    }

    private fun handleNetPositionChange(cents: Long, currency: String) {
        netPositionPublishSubject.onNext(NetPosition(cents, currency, formatMoney(cents, currency)))
    }

    fun subscribe(networkManager: NCNetworkManager) {

        // Any typeBalance other than null, 0 or 4 is ignored.
        networkManager.registerEventHandler(
                object : IEventHandler<GameDynamicBalanceChangeNotification> {
                    override fun onEvent(notification: GameDynamicBalanceChangeNotification) {
                        val data: GameDynamicBalanceChangeInfo = notification.data
                        // type 0 (or none) is the game balance, type 4 is the net position
                        if (data.typeBalance == null || data.typeBalance.toInt() == 0) {
                            handleGameBalanceChange(data.balanceInCents, data.currency)
                        } else if (data.typeBalance.toInt() == 4) {
                            handleNetPositionChange(data.balanceInCents, data.currency)
                        }
                    }
                }, GameDynamicBalanceChangeNotification::class.java)

        networkManager.registerEventHandler(
                object : IEventHandler<PlayerGameSuitInfoResponse>{
                    override fun onEvent(response: PlayerGameSuitInfoResponse) {
                        val notification = response.data
                        handleBalanceChangeNotification(notification)
                    }
                }, PlayerGameSuitInfoResponse::class.java)

        networkManager.registerEventHandler(
                object : IEventHandler<UMSGW_NotifyBalanceChangeNotification> {
                    override fun onEvent(notification: UMSGW_NotifyBalanceChangeNotification) {
                        handleBalanceChangeNotification(notification.data)
                    }
                }, UMSGW_NotifyBalanceChangeNotification::class.java)

        networkManager.registerEventHandler(
                object : IEventHandler<UMSGW_DynamicBalancesNotification> {
                    override fun onEvent(notification: UMSGW_DynamicBalancesNotification) {
                        val data: DynamicBalancesInfo = notification.data
                        // Only proceeds if an entry of the default type, matched
                        // case-insensitively, has a balance; otherwise the whole notification,
                        // including other types, is dropped.
                        data.balances?.firstOrNull {
                            getDefaultBalanceType().equals(it.balanceType, true) && it.balance != null
                        }?.run {
                            // A failing conversion is logged and treated as a zero balance instead
                            // of skipping the update.
                            val value: Long = balance?.let { obj ->
                                try {
                                    dynamicAmountInCents(obj)
                                } catch (e: Exception) {
                                    Logger.e(e)
                                    0L
                                }
                            } ?: return
                            // The game balance is emitted before the typed balances are processed,
                            // so game-balance subscribers hear first.
                            handleGameBalanceChange(value, balance.currencyCode)
                            handleBalanceChangeNotification(data)
                        }
                    }
                }, UMSGW_DynamicBalancesNotification::class.java)
    }

    /**
     * Unlike onLogout, resets to demo balances without checking login state.
     */
    fun setDefaultCurrency() {
        setDemoBalances()
    }
}
