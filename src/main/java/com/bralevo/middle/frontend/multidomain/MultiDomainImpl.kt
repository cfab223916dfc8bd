/*
 * Picks a working domain for rewriting server URLs and keeps candidate domain lists in private
 * shared preferences. initializeByCdn or initializeByOgw installs a resolver, then getDomain picks
 * a candidate list by priority (stored list, installer config, CI resource, built-in array) and
 * asks the resolver for an available domain. The doOnSuccessDomain consumer stores the result and
 * sets the initialized and skipUrlProcessing flags. processUrl then puts that domain into URLs.
 * updateDomains builds a front-end network manager, posts a bootstrap request and saves any
 * returned super domains for the next domain choice.
 */
package com.bralevo.middle.frontend.multidomain

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bralevo.middle.R
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.middle.frontend.FENetworkManager
import com.bralevo.middle.frontend.HttpsFENetworkManager
import com.bralevo.middle.frontend.entity.BootstrapData
import com.bralevo.middle.frontend.entity.BootstrapRequest
import com.bralevo.middle.frontend.multidomain.entity.MultiDomainRequest
import com.bralevo.middle.frontend.multidomain.entity.MultiDomainRequestData
import com.bralevo.middle.frontend.multidomain.entity.MultiDomainResponse
import com.bralevo.middle.frontend.tcp.TcpFeNetworkManager
import com.bralevo.middle.model.config.InstallerConfig
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer

/**
 * # Multidomain feature implementation.
 */
class MultiDomainImpl(
    private val context: Context,
    private val repository: Repository,
    private val analytics: Analytics
) :
    MultiDomain {

    /**
     * Set only by initFENetworkManager; getDomains throws if this is still null, so updateDomains
     * builds it before sending the request.
     */
    private var netManager: FENetworkManager? = null
    private var domainResolver: DomainResolver? = null
    /**
     * Null means no domain has been chosen yet; once set, getDomain returns it without asking the
     * resolver again.
     */
    private var domain: String? = null
    /**
     * Becomes true only when the resolver returns a non-empty domain; the default built-in
     * fallback leaves it false, so checkInitialization* runs initialization again next time.
     */
    private var initialized = false
    /**
     * When true, processUrl returns its input unchanged, enabled() is false and updateDomains
     * completes at once.
     */
    private var skipUrlProcessing = false

    private val sharedPreferences: SharedPreferences

    override fun initializeByCdn(): Completable {
        // Unlike initializeByOgw, this keeps any domain already chosen, so getDomain may return it
        // without consulting the new CDN resolver.
        domainResolver = CdnDomainResolver(context)
        return initialize()
    }

    override fun initializeByOgw(): Completable {
        // Clearing the domain forces getDomain to resolve a domain again through the OGW resolver.
        domain = null
        domainResolver = OgwDomainResolver(context, repository, analytics)
        return initialize()
    }

    override fun checkInitializationByCdn(): Completable =
        if (initialized) Completable.complete() else initializeByCdn()

    override fun checkInitializationByOgw(): Completable =
        if (initialized) Completable.complete() else initializeByOgw()

    /**
     * Store new domain list from server.
     *
     * @return a Completable that doesn't emit any items
     */
    override fun updateDomains(): Completable {
        return if (skipUrlProcessing) {
            Completable.complete()
        } else {
            // The front-end server address is itself passed through processUrl, so the request
            // goes to the current domain; the !! throws NullPointerException if the config has no
            // server.
            initFENetworkManager(processUrl(repository.licenseeEnvironmentConfig.frontEndServer!!))
            getDomains().doOnSuccess { bootstrapResponse ->
                val superDomains: List<String>? = bootstrapResponse.data.superDomains
                // A missing or empty list leaves the previously stored list in place; errors are
                // only logged here and still reach the returned Completable.
                if (superDomains != null && !superDomains.isEmpty()) {
                    sharedPreferences.edit().putString(STORED_LIST, concatListToString(superDomains)).apply()
                }
            }.doOnError { throwable ->
                Logger.d("Failed to update domains: ${throwable.message}")
            }.toCompletable()
        }
    }

    override fun processUrl(url: String): String {
        if (skipUrlProcessing) {
            return url
        }
        // With no chosen domain, or an empty URL, the URL is returned unchanged.
        if (domain.isNullOrEmpty() || url.isEmpty()) {
            return url
        }
        return MultiDomainUtils.replaceWithDomain(url, domain!!)
    }

    override fun enabled(): Boolean = (domain != null) && !skipUrlProcessing

    override fun convertUrlIdToMultiDomain(urlType: String): String {
        // For example, "lobby" becomes "lobby_multi".
        return urlType + MULTI_DOMAIN_TEMPLATE_SUFFIX
    }

    private fun initialize(): Completable {
        // Resolver errors reach the returned Completable and the consumer is not called, so domain
        // and the flags keep their earlier values.
        return getDomain().doOnSuccess(doOnSuccessDomain).toCompletable()
    }

    /**
     * Get first available domain from stored list or List from CI
     */
    private fun getDomain(): Single<String> {
        return if (!domain.isNullOrEmpty())
            Single.just(domain!!)
        else {
            val storedList = sharedPreferences.getString(STORED_LIST, null)
            val installerConfig = repository.installerConfig

            val builtInDomains = context.resources.getStringArray(R.array.built_in_domains)
            // The CI value is comma-separated with empty entries dropped: "a.com,,b.com" gives
            // [a.com, b.com]. The stored and installer lists use ";" instead.
            val superDomainsListFromCI: String = AndroidUtils.getResourceValueByName(context, "superDomainsListFromCI", String::class.java, "")
            val superDomainsArrayFromCI: List<String> =
                superDomainsListFromCI.split(",").filter { it -> it.isNotEmpty() }

            if (!storedList.isNullOrEmpty()) {
                // Priority 1: Stored list from FE server.
                Logger.d("Checking domains previously stored from FE server")
                // A stored list makes the installer, CI and built-in lists unused, even if the
                // resolver finds no domain in it.
                domainResolver!!.getAvailableDomain(splitDomainList(storedList))
            } else {
                val domainsListFromInstaller = installerConfig?.data?.domainsList
                if (!domainsListFromInstaller.isNullOrBlank()) {
                    // Priority 2: Installer config domains list.
                    Logger.d("Checking domains from native installer")
                    domainResolver!!.getAvailableDomain(splitDomainList(domainsListFromInstaller))
                } else if (superDomainsArrayFromCI.isNotEmpty()) {
                    // Priority 3: Domains list from CI.
                    Logger.d("Checking domains from CI")
                    domainResolver!!.getAvailableDomain(superDomainsArrayFromCI)
                } else if (builtInDomains.isNotEmpty()) {
                    Logger.d("Checking built-in domains")
                    domainResolver!!.getAvailableDomain(builtInDomains.toList())
                } else {
                    // Emitting "" sends the consumer to the default built-in domain string, which
                    // may clear this flag again.
                    skipUrlProcessing = true
                    Logger.d("No domains to check")
                    Single.just("")
                }
            }
        }
    }

    /** @param feUrl only host or "SCHEME://HOST"
     */
    private fun initFENetworkManager(feUrl: String?) {
        netManager = if (!feUrl.isNullOrEmpty()) {
            if (feUrl.startsWith(SCHEME_HTTP) || feUrl.startsWith(SCHEME_HTTPS)) {
                HttpsFENetworkManager(feUrl)
            } else {
                val port = repository.licenseeEnvironmentConfig.frontEndPort
                TcpFeNetworkManager(feUrl, port!!)
            }
        } else {
            // A null or empty address gets a DummyFENetwork instead of a real connection.
            FENetworkManager.DummyFENetwork()
        }
    }

    /**
     * @return Request to FE server to obtain superdomains
     */
    private fun getDomains(): Single<MultiDomainResponse> {
        if (netManager == null) {
            throw IllegalStateException("MultiDomainImpl is not initialized!")
        }

        // create bootstrapData
        val requestData = BootstrapData()
        requestData.addProperty(BootstrapData.Property(CASINO_NAME, repository.licenseeEnvironmentConfig.casinoName))
        // The bootstrap envelope carries a casinoName property and one multidomain message; the
        // response's superDomains feed updateDomains.
        requestData.addMessage(MultiDomainRequest(CORRELATION_ID_MULTIDOMAIN, MultiDomainRequestData()))

        val bootstrapRequest = BootstrapRequest(CORRELATION_ID_BOOTSTRAP, requestData)

        return netManager!!.postRequest(bootstrapRequest, MultiDomainResponse::class.java)
    }

    init {
        // Opens the private "multi_domain" preferences file, which holds the ";"-joined list under
        // STORED_LIST.
        sharedPreferences = context.getSharedPreferences(MULTI_DOMAIN_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private val doOnSuccessDomain: Consumer<String> = object : Consumer<String> {
        @Throws(Exception::class)
        override fun accept(aDomain: String?) {
            domain = aDomain
            // An empty domain falls back to the default_built_in_domain string; if that is empty
            // too, URL processing is switched off.
            if (domain.isNullOrEmpty()) {
                domain = context.getString(R.string.default_built_in_domain)
                if (domain.isNullOrEmpty()) {
                    Logger.d("Default built-in domain was not found: skip domain replacement")
                    skipUrlProcessing = true
                } else {
                    skipUrlProcessing = false
                    Logger.d("Using default built-in domain: $domain")
                }
            } else {
                initialized = true
                skipUrlProcessing = false
            }
        }
    }

    companion object {
        private const val LOG_TAG = "MultiDomainImpl"

        private const val CASINO_NAME = "casinoName"
        private const val CORRELATION_ID_MULTIDOMAIN = "corelationIdForMultidomain"
        private const val CORRELATION_ID_BOOTSTRAP = "corelationIdForBootstrap"

        private const val MULTI_DOMAIN_PREFERENCES_NAME = "multi_domain"

        /**
         * Appended to URL ids to get their multidomain variants.
         */
        private const val MULTI_DOMAIN_TEMPLATE_SUFFIX = "_multi"
        /**
         * Preference key for the list saved by updateDomains, which getDomain checks first.
         */
        private const val STORED_LIST = "storedList"
        private const val DOMAIN_SEPARATOR = ";"

        private const val SCHEME_HTTP = "http"
        private const val SCHEME_HTTPS = "https"

        private fun splitDomainList(domainListString: String): List<String> {
            // Empty entries are kept, so "a.com;;b.com" yields three items, one of them empty.
            return domainListString.split(DOMAIN_SEPARATOR)
        }

        /**
         * Joins with ";" only between items: ["a", "b", "c"] becomes "a;b;c", which
         * splitDomainList turns back into the same three items.
         */
        private fun concatListToString(domainsList: List<String>): String {
            val sb = StringBuilder()
            for (i in domainsList.indices) {
                sb.append(domainsList[i])
                if (i < domainsList.size - 1) {
                    sb.append(DOMAIN_SEPARATOR)
                }
            }
            return sb.toString()
        }
    }
}
