package com.bralevo.middle.frontend.multidomain

import android.content.Context
import com.bralevo.middle.configmanager.ConfigManager
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Takes the first domain on which the config server's load.php answers.
 */
class CdnDomainResolver(private val context: Context) : DomainResolver {

    override fun getAvailableDomain(domains: List<String>): Single<String> = Single.fromCallable {
        val loadPhpUrl = ConfigManager.getLoadPhpUrl(context)
        domains.firstOrNull { domain ->
            Utils.isUrlAccessible(MultiDomainUtils.replaceWithDomain(loadPhpUrl, domain))
                .also { if (!it) Logger.d("Config server not reachable on $domain") }
        } ?: ""
    }.subscribeOn(Schedulers.io())
}
