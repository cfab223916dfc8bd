package com.bralevo.middle.frontend.multidomain

object MultiDomainUtils {

    private val HOST = Regex("^([a-zA-Z][a-zA-Z0-9+.-]*://(?:[^/?#@]*@)?)([^/?#:]+)")

    /**
     * Puts [domain] in place of as many trailing labels of the url's host as the domain has, so
     * "https://www.brand.com/a" with "mirror.net" gives "https://www.mirror.net/a"; a url without a
     * host is kept.
     */
    @JvmStatic
    fun replaceWithDomain(url: String, domain: String): String =
        HOST.replace(url) { match ->
            val labels = match.groupValues[2].split(".")
            match.groupValues[1] + (labels.dropLast(domain.split(".").size) + domain).joinToString(".")
        }
}
