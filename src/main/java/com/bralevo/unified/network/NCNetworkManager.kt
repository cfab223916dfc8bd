package com.bralevo.unified.network

import com.bralevo.core.client.Connector
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.core.messages.api.Message
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's client of one gateway connection: its handlers, its services and its requests.
 */
class NCNetworkManager(val connector: Connector = Connector()) {

    /**
     * Writes the request through the manager it is given.
     */
    fun interface NetworkCall {
        fun call(networkManager: NCNetworkManager)
    }

    /**
     * The gateway answered an apiCall with its error response.
     */
    class ErrorResponseException(val response: Message) : Exception(response.toString())

    fun hasConnection() = connector.isConnected

    fun <T : Message> registerEventHandler(handler: IEventHandler<T>, messageClass: Class<T>) =
        connector.eventManager.registerEventHandler(handler, messageClass)

    /**
     * The handler is registered on subscribe and removed on dispose.
     */
    fun <T : Message> registerEventHandler(messageClass: Class<T>): Observable<T> = Observable.create { emitter ->
        val handler = IEventHandler<T> { emitter.onNext(it) }
        // Each subscriber registers its own handler.
        registerEventHandler(handler, messageClass)
        // Disposing the subscription removes the handler, so none is left on the event manager.
        emitter.setCancellable { removeHandler(handler, messageClass) }
    }

    fun <T : Message> removeHandler(handler: IEventHandler<T>, messageClass: Class<T>) =
        connector.eventManager.removeEventHandler(handler, messageClass)

    fun clearMessageHandlers(messageClass: Class<out Message>) = connector.eventManager.clearMessageHandlers(messageClass)

    fun <S> getServiceImplementation(service: Class<S>): S = connector.getServiceImplementation(service)

    /**
     * The write happens on subscribe, not when this is called. Each subscription writes again, and
     * nothing is sent without one.
     */
    fun sendMessage(message: Message): Completable = Completable.fromAction { connector.write(message) }

    /**
     * Sends what call writes and succeeds with the next response of responseClass, or fails with
     * ErrorResponseException on the next one of errorClass.
     */
    fun <R : Message, E : Message> apiCall(responseClass: Class<R>, errorClass: Class<E>, call: NetworkCall): Single<R> =
        apiCall(responseClass, errorClass, call, false)

    /**
     * As apiCall; with matchRequest only a response carrying the umid of a request the call wrote
     * counts, so calls of the same request can run side by side.
     */
    fun <R : Message, E : Message> apiCall(
        responseClass: Class<R>,
        errorClass: Class<E>,
        call: NetworkCall,
        matchRequest: Boolean
    ): Single<R> = Single.create { emitter ->
        val sent = CopyOnWriteArrayList<Int>()
        // Without matchRequest, any response of this class completes the call, including one meant
        // for another request.
        val onResponse = IEventHandler<R> { if (!matchRequest || it.umid in sent) emitter.onSuccess(it) }
        val onError = IEventHandler<E> { if (!matchRequest || it.umid in sent) emitter.onError(ErrorResponseException(it)) }
        // The handlers are registered before anything is written, so a quick response is not
        // missed.
        registerEventHandler(onResponse, responseClass)
        registerEventHandler(onError, errorClass)
        // Runs on success, error or dispose, so both handlers are always removed. If call throws,
        // Single.create reports it as the error.
        emitter.setCancellable {
            removeHandler(onResponse, responseClass)
            removeHandler(onError, errorClass)
        }
        // recordWrites fills sent with the umids of messages written during call. The list is
        // copy-on-write because handlers may read it while it is filled.
        connector.recordWrites(sent) { call.call(this) }
    }
}
