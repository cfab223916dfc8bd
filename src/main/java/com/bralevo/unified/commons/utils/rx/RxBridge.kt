package com.bralevo.unified.commons.utils.rx

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy

/**
 * Turns RxJava 2 streams into RxJava 1 ones and back, for the parts of the app still on RxJava 1.
 * Items an RxJava 1 subscriber cannot take yet are buffered.
 */
object RxBridge {

    /**
     * BUFFER keeps every item not yet requested, with no bound, so a slow RxJava 1 subscriber
     * makes the buffer grow.
     */
    @JvmStatic
    fun <T> create(source: io.reactivex.Observable<T>): rx.Observable<T> =
        RxJavaInterop.toV1Observable(source, BackpressureStrategy.BUFFER)

    @JvmStatic
    fun <T> create(source: io.reactivex.Single<T>): rx.Single<T> = RxJavaInterop.toV1Single(source)

    @JvmStatic
    fun create(source: io.reactivex.Completable): rx.Completable = RxJavaInterop.toV1Completable(source)

    /**
     * RxJava 2 takes no null items, so an RxJava 1 source that emits null ends in an error.
     */
    @JvmStatic
    fun <T> create(source: rx.Observable<T>): io.reactivex.Observable<T> = RxJavaInterop.toV2Observable(source)

    @JvmStatic
    fun <T> create(source: rx.Single<T>): io.reactivex.Single<T> = RxJavaInterop.toV2Single(source)

    @JvmStatic
    fun create(source: rx.Completable): io.reactivex.Completable = RxJavaInterop.toV2Completable(source)
}
