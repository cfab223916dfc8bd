package com.bralevo.middle.frontend.multidomain

import android.content.Context
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.unified.commons.analytics.Events
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Takes the first domain on which the casino gateway (its address and port from the environment
 * config) accepts a connection; each domain that doesn't is reported to analytics.
 */
class OgwDomainResolver(
    context: Context,
    private val repository: Repository,
    private val analytics: Analytics
) : DomainResolver {

    override fun getAvailableDomain(domains: List<String>): Single<String> = Single.fromCallable {
        val environment = repository.licenseeEnvironmentConfig
        domains.firstOrNull { domain ->
            val host = MultiDomainUtils.replaceWithDomain("$SCHEME${environment.address}", domain).removePrefix(SCHEME)
            isReachable(host, environment.port.toInt()).also {
                if (!it) analytics.sendEvent(Events.just(DOMAIN_UNAVAILABLE_EVENT).withPlaceholder("{domain}", domain))
            }
        } ?: ""
    }.subscribeOn(Schedulers.io())

    private fun isReachable(host: String, port: Int): Boolean =
        try {
            Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT_MS) }
            true
        } catch (e: Exception) {
            false
        }

    companion object {
        private const val SCHEME = "ogw://"
        private const val DOMAIN_UNAVAILABLE_EVENT = "domain_unavailable"
        private const val TIMEOUT_MS = 10000
    }
}
