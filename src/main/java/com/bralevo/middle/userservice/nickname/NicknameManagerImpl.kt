/*
 * Nickname notifications are registered per subscription. An update listens for the notification
 * that carries the new nickname and, at the same time, sends the change request.
 */
package com.bralevo.middle.userservice.nickname

import com.bralevo.middle.network.Network
import com.bralevo.system.gateway.security.authentication.messages.NicknameNotification
import com.bralevo.system.gateway.security.authentication.messages.UpdateNicknameRequest
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class NicknameManagerImpl(private val network: Network) : NicknameManager {

    /**
     * Deferred, so the network manager is read at each subscription and not when this object is
     * made.
     */
    override fun observeUserNicknameNotification(): Observable<NicknameNotification> =
        Observable.defer { network.networkManager.registerEventHandler(NicknameNotification::class.java) }

    /**
     * Completes when the casino notifies the new nickname; a refused one times out.
     */
    override fun updateNickname(nickname: String): Completable = Completable.defer {
        val manager = network.networkManager
        // Notifications carrying another nickname are skipped. With no match within 10 seconds,
        // the update fails with a timeout. The merge completes only after both the send and the
        // matching notification complete, and it fails if either fails.
        manager.registerEventHandler(NicknameNotification::class.java)
            .filter { it.nicknameInfo?.nickname == nickname }
            .firstOrError()
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .ignoreElement()
            .mergeWith(manager.sendMessage(UpdateNicknameRequest(nickname)))
    }

    companion object {
        private const val TIMEOUT_SECONDS = 10L
    }
}
