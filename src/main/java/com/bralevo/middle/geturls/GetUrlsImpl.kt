/*
 * Resolves URL type ids to concrete URLs. Each id is first mapped through the repository URL
 * config, then served from in-memory caches or fetched from the game service, then passed through
 * placeholder substitution, the URL template, multi-domain processing and the parameter store
 * before being sorted by priority. Three in-memory maps (predefined, configurable, runtime) are
 * merged on every read. Each service response is also persisted to preferences under a key chosen
 * by login state. When there is no connection, that stored data is read back into the runtime map
 * and used as the response.
 */
package com.bralevo.middle.geturls

import android.text.TextUtils
import android.webkit.URLUtil
import com.google.gson.Gson
import com.bralevo.casino.client.game.proxy.api.IGameService
import com.bralevo.casino.common.types.game.response.GetUrlsResponseUrlWrapper
import com.bralevo.casino.common.types.game.response.UMSGetUrlsInfo
import com.bralevo.casino.gateway.game.messages.GetURLsErrorResponse
import com.bralevo.casino.gateway.game.messages.GetURLsResponse
import com.bralevo.middle.data.Repository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.geturls.GetUrls.Error.IMS_LIST_IS_EMPTY
import com.bralevo.middle.geturls.GetUrls.Error.NO_CONNECTION
import com.bralevo.middle.geturls.GetUrls.GetUrlsException
import com.bralevo.middle.network.Network
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.urltemplate.UrlTemplate
import com.bralevo.nativeclient.prefs.MultiProcessPrefsDB
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class GetUrlsImpl(
  private val network: Network,
  private val ums: UmsService,
  private val repository: Repository,
  private val urlTemplate: UrlTemplate,
  private val multiDomain: MultiDomain,
  private val parameterStore: UrlIdParameterStore,
  private val prefs: MultiProcessPrefsDB,
  private val settings: Settings
) : GetUrls {

  companion object {

    /**
     * Preference keys for the persisted URL arrays; the logged-in flag picks one of them on both
     * save and load, so the two states never read each other's data.
     */
    private val LOGGED_IN_CACHED_URLS = "LoggedInCachedUrls"
    private val LOGGED_OUT_CACHED_URLS = "LoggedOutCachedUrls"

    private val TAG = GetUrlsImpl::class.java.simpleName
    /**
     * %1$s is filled with a placeholder key, giving a regex that matches either [key] or {key};
     * for key "lang" it matches both "[lang]" and "{lang}".
     */
    private val URL_TEMPLATE_REGEX_FORMAT = "\\[(%1\$s)\\]|\\{(%1\$s)\\}"

    private val SINGLE_URL = 1
  }
  /**
   * Filled by loadPredefinedUrls with every UrlType that has a mapping; lists are kept in the
   * order the availability checks finish.
   */
  private val predefinedCachedUrlsMap = HashMap<String, MutableList<GetUrlsResponseUrlWrapper>>()

  /**
   * Filled by loadConfigurableUrls from the values of the URLs config.
   */
  private val confgurableCachedUrlsMap = HashMap<String, MutableList<GetUrlsResponseUrlWrapper>>()

  /**
   * Filled only from preferences while offline, and only when all three maps were empty.
   */
  private val runtimeCachedUrlsMap = HashMap<String, MutableList<GetUrlsResponseUrlWrapper>>()

  /**
   * Builds a new merged map on every access. When the same type is in several maps, runtime wins
   * over configurable, which wins over predefined. The lists themselves are the same objects held
   * by the source maps, so readers copy wrappers before changing them.
   */
  private val cachedUrlsMap: MutableMap<String, MutableList<GetUrlsResponseUrlWrapper>>
    get() {
      val cachedUrlsMap = HashMap<String, MutableList<GetUrlsResponseUrlWrapper>>()
      cachedUrlsMap.putAll(predefinedCachedUrlsMap)
      cachedUrlsMap.putAll(confgurableCachedUrlsMap)
      cachedUrlsMap.putAll(runtimeCachedUrlsMap)
      return cachedUrlsMap
    }

  override fun getUrl(urlType: UrlType): Single<String> = getUrl(urlType.id())

  override fun getUrlFromCache(urlType: String): String? {
    val urlTypeWorked = getUrlMapping(urlType)
    // Returns null when the mapped type has no cached or only an empty list. Otherwise it blocks
    // the calling thread on the full verification chain and turns any error into "". The unmapped
    // id is passed on because getUrlsByType maps it again.
    return if (cachedUrlsMap[urlTypeWorked] != null && cachedUrlsMap[urlTypeWorked]!!.isNotEmpty())
      getUrlByTypeWithVerification(urlType).onErrorReturn { "" }.blockingGet()
    else
      null
  }

  override fun getUrl(
      urlType: String,
      queryParams: Map<String, String>,
      overriddenPlaceholders: Map<String, String>
  ): Single<String> =
      getUrlByTypeWithVerification(urlType, queryParams, overriddenPlaceholders)
          .observeOn(AndroidSchedulers.mainThread())

  override fun getUrlsByType(urlTypes: List<UrlType>): Single<Map<String, String>> =
      getUrls(urlTypes.map { it.id() })

  /**
   * Uses the cache only if every mapped type is present. A single missing type sends the whole
   * list to the service in one request. An empty input counts as all cached but yields an empty
   * list, so it still goes to getUrlsInternal with no types.
   */
  override fun getUrls(urlTypes: List<String>): Single<Map<String, String>> {
    val urlTypesProcessed = urlTypes.map { getUrlMapping(it) }

    var allCached = true
    for (urlTypeProcessed in urlTypesProcessed) {
      if (!cachedUrlsMap.containsKey(urlTypeProcessed)) {
        allCached = false
        break
      }
    }

    val allCachedList = ArrayList<GetUrlsResponseUrlWrapper>()

    if (allCached) {
      for (urlTypeProcessed in urlTypesProcessed) {
        val singleTypeCachedList = cachedUrlsMap[urlTypeProcessed]!!
        // Copies each cached wrapper so the later pipeline steps cannot write into the cache.
        val clonedList =
          singleTypeCachedList.map { GetUrlsResponseUrlWrapper(it.urlType, it.url, it.priority) }
        allCachedList.addAll(clonedList)
      }
    }

    // A failed connection check ends the chain with its error before any cache or service lookup.
    return network.checkNetworkConnection()
        .andThen(
            Observable.defer {
              if (allCachedList.isNotEmpty()) Observable.fromIterable(allCachedList)
              else getUrlsInternal(urlTypesProcessed.toList())
            }
        )
        .flatMap(urlTemplateFunc(emptyMap(), emptyMap()))
        .map(multiDomainFunc())
        .map(parameterStoreFunc())
        .toSortedList(sortFunc())
        .toMaybe()
        .switchIfEmpty(Maybe.error(GetUrlsException(IMS_LIST_IS_EMPTY)))
        .toSingle()
        .observeOn(Schedulers.io())
        .map { urlWrappers ->
          val urlsMap = HashMap<String, String>()
          // Sorting is ascending by priority, so the lowest number wins. For example, (lobby, a,
          // 2) and (lobby, b, 1) give lobby → b. The map may hold types that were not requested,
          // such as every cached type from the offline path.
          for (urlWrapper in urlWrappers) {
            // the list is sorted, so the first url of each type wins
            if (!urlsMap.containsKey(urlWrapper.urlType)) {
              urlsMap[urlWrapper.urlType] = urlWrapper.url
            }
          }
          urlsMap
        }
  }

  override fun loadPredefinedUrls(): Completable {
    return Completable.defer {
      // Clearing happens at subscription, so a failing reload leaves the map empty or partly
      // filled.
      predefinedCachedUrlsMap.clear()
      // returnEmpty makes every unmapped UrlType become "", which is still sent in the request
      // list.
      Single.just<List<String>>(UrlType.values().asList().map { getUrlMapping(it.id(), true) })
          .flatMapObservable { getUrlsInternal(it) }
          .toList()
          .flatMapObservable { filterAvailableAsync(it) }
          .doOnNext { urlWrapper ->
            if (!predefinedCachedUrlsMap.containsKey(urlWrapper.urlType)) {
              predefinedCachedUrlsMap[urlWrapper.urlType] = ArrayList()
            }

            predefinedCachedUrlsMap[urlWrapper.urlType]
                ?.add(GetUrlsResponseUrlWrapper(urlWrapper.urlType, urlWrapper.url, urlWrapper.priority))
          }
          .ignoreElements() //do completable
    }
  }

  override fun loadConfigurableUrls(): Completable {
    return Completable.defer {
      // Cleared at subscription, as with the predefined map.
      confgurableCachedUrlsMap.clear()
      Single.just<List<String>>(repository.configs.uRLsConfig.values.map { getUrlMapping(it, true) })
          .flatMapObservable { getUrlsInternal(it) }
          .toList()
          .flatMapObservable { filterAvailableAsync(it) }
          .doOnNext { urlWrapper ->
            if (!confgurableCachedUrlsMap.containsKey(urlWrapper.urlType)) {
              confgurableCachedUrlsMap[urlWrapper.urlType] = ArrayList()
            }

            confgurableCachedUrlsMap[urlWrapper.urlType]
                ?.add(GetUrlsResponseUrlWrapper(urlWrapper.urlType, urlWrapper.url, urlWrapper.priority))
          }
          .ignoreElements() //do completable
    }
  }

  /**
   * Groups by type. A type with one URL is emitted without a check. Every URL of a type with
   * several is checked for accessibility in parallel on the io scheduler, and only reachable ones
   * pass. The merged output follows completion order, not priority.
   */
  private fun filterAvailableAsync(list: List<GetUrlsResponseUrlWrapper>): Observable<GetUrlsResponseUrlWrapper> {

    val toCheck = list.groupBy({ it.urlType }, { it })
        .values
        .filter { it.isNotEmpty() }
        .flatMap {
          val urlWrappers: List<GetUrlsResponseUrlWrapper> = it

          if (it.size == 1) listOf(Observable.just(it[0]))
          else urlWrappers.map { Observable.just<GetUrlsResponseUrlWrapper>(it).filter { Utils.isUrlAccessible(it.url) }.subscribeOn(Schedulers.io()) }
        }

    return Observable.merge(toCheck)
  }


  /**
   * If there is no mappings, {@param urlType} is returned
   * @param urlType
   * */
  override fun getUrlMapping(urlType: String, returnEmpty: Boolean): String {
    // The repository mapping wins. With no mapping, returnEmpty chooses between "" and the id as
    // given.
    return repository.urlsConfig.get(urlType) ?: if (returnEmpty) "" else urlType
  }

  /**
   * Checks whether {@param urlId} is either cashier or deposit url
   * @param urlId
   * */
  override fun isDepositUrl(urlId: String?): Boolean {
    // Null or blank ids are never deposit urls.
    if (urlId == null || urlId.isBlank()) {
      return false
    }

    // Compares mapped ids. If neither id is mapped, "deposit" matches only when the raw id equals
    // the DEPOSIT id itself.
    return getUrlMapping(urlId, false) == getUrlMapping(UrlType.DEPOSIT.id(), false)
        || getUrlMapping(urlId, false) == getUrlMapping(UrlType.CASHIER.id(), false)
  }

  override fun getUrlsByType(
      urlType: String,
      queryParams: Map<String, String>,
      overriddenPlaceholders: Map<String, String>
  ): Single<List<GetUrlsResponseUrlWrapper>> {
    // The mapped id drives the source choice below and the case-insensitive type filter.
    val mappedUrlType = getUrlMapping(urlType)
    return network.checkNetworkConnection()
        .observeOn(Schedulers.io())
        .andThen(Observable.defer {
          if (cachedUrlsMap.containsKey(mappedUrlType)) {
            // Cached wrappers are copied so the in-place url changes further down never reach the
            // cache.
            Observable.fromIterable(cachedUrlsMap[mappedUrlType])
                      .map { urlWrapper ->
                        GetUrlsResponseUrlWrapper(urlWrapper.urlType, urlWrapper.url, urlWrapper.priority)
                      }
          } else if (mappedUrlType.startsWith("http")) {
            // A mapped value starting with "http" is used as the URL itself, with the URL as its
            // type and priority 0, so the type filter keeps it.
            Observable.just(GetUrlsResponseUrlWrapper(mappedUrlType, mappedUrlType, 0))
          } else {
            getUrlsInternal(listOf(mappedUrlType))
          }
        })
        .observeOn(Schedulers.io())
        .filter { it.urlType.equals(mappedUrlType, ignoreCase = true) } // keep only the requested type
        .flatMap(urlTemplateFunc(queryParams, overriddenPlaceholders))
        .map(multiDomainFunc())
        .map(parameterStoreFunc())
        .toSortedList(sortFunc())
        .map { urlWrappers ->
          if (urlWrappers.isEmpty())
            // An empty result after filtering, including a response with only other types, fails
            // with IMS_LIST_IS_EMPTY.
            throw GetUrlsException(IMS_LIST_IS_EMPTY)
          urlWrappers
        }
  }

  /**
   * Picks the first URL in priority order that either fails URLUtil.isValidUrl, is the only one in
   * the list, or passes the accessibility check. An exception during a check is logged and the
   * next URL is tried.
   */
  private fun getUrlByTypeWithVerification(
      inUrlType: String,
      queryParams: Map<String, String> = emptyMap(),
      overriddenPlaceholders: Map<String, String> = emptyMap()
  ): Single<String> {
    return getUrlsByType(inUrlType, queryParams, overriddenPlaceholders)
        .flatMapMaybe { urlWrappers ->
          for (urlWrapper in urlWrappers) {
            try {
              val url = urlWrapper.url
              if (!URLUtil.isValidUrl(url) || urlWrappers.size == 1 || Utils.isUrlAccessible(url)) {
                return@flatMapMaybe Maybe.just(urlWrapper.url)
              }
            } catch (e: Exception) {
              Logger.e(e)
            }

          }
          //fallback: if url checking is disabled, use the first url even though it couldn't be validated
          if (!repository.configs.licenseeSettings.isCheckUrlEnabled && urlWrappers.isNotEmpty()) {
            Maybe.just<String>(urlWrappers[0].url)
          } else {
            Maybe.error<String>(GetUrlsException(IMS_LIST_IS_EMPTY))
          }
        }
        .toSingle()
  }

  private fun sortFunc(): Comparator<GetUrlsResponseUrlWrapper> {
    // Lower priority values sort first.
    return Comparator { first, second -> compareValues(first.priority, second.priority) }
  }

  private fun parameterStoreFunc(): Function<GetUrlsResponseUrlWrapper, GetUrlsResponseUrlWrapper> {
    // Mutates the wrapper it receives; upstream, urlTemplateFunc always emits new wrappers, so
    // cached objects are not touched.
    return Function { urlWrapper ->
      urlWrapper.url = parameterStore.processUrlId(urlWrapper.urlType, urlWrapper.url)
      urlWrapper
    }
  }

  private fun multiDomainFunc(): Function<GetUrlsResponseUrlWrapper, GetUrlsResponseUrlWrapper> {
    return Function { urlWrapper ->
      urlWrapper.url = multiDomain.processUrl(urlWrapper.url)
      urlWrapper
    }
  }

  private fun urlTemplateFunc(
      queryParams: Map<String, String>, overridenPlaceholders: Map<String, String>
  ): Function<GetUrlsResponseUrlWrapper, Observable<GetUrlsResponseUrlWrapper>> {

    return Function { urlWrapper ->

      var processedUrl = urlWrapper.url
      //substitute [key] and {key} placeholders
      for (key in overridenPlaceholders.keys) {
        processedUrl = processedUrl.replace(
            String.format(URL_TEMPLATE_REGEX_FORMAT, key).toRegex(),
            overridenPlaceholders[key]!!
        )
      }

      // The template result goes into a new wrapper that keeps the original type and priority.
      urlTemplate.processUrl(urlWrapper.urlType, processedUrl, queryParams)
          .map { url ->
            processedUrl = url
            GetUrlsResponseUrlWrapper(urlWrapper.urlType, processedUrl, urlWrapper.priority)
          }
          .toObservable()
    }

  }

  private fun getUrlsInternal(urlTypes: List<String>): Observable<GetUrlsResponseUrlWrapper> {
    // Results are delivered on the Android main thread, so callers that need background work
    // switch schedulers after this point.
    return getUrlsInfo(urlTypes)
        .toObservable()
        .flatMap { umsInfoToUrlsObservable(it) }
        .observeOn(AndroidSchedulers.mainThread())
  }

  private fun getUrlsInfo(urlTypes: List<String>): Single<UMSGetUrlsInfo> {
    // Offline, preferences are loaded only if all caches are empty. Then either NO_CONNECTION is
    // returned, or every cached wrapper of every type is returned as if it were a service
    // response.
    if (!network.getNetworkManager().hasConnection()) {
      loadCachedUrlsFromPreferences()
      return if (cachedUrlsMap.isEmpty())
        Single.error(GetUrlsException(NO_CONNECTION))
      else {
        val cachedUrlWrappers = ArrayList<GetUrlsResponseUrlWrapper>()
        for (urlWrappers in cachedUrlsMap.values) {
          cachedUrlWrappers.addAll(urlWrappers)
        }
        val urlData = UMSGetUrlsInfo()
        urlData.setUrlList(cachedUrlWrappers)
        Single.just(urlData)
      }
    }

    return getUrlsInfoFromNetwork(urlTypes)
  }

  private fun getUrlsInfoFromNetwork(urlTypes: List<String>): Single<UMSGetUrlsInfo> {
    // Deferred so the creferer, installer config and network configuration are read on each
    // subscription, not when the Single is built.
    return Single.defer {
      network.getNetworkManager().apiCall(GetURLsResponse::class.java, GetURLsErrorResponse::class.java,
          { networkManager ->
            val service = networkManager.getServiceImplementation(IGameService::class.java)
            val installer = repository.installerConfig
            var creferer = settings.creferer
            // A creferer from settings takes precedence; otherwise the installer data value is
            // used, and it may still be null.
            if (creferer == null) {
              creferer = installer?.data?.getcRefferer()
            }
            service.getURLs(
                urlTypes,
                network.networkConfiguration.casinoName,
                network.networkConfiguration.casinoName,
                network.networkConfiguration.clientPlatform,
                network.networkConfiguration.clientType,
                network.networkConfiguration.language,
                creferer)
          }, true)
    }
        .map { it.data }

  }

  private fun umsInfoToUrlsObservable(umsGetUrlsInfo: UMSGetUrlsInfo): Observable<GetUrlsResponseUrlWrapper> {
    val urlList = umsGetUrlsInfo.urlList

    // Every response, including the offline one built from the cache, is written back to
    // preferences before it is emitted.
    saveCachedUrlsToPreferences(urlList.toTypedArray())  // updating cache with new values

    return Observable.fromIterable(umsGetUrlsInfo.urlList)
  }

  private fun saveCachedUrlsToPreferences(urls: Array<GetUrlsResponseUrlWrapper>?) {
    Logger.d("saveCachedUrlsToPreferences")
    if (urls != null && urls.isNotEmpty()) {
      // The key follows the login state at save time.
      val storeKey = if (repository.userInfo.isLoggedIn) LOGGED_IN_CACHED_URLS else LOGGED_OUT_CACHED_URLS
      // assuming there are no duplicates in urls array
      val urlsMap = HashMap<String, GetUrlsResponseUrlWrapper>()
      for (urlWrapper in urls) {
        // Only one wrapper per type survives. A later duplicate in the array replaces an earlier
        // one, so the persisted data holds at most one URL for each type.
        urlsMap[urlWrapper.urlType] = urlWrapper
      }

      val json = prefs.db.getString(storeKey, "")
      // Stored entries fill in only the types missing from the new response, so stored types that
      // are absent from the response are kept.
      if (!TextUtils.isEmpty(json)) {
        val cachedUrls = Gson().fromJson(json, Array<GetUrlsResponseUrlWrapper>::class.java)
        if (cachedUrls != null && cachedUrls.isNotEmpty()) {
          for (urlWrapper in cachedUrls) {
            // keep the new value of a type over the stored one
            if (!urlsMap.containsKey(urlWrapper.urlType)) {
              urlsMap[urlWrapper.urlType] = urlWrapper
            }
          }
        }
      }

      if (!urlsMap.isEmpty()) {
        val urlsArray = urlsMap.values.toTypedArray()
        val arrayToSave = Gson().toJson(urlsArray, Array<GetUrlsResponseUrlWrapper>::class.java)
        // commit writes synchronously on the calling thread.
        prefs.db.edit().putString(storeKey, arrayToSave).commit()
      }
    }
  }

  private fun loadCachedUrlsFromPreferences() {
    Logger.d("loadCachedUrlsFromPreferences")
    // Runs only when all three maps are empty. Stored wrappers are appended to runtime lists, one
    // list per type.
    if (cachedUrlsMap.isEmpty()) {
      val storeKey = if (repository.userInfo.isLoggedIn) LOGGED_IN_CACHED_URLS else LOGGED_OUT_CACHED_URLS

      val json = prefs.db.getString(storeKey, "")

      if (!json.isBlank()) {
        val urls = Gson().fromJson(json, Array<GetUrlsResponseUrlWrapper>::class.java)
        if (urls != null) {
          for (urlWrapper in urls) {
            if (runtimeCachedUrlsMap[urlWrapper.urlType] == null) {
              runtimeCachedUrlsMap[urlWrapper.urlType] = ArrayList()
            }
            runtimeCachedUrlsMap[urlWrapper.urlType]!!.add(urlWrapper)
          }
        }
      }
    }
  }
}
