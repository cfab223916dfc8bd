/*
 * Works out the device's country when initialize runs and publishes it through a BehaviorSubject.
 * countryCode gives each subscriber the latest code and then completes, waiting when there is none
 * yet. initialize requires location to be enabled, keeps the newest last-known fix and
 * reverse-geocodes it. Without a country from that, it falls back to the mobile network's country
 * and then the SIM's, upper-cased, or empty when none is known.
 */
package com.bralevo.middle.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.telephony.TelephonyManager
import androidx.core.location.LocationManagerCompat
import com.bralevo.middle.location.strategy.LocationNotEnabledException
import com.bralevo.middle.network.Network
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

/**
 * The country comes from the last known location when location may be read, else from the
 * mobile network, else from the SIM.
 */
class LocationHelper(private val context: Context, private val network: Network) : LocationService {

    /**
     * Has no initial value, so countryCode emits nothing until initialize has run.
     */
    private val countryCodeSubject = BehaviorSubject.create<String>()

    var location: Location? = null
        private set

    override val countryCode: Observable<String>
        get() = countryCodeSubject.take(1)

    /**
     * Fails with [LocationNotEnabledException] while no location provider is on.
     */
    override fun initialize(): Completable = Completable.fromAction {
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let {
            // When no LocationManager is available, this check is skipped and the country still
            // comes from telephony.
            if (!LocationManagerCompat.isLocationEnabled(it)) throw LocationNotEnabledException()
        }
        location = lastKnownLocation()
        // Locale.ROOT keeps the case mapping the same on every device locale.
        countryCodeSubject.onNext(countryOf(location).uppercase(Locale.ROOT))
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        // Only the coarse permission is checked. Without it there is no location and countryOf
        // goes to telephony.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // Among the enabled providers the newest fix wins. A fix 1 minute old beats one 5 minutes
        // old.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    private fun countryOf(location: Location?): String {
        if (location != null && Geocoder.isPresent()) {
            try {
                // Only the first result is asked for. The geocoder blocks, which runs on whatever
                // thread subscribes to initialize.
                Geocoder(context, Locale.ENGLISH).getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()?.countryCode?.let { return it }
            } catch (e: Exception) {
                // A geocoder failure is logged and the country falls through to telephony.
                Logger.e(e)
            }
        }
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // An empty network country, as with no network, falls back to the SIM. When both are
        // missing the result is "".
        return telephony?.networkCountryIso?.takeIf { it.isNotEmpty() } ?: telephony?.simCountryIso.orEmpty()
    }
}
