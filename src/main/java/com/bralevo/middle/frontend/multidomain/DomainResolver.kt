package com.bralevo.middle.frontend.multidomain

import io.reactivex.Single

/**
 * Picks the domain to use among the casino's domains.
 */
interface DomainResolver {
    /**
     * The first of the domains that answers, or an empty string when none does.
     */
    fun getAvailableDomain(domains: List<String>): Single<String>
}
