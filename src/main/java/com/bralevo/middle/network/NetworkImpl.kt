/*
 * Keeps one live gateway connection and swaps in a fresh NCNetworkManager on every connect or
 * reconnect. Subscribers of the subjects learn each swap: connect emits the new manager, and
 * forceReconnect also asks for re-subscription and then emits on the reconnect stream. The
 * address, port and ssl flag that connect stores are the ones open reuses. The configuration is
 * built anew on each getNetworkConfiguration call.
 */
package com.bralevo.middle.network

import android.content.Context
import com.bralevo.middle.ApiError
import com.bralevo.middle.ApiErrorException
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.middle.language.LanguageManager
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.network.NCNetworkManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException

class NetworkImpl(private val analytics: Analytics? = null, private val configuration: () -> NetworkConfiguration) : Network {

    /**
     * The configuration of the licensee's environment, in the language of the app's URL requests.
     */
    constructor(repository: Repository, languageManager: LanguageManager, context: Context, analytics: Analytics) :
            this(analytics, { NetworkConfiguration({ repository.licenseeEnvironmentConfig }, { languageManager.getLanguageForUrlRequest(context) }) })

    /**
     * Volatile because open replaces it under the lock, while isConnected and getNetworkManager
     * read it without the lock.
     */
    @Volatile
    private var networkManager = NCNetworkManager()
    private val offlineNetworkManager = NCNetworkManager()

    private var address = ""
    private var port = ""
    private var ssl = false

    private val connectEventSubject = PublishSubject.create<NCNetworkManager>()
    private val reconnectSubject = PublishSubject.create<NCNetworkManager>()
    private val reSubscribeEventSubject = PublishSubject.create<String>()

    override fun connect(context: Context?, port: String, address: String, ssl: Boolean): Completable =
        Completable.fromAction {
            this.port = port
            this.address = address
            this.ssl = ssl
            open()
        }

    /**
     * Replaces the network manager with a new one connected to the last address given.
     */
    @Synchronized
    private fun open() {
        val manager = NCNetworkManager()
        try {
            // The new manager connects before the old one is dropped. If connecting fails, the old
            // manager stays current and the exception reaches the Completable's subscriber as an
            // error.
            manager.connector.connect(address, port.toInt(), ssl, CONNECT_TIMEOUT_MILLIS)
        } catch (e: IOException) {
            analytics?.sendEvent(Events.just("ims_connection_failed"))
            throw ApiErrorException(ApiError.UMS_UNREACHABLE)
        } catch (e: NumberFormatException) {
            throw ApiErrorException(ApiError.UMS_UNREACHABLE)
        }
        networkManager.connector.disconnect()
        networkManager = manager
        // A PublishSubject hands the manager only to observers already subscribed, not to later
        // ones.
        connectEventSubject.onNext(manager)
    }

    override fun forceReconnect(): Completable = Completable.fromAction {
        open()
        // The new connection has none of the old one's handlers: the services register theirs
        // again on it before anything is asked on it (a re-login subscribes to the dialogs).
        reSubscribe()
        // This is emitted after reSubscribe, so reconnect observers get the manager once the
        // services have been asked to re-register.
        reconnectSubject.onNext(networkManager)
    }

    override fun checkNetworkConnection(): Completable =
        Completable.defer { if (isConnected()) Completable.complete() else forceReconnect() }

    override fun isConnected() = networkManager.hasConnection()

    override fun getNetworkManager() = networkManager

    override fun getOfflineNetworkManager() = offlineNetworkManager

    override fun getNetworkConfiguration() = configuration()

    override fun getConnectEventObservable(): Observable<NCNetworkManager> = connectEventSubject

    override fun getReconnectObservable(): Observable<NCNetworkManager> = reconnectSubject

    override fun getReSubscribeEventObservable(): Observable<String> = reSubscribeEventSubject

    override fun reSubscribe() = reSubscribeEventSubject.onNext(RE_SUBSCRIBE)

    companion object {
        // Ten seconds, passed to the connector for each open.
        private const val CONNECT_TIMEOUT_MILLIS = 10_000
        private const val RE_SUBSCRIBE = "reSubscribe"
    }
}
