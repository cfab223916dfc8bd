/*
 * Loads the app's remote configuration in stages and publishes the results to shared repositories
 * and singletons. loadConfigs fetches an index JSON keyed by assets structure, resolves the URLs
 * it lists against the index's own directory, and hands them to loadAndParseConfigs. That step
 * downloads the main, brand, env and optional content JSON in parallel, merges them in that order,
 * resolves references and parses Configs into repository. Then translations, game titles and
 * descriptions, built-in game content, blocked games and the adapter script load one after
 * another, and several of these read repository.configs, so it must be stored first.
 */
package com.bralevo.middle.configmanager

import android.content.Context
import android.content.res.AssetManager

import com.google.gson.Gson
import com.bralevo.middle.R
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.language.LanguageManager
import com.bralevo.middle.model.config.Configs
import com.bralevo.middle.model.config.GameContentConfig
import com.bralevo.middle.model.config.LoadUrls
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.game.GameInfo
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameLockScreen
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Keeps no loaded data in its own fields; everything it fetches is written to repository,
 * gamesRepository, languageManager, GameInfo, I18N or the parsed config objects.
 */
class ConfigManager(
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    private val languageManager: LanguageManager,
    private val multiDomain: MultiDomain,
    val context: Context,
    private val configJsonParser: ConfigJsonParser,
    private val jsonMerger: JsonMerger,
    private val jsonReferencesProcessorImpl: JsonReferencesProcessor
) {

    companion object {
        private val TAG = ConfigManager::class.java.simpleName
        /**
         * Shared by every ConfigManager instance: each constructor resets it from resources, and
         * an overrideURL passed to loadConfigs replaces it until the next construction.
         */
        private lateinit var loadPhpURL: String

        /**
         * The {1} placeholder is replaced by constructUrlWithLocale with an ISO code, so "en"
         * gives "translations/en.json".
         */
        private const val TRANSLATION_FILE_NAME = "translations/{1}.json"
        private const val GAME_TITLE_LOCALIZATION_CONFIG_PATH = "translations/gameTitles/{1}.json"
        private const val GAME_TITLE_CONFIG = "translations/gameTitlesConfig.json"
        private const val GAME_DESCRIPTION_CONFIG = "translations/gameDescriptions/{1}.json"
        /**
         * Formatted with the language before substitution, so "en" becomes gameDescriptions_en and
         * the path becomes "translations/gameDescriptions/gameDescriptions_en.json".
         */
        private const val GAME_DESCRIPTION_PREFIX = "gameDescriptions_%s"
        /**
         * Same pattern as TRANSLATION_FILE_NAME, but it is resolved against the brand config
         * directory instead of the shared configs directory.
         */
        private const val LICENSEE_TRANSLATION_FILE_NAME = "translations/{1}.json"
        private const val BUILT_IN_GAME_CONTENT = "built_in_game_list.json"

        /**
         * The configs_CDN string is passed as the fallback value for the configsUrlFromCI resource
         * lookup.
         */
        fun getLoadPhpUrl(context: Context): String {
            val currentURL = context.getString(R.string.configs_CDN)
            return AndroidUtils.getResourceValueByName(context, "configsUrlFromCI", String::class.java, currentURL)
        }

        /**
         * The result is the key that downloadLoadPHP uses to pick one entry from the index file;
         * assets_structure is the fallback for the assetsStructureFromCI lookup.
         */
        fun getAssetsStructure(context: Context): String {
            val currentStructure = context.getString(R.string.assets_structure)
            return AndroidUtils.getResourceValueByName(context, "assetsStructureFromCI", String::class.java, currentStructure)
        }
    }

    init {
        loadPhpURL = getLoadPhpUrl(context)
    }

    /**
     * Completes once every stage has finished, and errors if any stage errors; the stages run
     * sequentially and nothing is retried.
     */
    fun loadConfigs(
        context: Context,
        fileLoader: FilesLoader,
        overrideURL: String?,
        pathToEnvConfig: String?
    ): Completable {
        if (overrideURL != null) {
            loadPhpURL = overrideURL
        }

        // Keeps everything up to and including the last slash, so "a/b/load.php" gives the base
        // "a/b/"; a URL without a slash gives index 0 and an empty base.
        val index = loadPhpURL.lastIndexOf("/") + 1
        val baseURL: String = loadPhpURL.substring(0, index)
        val baseURLProcessed = multiDomain.processUrl(baseURL)

        return downloadLoadPHP(fileLoader, multiDomain.processUrl(loadPhpURL))
            .flatMapCompletable {
                // A missing contentConfig becomes an empty string, which loadAndParseConfigs
                // treats as "no content config" and so skips both the download and the merge.
                var contentUrl: String = it.contentConfig?.let { configPath ->
                    Utils.resolveRelativePath(multiDomain.processUrl(configPath), baseURLProcessed)
                } ?: ""

                // a non-blank env config url passed by the caller is used instead of the one from load.php
                var envUrl =  pathToEnvConfig
                if (envUrl.isNullOrBlank()) {
                    // brandConfigs and env are concatenated directly, with no separator added,
                    // before multi-domain processing.
                    envUrl  = Utils.resolveRelativePath(multiDomain.processUrl(it.brandConfigs + it.env), baseURLProcessed)
                }

                val baseJsonUrl = Utils.resolveRelativePath(multiDomain.processUrl(it.baseConfig), baseURLProcessed)
                val baseConfigsPath = Utils.resolveRelativePath(multiDomain.processUrl(it.brandConfigs), baseURLProcessed)
                val commonSharedConfigsPath = Utils.resolveRelativePath(multiDomain.processUrl(it.sharedConfigs), baseURLProcessed)
                // An assets_urls value from the index takes priority over the resource value; it
                // becomes urlKey, which selects the CDN entry in configs.assetsUrls.
                val assetsStructure = it.assets_urls ?: getAssetsStructure(context)
                loadAndParseConfigs(fileLoader, baseJsonUrl, baseConfigsPath, envUrl, contentUrl, commonSharedConfigsPath, assetsStructure)
            }
            .doOnSubscribe { Logger.d("Loading configs") }
            .doOnComplete { Logger.d("Configs loaded") }
            .doOnError { Logger.e(it.message) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Parses the whole index as a map from structure name to LoadUrls. The key always comes from
     * getAssetsStructure, never from assets_urls, and a missing key errors the Single with
     * NullPointerException.
     */
    private fun downloadLoadPHP(fileLoader: FilesLoader, loadPhpPath: String): Single<LoadUrls> {
        return fileLoader.loadFileSingle(loadPhpPath)
            .map {
                Logger.d("Loaded $loadPhpPath")
                val type = LoadPhpTypeToken().type
                val allConfigurations: Map<String, LoadUrls> = Gson().fromJson(it, type)
                val forCurrentStructure = getAssetsStructure(context)
                val singleConfigurationForStructure: LoadUrls? = allConfigurations[forCurrentStructure]
                singleConfigurationForStructure ?: throw NullPointerException("Can't find LoadUrls for assets structure: '$forCurrentStructure'")
            }
    }

    private fun mergeWith(base: String, diff: String): String {
        return jsonMerger.merge(base, diff)
    }

    private fun loadAndParseConfigs(
        fileLoader: FilesLoader,
        pathToMainConfigJson: String,
        pathToBaseConfig: String,
        pathToEnvConfig: String,
        pathToContentConfig: String,
        commonSharedConfigsPath: String,
        urlKey: String
    ): Completable {
        // zip subscribes to all four sources, and a failure in any one fails the whole load. The
        // texts are merged main, then brand, then env, then content, each later file passed to the
        // merger as the diff.
        return Single.zip(
            fileLoader.loadFileSingle(pathToMainConfigJson),
            fileLoader.loadFileSingle("$pathToBaseConfig/brand.json"),
            fileLoader.loadFileSingle(pathToEnvConfig),
            if (pathToContentConfig.isNotEmpty()) fileLoader.loadFileSingle(pathToContentConfig) else Single.just(""),
            Function4 { mainConfig: String, brandConfig: String, envConfig: String, contentConfig: String ->
                val config = mergeWith(mergeWith(mainConfig, brandConfig), envConfig)
                if (pathToContentConfig.isNotEmpty()) mergeWith(config, contentConfig) else config
            })
            .map<String> {
                // Runs on the fully merged text; the result is both what is stored as rawConfig
                // and what is parsed into Configs.
                jsonReferencesProcessorImpl.processReferences(it)
            }
            .flatMapCompletable {
                // save config to repository
                repository.rawConfig = it

                val configs = configJsonParser.fromJson(it, Configs::class.java)

                // If urlKey has no entry, the CDN paths in licenseeEnvironmentConfig keep their
                // parsed values. The paths are resolved against the brand config directory, not
                // against the index directory.
                configs.assetsUrls?.get(urlKey)?.let {
                    val settings = configs.licenseeEnvironmentConfig
                    settings.gamesCdnPath = Utils.resolveRelativePath(it.gameCdn, pathToBaseConfig)
                    settings.gamesAssetsCdnPath = Utils.resolveRelativePath(it.gameAssetsCdn, pathToBaseConfig)
                    settings.lobbyAssetsCdnPath = Utils.resolveRelativePath(it.lobbyAssetsCdn, pathToBaseConfig)
                    settings.configsCdnPath = Utils.resolveRelativePath(it.configsCdn, pathToBaseConfig)
                }

                // The shared style is applied to lobbyLayout before configs are published, so
                // readers never see the layout without it.
                val sharedStyle = configs.lobbyCommon.getConfigStyle("shared:shared_")
                configs.lobbyLayout.applySharedConfig(sharedStyle)

                // Must be assigned before the list below is built, because loadAdapterJs and
                // loadBlockedGames read repository.configs at call time, not at subscription.
                repository.configs = configs

                // apply game content config
                gamesRepository.setGameContentConfig(configs.gameContent)

                // Set before the translation steps, whose deferred blocks call getDefaultLanguage
                // and getLocalizedLanguage.
                languageManager.setRepository(repository)

                // concat runs the steps strictly in order. An error, such as loadTranslations
                // finding no shared translation file, stops the remaining steps and fails
                // loadConfigs.
                Completable.concat(
                    listOf(
                        loadTranslations(context, fileLoader, commonSharedConfigsPath, pathToBaseConfig),
                        loadGamesInfo(context, fileLoader, commonSharedConfigsPath, pathToBaseConfig),
                        loadBuiltInGameContent(context),
                        loadBlockedGames(fileLoader),
                        loadAdapterJs(fileLoader, "$pathToBaseConfig/adapter.js")
                    )
                )
            }
    }

    /**
     * Reads a whole asset into a string and closes the reader; as a member extension it is
     * callable only inside ConfigManager's scope.
     */
    fun AssetManager.readAssetsFile(fileName : String) : String = open(fileName).bufferedReader().use { it.readText() }

    private fun loadAdapterJs(fileLoader: FilesLoader, adapterJsPath: String): Completable {
        // When external config is off, completes without touching repository.adapterJs. When it is
        // on, a failed download fails the load.
        return if (repository.configs.licenseeSettings.isExternalConfigEnabled) {
            fileLoader.loadFileSingle(adapterJsPath)
                .flatMapCompletable {
                    repository.adapterJs = it
                    Completable.complete()
                }
        } else {
            Completable.complete()
        }
    }

    private fun loadBuiltInGameContent(context: Context): Completable {
        // Deferred so that the asset is read only when concat reaches this step. A missing asset
        // or a parse failure is logged and swallowed, so this step always completes.
        return Completable.defer {
            try {
                val assets = context.assets
                val inputStream = assets.open(BUILT_IN_GAME_CONTENT)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val gameContentConfig = configJsonParser.fromJson<GameContentConfig>(bufferedReader, GameContentConfig::class.java)

                gamesRepository.setBuiltInGameContentConfig(gameContentConfig)
            } catch (e: Exception) {
                Logger.e(e.message)
            }

            Completable.complete()
        }
    }

    // Load game descriptions and names
    private fun loadGamesInfo(context: Context, fileLoader: FilesLoader, commonSharedConfigsPath: String, licenseeTranslationsPath: String): Completable {
        // Builds default and localized URLs for both the shared and the licensee locations;
        // licenseeTranslationsPath is the brand config directory passed in by loadAndParseConfigs.
        return Completable.defer {
            val defLang = languageManager.getDefaultLanguage().isoCode
            val locLang = languageManager.getLocalizedLanguage(context).isoCode

            val defGameDescriptionUrl = constructUrlWithLocale(commonSharedConfigsPath, GAME_DESCRIPTION_CONFIG, String.format(GAME_DESCRIPTION_PREFIX, defLang))
            val locGameDescriptionUrl = constructUrlWithLocale(commonSharedConfigsPath, GAME_DESCRIPTION_CONFIG, String.format(GAME_DESCRIPTION_PREFIX, locLang))

            val langGameDescriptionUrl = constructUrlWithLocale(licenseeTranslationsPath, GAME_DESCRIPTION_CONFIG, String.format(GAME_DESCRIPTION_PREFIX, defLang))
            val localeGameDescriptionUrl = constructUrlWithLocale(licenseeTranslationsPath, GAME_DESCRIPTION_CONFIG, String.format(GAME_DESCRIPTION_PREFIX, locLang))

            val defGameTitlesUrl = constructUrlWithLocale(commonSharedConfigsPath, GAME_TITLE_LOCALIZATION_CONFIG_PATH, defLang)
            val locGameTitlesUrl = constructUrlWithLocale(commonSharedConfigsPath, GAME_TITLE_LOCALIZATION_CONFIG_PATH, locLang)

            val langGameTitlesUrl = constructUrlWithLocale(licenseeTranslationsPath, GAME_TITLE_LOCALIZATION_CONFIG_PATH, defLang)
            val localeGameTitlesUrl = constructUrlWithLocale(licenseeTranslationsPath, GAME_TITLE_LOCALIZATION_CONFIG_PATH, locLang)

            // Only the common path goes through multiDomain here; the licensee path is used as
            // given.
            val commonPathToGameTitlesConfig = multiDomain.processUrl(commonSharedConfigsPath) + "/" + GAME_TITLE_CONFIG
            val licenseePathToGameTitlesConfig = "$licenseeTranslationsPath/$GAME_TITLE_CONFIG"

            // load default titles for all languages
            try {
                // Both files share one try block, so a failed common load also skips the licensee
                // load. When both succeed, the licensee titles are applied after the common ones.
                val defaultGameTitlesCommon = fileLoader.loadFile(commonPathToGameTitlesConfig)
                GameInfo.get().setDefaultGameTitles(defaultGameTitlesCommon)

                val defaultGameTitlesLicensee = fileLoader.loadFile(licenseePathToGameTitlesConfig)
                GameInfo.get().setDefaultGameTitles(defaultGameTitlesLicensee)
            } catch (e: Exception) {
                Logger.e(e.message)
            }

            //check if game titles should be translated
            val isTranslateGameTitles = repository.licenseeSettings.isTranslateGameTitles


            // loading localized the game titles
            if (isTranslateGameTitles) {
                // Shared titles are applied first and licensee titles second; the Boolean results
                // are ignored.
                loadLocalizedGameTitles(fileLoader, defGameTitlesUrl, locGameTitlesUrl, locLang)
                loadLocalizedGameTitles(fileLoader, langGameTitlesUrl, localeGameTitlesUrl, locLang)
            }

            // loading localized game descriptions
            loadLocalizedGameDescriptions(fileLoader, defGameDescriptionUrl, locGameDescriptionUrl, locLang)
            loadLocalizedGameDescriptions(fileLoader, langGameDescriptionUrl, localeGameDescriptionUrl, locLang)

            // Always completes; every failure in the title and description steps is only logged.
            Completable.complete()
        }
    }

    private fun loadBlockedGames(fileLoader: FilesLoader): Completable {
        // Completes at once when there is no lock screen config or it is disabled. Otherwise a
        // download or parse failure errors the load, and on success the result is written into the
        // config object held by repository.configs.
        return repository.configs.licenseeSettings.gameLockScreen?.let {
            if (it.isEnabled) {
                fileLoader.loadFileSingle(multiDomain.processUrl(it.pathToConfig))
                    .map { json ->
                        configJsonParser.fromJson(json, GameLockScreen.BlockedGames::class.java)
                    }
                    .flatMapCompletable { blockedGames ->
                        it.blockedGames = blockedGames
                        Completable.complete()
                    }
            } else {
                Completable.complete()
            }
        } ?: Completable.complete()
    }

    /**
     * The locale file is also pushed straight into the default titles. The default fetch is
     * skipped when the URLs match ignoring case. This returns false only when the default step
     * finishes without throwing and both responses are null; if the default fetch throws, that is
     * logged and step 3 still runs.
     */
    private fun loadLocalizedGameTitles(fileLoader: FilesLoader, defUrl: String, localeUrl: String, currentLang: String): Boolean {
        var localeResponse: String? = null
        var defResponse: String? = null

        // 1) Load locale (if possible)
        try {
            localeResponse = fileLoader.loadFile(localeUrl)
            // As soon as we possibly have new file - override previous data
            try {
                GameInfo.get().setDefaultGameTitles(localeResponse)
            } catch (e: Exception) {
                Logger.e(e.message)
            }

        } catch (e: Exception) {
            Logger.e(e.message)
        }
        // 2) Load default. Check if default lang is the same as original locale we try to download before
        try {
            defResponse = if (defUrl.equals(localeUrl, true)) {
                localeResponse
            } else {
                fileLoader.loadFile(defUrl)
            }
            if (localeResponse == null && defResponse == null) {
                return false
            }
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        // 3) Set new titles
        GameInfo.get().setGameTitlesWithLocale(currentLang, localeResponse, defResponse)
        return true
    }

    /**
     * Follows the same steps as loadLocalizedGameTitles, except that a loaded locale file is not
     * pushed into the default titles.
     */
    private fun loadLocalizedGameDescriptions(fileLoader: FilesLoader, defUrl: String, localeUrl: String, currentLang: String): Boolean {
        var localeResponse: String? = null
        var defResponse: String? = null
        // 1) Load locale (if possible)
        try {
            localeResponse = fileLoader.loadFile(localeUrl)
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        // 2) Load default. Check if default lang is the same as original locale we try to download before
        try {
            defResponse = if (defUrl.equals(localeUrl, true)) {
                localeResponse
            } else {
                fileLoader.loadFile(defUrl)
            }
            if (localeResponse == null && defResponse == null) {
                return false
            }
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        // 3) Set new descriptions
        GameInfo.get().setGameDescriptions(currentLang, localeResponse, defResponse)
        return true
    }

    /**
     * Only the shared files are required: if both the localized and the default shared file are
     * missing, this errors with RuntimeException. Missing licensee files are passed on as null.
     */
    private fun loadTranslations(context: Context, fileLoader: FilesLoader, commonSharedConfigsPath: String, licenseeTranslationsPath: String): Completable {
        return Completable.defer {
            val defaultIsoCode = languageManager.getDefaultLanguage().isoCode
            val localizedIsoCode = languageManager.getLocalizedLanguage(context).isoCode

            val defaultTranslationUrl = constructUrlWithLocale(commonSharedConfigsPath, TRANSLATION_FILE_NAME, defaultIsoCode)
            val localeTranslationUrl = constructUrlWithLocale(commonSharedConfigsPath, TRANSLATION_FILE_NAME, localizedIsoCode)

            val defaultLicenseeTranslationUrl = constructUrlWithLocale(licenseeTranslationsPath, LICENSEE_TRANSLATION_FILE_NAME, defaultIsoCode)
            val localeLicenseeTranslationUrl = constructUrlWithLocale(licenseeTranslationsPath, LICENSEE_TRANSLATION_FILE_NAME, localizedIsoCode)

            val translationJsons = loadTranslationsWithLocale(fileLoader, localeTranslationUrl, defaultTranslationUrl)

            // Looked up by the same URL strings used as keys. When the localized and default codes
            // match, both lookups return the same content.
            val localeFile = translationJsons[localeTranslationUrl]
            val defaultFile = translationJsons[defaultTranslationUrl]

            if (localeFile == null && defaultFile == null) {
                Completable.error(RuntimeException("No localization file."))
            } else {
                val licenseeTranslationJsons = loadTranslationsWithLocale(fileLoader, localeLicenseeTranslationUrl, defaultLicenseeTranslationUrl)

                val localeLicenseeFile = licenseeTranslationJsons[localeLicenseeTranslationUrl]
                val defaultLicenseeFile = licenseeTranslationJsons[defaultLicenseeTranslationUrl]

                I18N.get().setFiles(localizedIsoCode, localeFile, defaultFile)
                I18N.get().setLicenseeFiles(localeLicenseeFile, defaultLicenseeFile)
                Completable.complete()
            }
        }
    }

    /**
     * Unlike the title and description loaders, a failed fetch is not logged; it is simply stored
     * as null under its URL. If the two URLs are exactly equal, the map holds a single entry.
     */
    private fun loadTranslationsWithLocale(fileLoader: FilesLoader, localeUrl: String, defaultUrl: String): Map<String, String?> {
        val translations = HashMap<String, String?>()
        // 1) Load locale
        var localeResponse: String? = null
        try {
            localeResponse = fileLoader.loadFile(localeUrl)
        } catch (e: Exception) {
            //if we couldn't find the locale we'll just get the default
        }
        // 2) Load default. Check if default lang is the same as original locale we try to download before
        var defResponse: String? = null
        try {
            defResponse = if (defaultUrl.equals(localeUrl, true)) {
                localeResponse
            } else {
                fileLoader.loadFile(defaultUrl)
            }
        } catch (e: Exception) {
            // a missing default file is stored as null
        }
        translations[localeUrl] = localeResponse
        translations[defaultUrl] = defResponse
        return translations
    }

    /**
     * For example, path "p", template "translations/{1}.json" and language "de" give
     * processUrl("p") + "/translations/de.json".
     */
    private fun constructUrlWithLocale(commonSharedConfigsPath: String, defaultUrl: String, defaultLang: String): String {
        return multiDomain.processUrl(commonSharedConfigsPath) +
                "/" + defaultUrl.replace("{1}", defaultLang)
    }
}
