/*
 * Builds the app's configuration by running a downloaded JavaScript adapter in an offscreen
 * WebView. processJson first resolves the asset-library URLs into two shared fields, then loads
 * the JSON file and substitutes it, the raw config and some build values into placeholders in the
 * adapter script. The WebView runs the script, whose result comes back through WebAppInterface
 * into the pending Single. That result is parsed into Configs and ErrorConfig and stored in the
 * repositories. Work moves between threads: loading on io, substitution and parsing on
 * computation, and the WebView on the main thread.
 */
package com.bralevo.middle.configmanager

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bralevo.game.GameLayer
import com.bralevo.game.download.GameDownloadInfoProvider
import com.bralevo.middle.R
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.model.config.Configs
import com.bralevo.middle.model.config.ErrorConfig
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.TimeUnit

class JsonAdapter(
    internal val context: Context,
    private val getUrls: GetUrls,

    private val onlineFilesLoader: FilesLoader,
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    private val mGameDownloadInfoProvider: GameDownloadInfoProvider,
    private val gameLayer: GameLayer,
    private val gson: ConfigJsonParser
) {
    /**
     * Set by processJson from the fetched URLs or CDN fallbacks, then read later in the same chain
     * when the script is built and when game content is configured.
     */
    var gamesAssetsLibrary: String? = ""
    var lobbyAssetsLibrary : String? = ""


    /**
     * Resolves the IMS JSON URL, then loads that file on the io scheduler through the given
     * loader, emitting its text.
     */
    private fun loadJson(filesLoader: FilesLoader) : Single<String> {
        return getUrls.getUrl(UrlType.IMS_URL_JSON)
            .observeOn(Schedulers.io())
            .flatMap { url ->
                filesLoader.loadFileSingle(url)
            }
    }

    class JsonAdapterException(message: String) : Exception(message)

    /**
     * Completes at once when external config is disabled. A failed URL lookup becomes an empty
     * map, so the JSON is still loaded, with the asset fields left as they were.
     */
    fun processJson(filesLoader: FilesLoader): Completable {
        if(!repository.licenseeSettings.isExternalConfigEnabled){
            return Completable.complete()
        }

        val urlsToRequest = listOf(UrlType.GAMES_ASSETS_LIBRARY.id(), UrlType.LOBBY_ASSETS_LIBRARY.id(), UrlType.IMAGE_LIBRARY.id())
        return getUrls.getUrls(urlsToRequest)
            .onErrorResumeNext { Single.just(hashMapOf()) }
            .flatMap { list: Map<String, String> ->
                if(!list.isEmpty()) {
                    // urlsConfig may remap an id to another key of the fetched map, and the id
                    // itself is used when it has no entry; for example, if urlsConfig maps the
                    // games id to "k", the value is list["k"].
                    gamesAssetsLibrary = list[repository.urlsConfig[UrlType.GAMES_ASSETS_LIBRARY.id()] ?: UrlType.GAMES_ASSETS_LIBRARY.id()]
                    lobbyAssetsLibrary = list[repository.urlsConfig[UrlType.LOBBY_ASSETS_LIBRARY.id()] ?: UrlType.LOBBY_ASSETS_LIBRARY.id()]
                    if(gamesAssetsLibrary.isNullOrBlank()) {
                        gamesAssetsLibrary = repository.licenseeEnvironmentConfig.gamesAssetsCdnPath
                    }
                    // Lobby fallback order is the lobby library URL, then the image library URL,
                    // then the configured lobbyAssetsCdnPath.
                    if(lobbyAssetsLibrary.isNullOrBlank()) {
                        lobbyAssetsLibrary = list[repository.urlsConfig[UrlType.IMAGE_LIBRARY.id()] ?: UrlType.IMAGE_LIBRARY.id()]
                    }
                    if(lobbyAssetsLibrary.isNullOrBlank()) {
                        lobbyAssetsLibrary = repository.licenseeEnvironmentConfig.lobbyAssetsCdnPath
                    }
                    if(repository.licenseeSettings.isExternalImageLibraryEnabled) {
                        //override the configured games assets CDN path with the external value
                        repository.licenseeEnvironmentConfig.gamesAssetsCdnPath = gamesAssetsLibrary!!
                    }
                }
                loadJson(filesLoader)

            }
            .subscribeOn(Schedulers.computation())
            .map { bet365json: String ->
                val adapterJs = repository.adapterJs ?: throw IllegalStateException("Json adapter  is missed in configs")
                if (adapterJs.isEmpty())
                    return@map null

                val rootJson = JSONObject(repository.rawConfig)
                // Swaps the literal "false" in the placeholder for the resource flag, giving for
                // example "var isGooglePlayBuild = true;".
                val isGooglePlayBuild = GOOGLE_PLAY_BUILD.replace(
                    "false",
                        context.resources.getBoolean(R.bool.is_google_play_build).toString()
                )
                // quote escapes the URL into a JavaScript string literal; a null field becomes the
                // text "null" through toString.
                val imageLibrary = "var assetsBaseURL = ${JSONObject.quote(lobbyAssetsLibrary.toString())};"

                // Each placeholder is plain text matched exactly, so the adapter script must
                // contain the companion constants verbatim.
                return@map adapterJs.replace(ROOT_JSON_KEY, rootJson.toString())
                    .replace(BET365_JSON_KEY, toJsonLiteral(bet365json))
                    .replace(GOOGLE_PLAY_BUILD, isGooglePlayBuild)
                    .replace(IMAGE_LIBRARY, imageLibrary)
            }
            .flatMap { adapterJs: String? ->
                return@flatMap Single.create { singleSubscriber: SingleEmitter<in String> ->
                    if (adapterJs.isNullOrEmpty()) {
                        singleSubscriber.onError(Throwable("adapterJs is empty"))
                    } else {
                        // A WebView must be created and used on the main thread, which the
                        // subscribeOn(mainThread) after the timeout provides.
                        val webView = WebView(context)
                        webView.settings.javaScriptEnabled = true
                        webView.settings.defaultTextEncodingName = "utf-8"
                        val webAppInterface = WebAppInterface(context)
                        webAppInterface.setSubscriber(singleSubscriber)
                        webView.loadUrl("about:blank")
                        // A JavaScript interface is only visible to pages loaded after it is
                        // added, so it is registered before the script content is loaded.
                        webView.addJavascriptInterface(webAppInterface, JS_INTERFACE)
                        // A script with no closing tag is wrapped in script tags, and one that has
                        // a closing tag is loaded as a full HTML page.
                        if (!adapterJs.contains(END_JAVASCRIPT_TAG))
                            webView.loadDataWithBaseURL(
                                null,
                                START_JAVASCRIPT_TAG + adapterJs + END_JAVASCRIPT_TAG,
                                "text/html; charset=utf-8",
                                "utf-8",
                                null
                            )
                        else
                            webView.loadDataWithBaseURL(
                                null,
                                adapterJs,
                                "text/html; charset=utf-8",
                                "utf-8",
                                null
                            )
                    }
                }.timeout(
                    20,
                    TimeUnit.SECONDS,
                    Single.error(JsonAdapterException(I18N.get("LOBBY_JSON_VALIDATION_ERROR")))
                )
                    .subscribeOn(AndroidSchedulers.mainThread())

            }
            .observeOn(Schedulers.computation())
            .flatMapCompletable { compoundJson: String ->
                Logger.d(TAG,compoundJson)
                // Rejects an empty reply and the text "null", which the script may send when it
                // produces no object.
                if (compoundJson.isEmpty() || compoundJson == "null") {
                    return@flatMapCompletable Completable.error(Throwable("Error parsing adapterJs"))
                }
                try {
                    val compoundJsonObject = JSONObject(compoundJson)
                    // Download info is reset and the default CDN is turned off before the new
                    // config is applied.
                    mGameDownloadInfoProvider.reset()
                    gamesRepository.setUseDefaultCdn(false)
                    if (compoundJsonObject.has("root_config")) {
                        /**
                         * Save env config to save cdn url values
                         */
                        val tempEnvConfig = repository.configs.licenseeEnvironmentConfig

                        // Only this key is parsed into Configs; the other keys of the reply are
                        // ignored here, except "Error" below.
                        val root_config = compoundJsonObject["root_config"]
                        val configs = gson.fromJson(root_config.toString(), Configs::class.java)

                        /**
                         * Apply shared config to override all shared values
                         */
                        configs.lobbyLayout.applySharedConfig(repository.configs.lobbyCommon.getConfigStyle("shared:shared_"))
                        configs.lobbyCommon.initialize()
                        // The parsed config replaces the whole object, so the CDN paths from the
                        // saved config, including any external override set above, are copied back
                        // to survive.
                        configs.licenseeEnvironmentConfig.apply {
                            gamesAssetsCdnPath = tempEnvConfig.gamesAssetsCdnPath
                            lobbyAssetsCdnPath = tempEnvConfig.lobbyAssetsCdnPath
                            gamesCdnPath = tempEnvConfig.gamesCdnPath
                            configsCdnPath = tempEnvConfig.configsCdnPath
                        }
                        repository.configs = configs
                        // Game content gets the new config together with the asset library
                        // resolved earlier in this chain.
                        gamesRepository.setGameContentConfig(repository.configs.gameContent, gamesAssetsLibrary)
                        //update recently played list
                        gameLayer.recentlyPlayed.refreshCachedGamesList()
                    }
                    // Checked separately from root_config, so a reply may carry an error config, a
                    // root config, both or neither.
                    if (compoundJsonObject.has("Error")) {
                        val err = compoundJsonObject["Error"]
                        repository.errorConfig = gson.fromJson(err.toString(), ErrorConfig::class.java)
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is only logged, and the stream still completes with whatever
                    // was applied before the failure.
                    Logger.e(e)
                }
                return@flatMapCompletable Completable.complete()
            }
    }


    /**
     * Reads the first JSON value of the text. A string is re-quoted, and objects, arrays and
     * numbers are written back as they parse, so the result is a valid script literal; for example
     * {"a":1} stays {"a":1}, and bare abc becomes "abc". Malformed text throws JSONException.
     */
    private fun toJsonLiteral(json: String): String {
        return when (val value = JSONTokener(json).nextValue()) {
            is String -> JSONObject.quote(value)
            else -> value.toString()
        }
    }

    /**
     * Bridges the script to the pending Single: the script calls messageHandlers on the object
     * exposed as jsInterface.
     */
    inner class WebAppInterface(var mContext: Context) {
        var mSubscriber: SingleEmitter<in String>? = null
        fun setSubscriber(subscriber: SingleEmitter<in String>?) {
            mSubscriber = subscriber
        }

        @JavascriptInterface
        fun messageHandlers(value: String) {
            if (mSubscriber != null) {
                // Every occurrence of the text "u003C" becomes "<" before the value is handed to
                // the emitter as the adapter's result.
                mSubscriber!!.onSuccess(value.replace("u003C".toRegex(), "<"))
            }
        }
    }

    companion object {
        internal val TAG = JsonAdapter::class.java.simpleName
        /**
         * The placeholder texts below are replaced in the adapter script; the tags wrap bare
         * scripts, and JS_INTERFACE is the name the script calls.
         */
        private const val ROOT_JSON_KEY = "root_config_json"
        private const val JS_INTERFACE = "jsInterface"
        private const val BET365_JSON_KEY = "bet365json_json"
        private const val START_JAVASCRIPT_TAG = "<script type=\"text/javascript\">"
        private const val END_JAVASCRIPT_TAG = "</script>"
        private const val GOOGLE_PLAY_BUILD = "var isGooglePlayBuild = false;"
        private const val IMAGE_LIBRARY = "var assetsBaseURL;"
    }

}
