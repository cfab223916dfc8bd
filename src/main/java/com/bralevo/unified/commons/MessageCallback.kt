package com.bralevo.unified.commons

import io.reactivex.Observable

/**
 * Callback for getting when message are showed or dismissed
 */
interface MessageCallback {
    /**
     * Returns Rx object with emit value of true when message is showed and value of false when message
     * are dismissed
     */
    fun isAnyMessageOnScreenObservable(): Observable<Boolean>
}
