/*
 * Decides whether each FilteredItem may be shown by testing its Filter against the user's login
 * and deposit state, the locale, the current country code, the platform, the regulation type and
 * licensee settings. The synchronous methods take one snapshot of these values per call. The
 * stream methods build a new snapshot and re-run the checks each time the login or deposit flags
 * change. An item without a Filter always passes; otherwise every check must pass, in a fixed
 * order that stops at the first failure.
 */
package com.bralevo.middle.data.content

import com.bralevo.middle.data.Repository
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.commons.model.filter.Visibility

import io.reactivex.Observable

class ContentFilterImpl(private val userService: UserService, private val repository: Repository) : ContentFilter {
    /**
     * Snapshot of the per-user values the checks compare against, so that every item in one pass
     * is judged against the same state.
     */
    private class Parameters(val userState: UserState, val country: String?, val language: String) {
    }

    private fun loginStateChanges(): Observable<UserState> {
        // Only changes to isLoggedIn or withDeposit emit, so other changes in UserState never
        // cause re-filtering.
        return userService.userStateObservable.distinctUntilChanged { o1, o2 ->
            o1!!.isLoggedIn == o2!!.isLoggedIn && o1.withDeposit == o2
                    .withDeposit
        }
    }

    private fun parametersChanges(): Observable<Parameters> {
        return loginStateChanges()
                .map { loginState ->
                    val countryCode = repository.currentCountryCode
                    val language = I18N.get().currentLocale!!

                    Parameters(loginState, countryCode, language)
                }
    }

    private fun getCurrentParameters(): Parameters {
        val userState = userService.userState
        val countryCode = repository.currentCountryCode
        val language = I18N.get().currentLocale!!

        return Parameters(userState, countryCode, language)
    }

    override fun <T : FilteredItem> filter(item: T): Observable<T> {
        // Each parameter change emits the item again if it passes, but the first failing state
        // ends the stream with ItemNotAllowedException.
        return parametersChanges()
                .flatMap { parameters ->
                    if (filterItem(item, parameters)) {
                        Observable.just(item)
                    } else {
                        Observable.error<T>(ContentFilter.ItemNotAllowedException())
                    }
                }
    }

    override fun <T : FilteredItem> filter(items: Collection<T>): Observable<List<T>> {
        // fromIterable can be subscribed again for each new Parameters value, which
        // filterItemsObservable relies on.
        val observable = Observable.fromIterable(items)
        return filterItemsObservable(observable)
    }

    override fun <T : FilteredItem> filter(items: Observable<Collection<T>>): Observable<List<T>> {
        // switchMap drops the filtering of the previous collection as soon as a new collection
        // arrives.
        return items.switchMap { filteredItems -> filter(filteredItems) }
    }

    override fun <T : FilteredItem> filterItems(items: Collection<T>): List<T> {
        // An always-true predicate leaves only the Filter checks to decide.
        return filterItems(items, object : ContentFilter.Predicate<T> {
            override fun call(filteredItem: T): Boolean {
                return true
            }
        })
    }

    override fun <T : FilteredItem> filterItems(items: Collection<T>, p: ContentFilter.Predicate<T>,
                                                useDefaultFilter: Boolean): List<T> {
        val result = mutableListOf<T>()

        val parameters = getCurrentParameters()

        for (item in items) {
            // The caller's predicate is checked first, and useDefaultFilter = false skips all
            // Filter checks. For example, with a predicate that rejects nothing and
            // useDefaultFilter false, every item is kept.
            if (p.call(item) && (!useDefaultFilter || filterItem(item, parameters))) {
                result.add(item)
            }
        }

        return result
    }

    override fun <T : FilteredItem> filterItem(item: T?): T? {
        if (item == null) {
            return null
        }

        val parameters = getCurrentParameters()

        return if (filterItem(item, parameters)) item else null
    }

    private fun <T : FilteredItem> filterItemsObservable(items: Observable<T>): Observable<List<T>> {
        // Each Parameters emission filters the whole item stream again and emits one complete
        // list.
        return parametersChanges().flatMapSingle<List<T>>{ parameters -> items.filter(filterFunc(parameters)).toList() }
    }

    private fun filterFunc(parameters: Parameters): io.reactivex.functions.Predicate<FilteredItem> {
        return object : io.reactivex.functions.Predicate<FilteredItem> {
            override fun test(filteredItem: FilteredItem): Boolean {
                return filterItem(filteredItem, parameters)
            }
        }
    }

    private fun <T : FilteredItem> filterItem(item: T, parameters: Parameters): Boolean {
        val itemFilter = item.filter

        // An item with no Filter passes. Otherwise the && chain stops at the first failing check,
        // so the later checks, including the reflective feature lookup, run only for items that
        // are still allowed.
        return itemFilter == null || (filterByUserState(itemFilter, parameters.userState)
                && filterByLanguage(itemFilter, parameters.language) && filterByCountry(itemFilter, parameters.country)
                && filterByPlatform(itemFilter) && filterByRegulation(itemFilter) && filterByFeature(itemFilter))
    }

    private fun filterByUserState(itemFilter: Filter, userState: UserState): Boolean {
        // Any other value, including none set, puts no restriction on the user state.
        return when (itemFilter.allowedUserState) {
            Visibility.loggedIn -> userState.isLoggedIn
            Visibility.loggedInWithDeposit -> userState.isLoggedIn && userState.withDeposit
            Visibility.loggedOut -> !userState.isLoggedIn
            else -> true
        }
    }

    private fun filterByLanguage(itemFilter: Filter, language: String): Boolean {
        val allowedLanguages = itemFilter.allowedLanguages
        val blockedLanguages = itemFilter.blockedLanguages

        // A non-empty allow list decides on its own and the block list is then ignored. With
        // allowed ["en"] and language "EN", the item passes.
        if (allowedLanguages != null && !allowedLanguages.isEmpty()) {
            return allowedLanguages.any { allowedLanguage -> allowedLanguage.equals(language, ignoreCase = true) }
        } else if (blockedLanguages != null && !blockedLanguages.isEmpty()) {
            return !blockedLanguages.any { blockedLanguage -> blockedLanguage.equals(language, ignoreCase = true) }
        }

        return true
    }

    private fun filterByRegulation(itemFilter: Filter): Boolean {
        val blockedRegulations = itemFilter.blockedRegulations

        // Unlike the language and country checks, a non-empty block list takes precedence here
        // over the allow list.
        if (blockedRegulations != null && !blockedRegulations.isEmpty()) {
            return !blockedRegulations.any { regulation -> regulation.equals(repository.regulationConfig.type.toString(), ignoreCase = true) }
        }

        val allowedRegulations = itemFilter.allowedRegulations

        if (allowedRegulations != null && !allowedRegulations.isEmpty()) {
            return allowedRegulations.any { regulation -> regulation.equals(repository.regulationConfig.type.toString(), ignoreCase = true) }
        }

        return true
    }

    private fun filterByFeature(itemFilter: Filter): Boolean {
        val feature = itemFilter.requiredFeatures

        if (feature != null && !feature.isEmpty()) {
            // Turns a feature key such as "foo_bar" into the licensee settings getter "isFooBar"
            var methodName = feature.first()
            var idx = methodName.lastIndexOf("_")

            while (idx > 0) {
                methodName = methodName.replaceRange(idx, idx + 2, Character.toUpperCase(methodName[idx + 1]).toString())

                idx = methodName.lastIndexOf("_")
            }

            methodName = "is" + methodName[0].toUpperCase() + methodName.substring(1)

            // If no public getter of that name exists, getMethod throws NoSuchMethodException
            // instead of returning false.
            val method = repository.licenseeSettings.javaClass.getMethod(methodName)
            val result = method.invoke(repository.licenseeSettings)

            return result as Boolean
        }

        return true
    }

    private fun filterByPlatform(itemFilter: Filter): Boolean {
        val blockedPlatforms = itemFilter.blockedPlatforms
        val allowedPlatforms = itemFilter.allowedPlatforms

        // Compares a configured platform name with the running platform, ignoring case.
        fun filter(platform: String) = platform.equals(Platform.get().toString(), ignoreCase = true)


        // As with regulations, a non-empty block list is checked before the allow list.
        if (!blockedPlatforms.isNullOrEmpty()) {
            return !blockedPlatforms.any { platform -> filter(platform) }
        } else if (!allowedPlatforms.isNullOrEmpty()) {
            return allowedPlatforms.any { platform -> filter(platform) }
        }

        return true
    }

    private fun filterByCountry(itemFilter: Filter, country: String?): Boolean {
        // Without a known country, both country lists are ignored and the item passes.
        if (country == null || country.isEmpty()) {
            return true
        }

        val allowedCountries = itemFilter.allowedCountries
        val blockedCountries = itemFilter.blockedCountries

        if (allowedCountries != null && !allowedCountries.isEmpty()) {
            return allowedCountries.any { allowedCountry -> allowedCountry.equals(country, ignoreCase = true) }
        } else if (blockedCountries != null && !blockedCountries.isEmpty()) {
            return !blockedCountries.any { blockedCountry -> blockedCountry.equals(country, ignoreCase = true) }
        }

        return true
    }
}
