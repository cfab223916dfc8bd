package com.bralevo.middle.userservice.nickname

import com.bralevo.system.gateway.security.authentication.messages.NicknameNotification
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The player's nickname on the casino: the notifications of it and its change.
 */
interface NicknameManager {

    /**
     * defer registers the handler on each subscription, not when the method is called.
     */
    fun observeUserNicknameNotification(): Observable<NicknameNotification>

    /**
     * Completes once the casino notifies the new nickname.
     */
    fun updateNickname(nickname: String): Completable
}
