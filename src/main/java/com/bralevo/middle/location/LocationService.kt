package com.bralevo.middle.location

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Where the device is: its country code (ISO 3166, upper case; empty when unknown).
 */
interface LocationService {

    val countryCode: Observable<String>

    /**
     * Finds the location and the country.
     */
    fun initialize(): Completable
}
