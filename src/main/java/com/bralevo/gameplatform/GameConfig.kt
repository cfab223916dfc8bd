/*
 * Loads a game's settings from a config.json under its assets folder and from a config.jmm found
 * by FileFinder, and exposes typed values read from them with fallbacks. GameConfig holds at most
 * one GameSettings at a time. initGameSettings creates it, resetGameSettings drops it, and
 * settings may only be read while one exists. GameSettings parses both files once in its
 * constructor; when a file is missing or malformed it logs the problem and leaves that JSON object
 * null. Each getter then re-reads its key on every access and returns a default such as false, "",
 * -1 or 100000 when the key is absent.
 */
package com.bralevo.gameplatform

import com.bralevo.gameplatform.utils.FileFinder
import com.bralevo.nativeclient.configuration.Configuration
import com.bralevo.unified.commons.menu.GameMenuButtonsConfig
import com.bralevo.unified.commons.menu.GameMenuCustomButton
import com.bralevo.unified.utils.Logger
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class GameConfig {

    /**
     * Null until initGameSettings runs, and null again after resetGameSettings;
     * areGameSettingsInitialized reports which state applies.
     */
    private var gameSettings: GameSettings? = null

    /**
     * The !! throws NullPointerException when no settings are held, so callers must check
     * areGameSettingsInitialized or call initGameSettings first.
     */
    val settings: GameSettings
        get() = gameSettings!!

    fun areGameSettingsInitialized(): Boolean {
        return gameSettings != null
    }

    /**
     * Replaces any previous settings; the GameSettings constructor reads and parses both config
     * files before this call returns.
     */
    fun initGameSettings(path: String?, language: String?) {
        gameSettings = GameSettings(path, language)
    }

    /**
     * After this, settings throws until initGameSettings is called again.
     */
    fun resetGameSettings() {
        gameSettings = null
    }

    /**
     * Constant names are lowercase and orientation matches them with valueOf, so the config value
     * must be spelled exactly "landscape", "portrait" or "both".
     */
    enum class Orientation {
        landscape, portrait, both
    }

    class GameSettings(gameAssetsPath: String?, private val language: String?) {

        /**
         * Parsed config.json. It stays null when the file cannot be read, and then every getter
         * based on it falls back to its default.
         */
        private var json: JSONObject? = null
        /**
         * The "config" object inside config.jmm. It is null when that file is not found or when
         * reading it fails.
         */
        private var fullConfigJson: JSONObject? = null
        private val path: String
        private var gameAssetsPath: String = ""

        init {
            if (gameAssetsPath != null) {
                this.gameAssetsPath = gameAssetsPath
            }
            // For example, "/assets/slot" becomes "/assets/slot/config.json".
            path = gameAssetsPath + DEFAULT_SUFFIX_TO_CONFIG

            try {
                json = Configuration.getJsonFromFile(File(path))

                // This runs inside the same try. A failure while reading config.jmm is therefore
                // logged as a config.json error and leaves fullConfigJson null, while json stays
                // set.
                loadFullConfigJson()
            } catch (e: IOException) {
                Logger.e(LOG_TAG, "File not found for game config: $path")
                Logger.e(e)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "JSON is not valid in file: $path")
                Logger.e(e)
            }

            // Kept outside the try so gameMenuButtonsConfig is always set, even when the config
            // could not be read; menuButtonsConfig relies on it.
            readMenuButtonsConfig()
        }

        /**
         * Returns "" both when json is null and when it has no game_code, and it reads the key
         * afresh on every access.
         */
        val gameCode: String
            get() {
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(GAMECODE)) {
                        val value = jsonObject.optString(GAMECODE)
                        Logger.e(LOG_TAG, "gameCode found IN JSON: $value")
                        return value
                    }
                } else {
                    Logger.e(LOG_TAG, "GameCode is not FOUND IN JSON")
                }
                return ""
            }

        private fun loadFullConfigJson() {
            val fileFinder = FileFinder()
            // Searches under gameAssetsPath for config.jmm, passing two relative folders to
            // findFileInDir; only a non-null result that exists on disk is parsed.
            val configFile = fileFinder.findFileInDir(
                File(gameAssetsPath),
                CONFIG_FILE,
                listOf("generic/jmm/card/common/config", "generic/jmm/roulette/common")
            )
            if (configFile != null && configFile.exists()) {
                    fullConfigJson =
                        Configuration.getJsonFromFile(configFile).getJSONObject("config")
            }
            fileFinder.clear()
        }

        /**
         * A null fullConfigJson, a missing key or a value that getLong rejects is logged, and the
         * getter returns 100000.
         */
        val demoBalance: Long
            get() {
                if (fullConfigJson != null && fullConfigJson!!.has("demo_balance")) {
                    try {
                        return fullConfigJson!!.getLong("demo_balance")
                    } catch (ignored: Exception) {
                    }
                }
                Logger.e("Can't read demo_balance from game config")
                return 100000
            }

        /**
         * valueOf is case-sensitive, so "Portrait", an unknown value or a missing key all fall
         * through to landscape.
         */
        val orientation: Orientation
            get() {
                if (fullConfigJson != null && fullConfigJson!!.has("supported_orientation")) {
                    try {
                        return Orientation.valueOf(fullConfigJson!!.getString("supported_orientation"))
                    } catch (ignored: Exception) {
                    }
                }
                Logger.e("Can't read orientation from game config")
                return Orientation.landscape
            }

        /**
         * When GTSGame is true in config.json, this returns "gts" even if server_type says
         * otherwise. Otherwise it returns server_type, or "" when that is absent or unreadable.
         */
        val serverType: String
            get() {
                if (isGtsGame) {
                    return SERVER_TYPE_GTS
                }
                if (fullConfigJson != null && fullConfigJson!!.has("server_type")) {
                    try {
                        return fullConfigJson!!.getString("server_type")
                    } catch (ignored: Exception) {
                    }
                }
                return ""
            }

        /**
         * optBoolean with default false means only a value it reads as true enables the jackpot; a
         * missing key or null json gives false.
         */
        val isJackpotEnable: Boolean
            get() {
                val jsonObject = json
                var value = false
                if (jsonObject != null) {
                    if (jsonObject.optBoolean(JACKPOT_ENABLE, false)) {
                        value = true
                    }
                }
                Logger.e(LOG_TAG, "isJackpotEnable: $value")
                return value
            }

        /**
         * Collects the id of each entry in cpMobileForbiddenButtons and skips entries without one;
         * duplicate ids collapse in the set. If an element is not an object, the loop stops and
         * the exception is logged, but ids gathered before it are still returned.
         */
        private val forbiddenButtons: Set<String>
            get() {
                val res: MutableSet<String> = HashSet()
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(FORBIDDEN_BUTTONS)) {
                        try {
                            val array = jsonObject.getJSONArray(FORBIDDEN_BUTTONS)
                            val size = array.length()
                            for (i in 0 until size) {
                                val innerJsonObject = array.getJSONObject(i)
                                if (innerJsonObject.has(ID)) {
                                    val id = innerJsonObject.getString(ID)
                                    res.add(id)
                                }
                            }
                            Logger.e(LOG_TAG, "cpMobileForbiddenButtons found IN JSON: $array")
                        } catch (e: Exception) {
                            Logger.e(e)
                        }
                    }
                } else {
                    Logger.e(LOG_TAG, "cpMobileForbiddenButtons is not FOUND IN JSON")
                }
                return res
            }

        /**
         * True only when the key is present and optBoolean reads it as true; an absent key or null
         * json gives false.
         */
        val isFreeSpinsActive: Boolean
            get() {
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(FSB_ACTIVE)) {
                        val value = jsonObject.optBoolean(FSB_ACTIVE)
                        Logger.e(LOG_TAG, "fsbActive found IN JSON: $value")
                        return value
                    }
                } else {
                    Logger.e(LOG_TAG, "fsbActive is not FOUND IN JSON")
                }
                return false
            }

        /**
         * serverType checks this first, so a true value overrides server_type from config.jmm.
         */
        val isGtsGame: Boolean
            get() {
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(GTS_GAME)) {
                        val value = jsonObject.optBoolean(GTS_GAME)
                        Logger.e(LOG_TAG, "GTSGame found IN JSON: $value")
                        return value
                    }
                } else {
                    Logger.e(LOG_TAG, "GTSGame is not FOUND IN JSON")
                }
                return false
            }

        val isGoldenChipActive: Boolean
            get() {
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(GC_ACTIVE)) {
                        val value = jsonObject.optBoolean(GC_ACTIVE)
                        Logger.e(LOG_TAG, "gcActive found IN JSON: $value")
                        return value
                    }
                } else {
                    Logger.e(LOG_TAG, "gcActive is not FOUND IN JSON")
                }
                return false
            }

        /**
         * -1 means there is no gcVersion key or no config at all. A present but non-numeric value
         * gives optInt's default of 0, not -1.
         */
        val goldenChipVersion: Int
            get() {
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(GC_VERSION)) {
                        return jsonObject.optInt(GC_VERSION)
                    }
                }
                return -1
            }

        /**
         * With json loaded but no tableGame key, res keeps its initial false.
         */
        val isTableGame: Boolean
            get() {
                var res = false
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has("tableGame")) {
                        res = jsonObject.optBoolean("tableGame", false)
                        Logger.e(LOG_TAG, "ISTABLEGAME VALUE FOUND IN JSON: $res")
                    }
                } else {
                    res = false
                    Logger.e(
                        LOG_TAG,
                        "ISTABLEGAME VALUE NOT FOUND IN JSON, USE DEFAULT INSTEAD: $res"
                    )
                }
                return res
            }

        /**
         * Scans addMenuButtons for an entry whose id equals "statistic" ignoring case, so
         * "Statistic" matches. A JSONException before a match ends the scan and returns false.
         */
        fun hasStatistic(): Boolean {
            val jsonObject = json
            if (jsonObject != null) {
                if (jsonObject.has(ADD_MENU_BUTTONS)) {
                    try {
                        val array = jsonObject.getJSONArray(ADD_MENU_BUTTONS)
                        val size = array.length()
                        for (i in 0 until size) {
                            val buttonJson = array.getJSONObject(i)
                            if (buttonJson.has("id")) {
                                val id = buttonJson.getString("id")
                                if ("statistic".equals(id, ignoreCase = true)) {
                                    return true
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        Logger.e(e)
                    }
                }
            }
            return false
        }

        /**
         * Builds a new GameMenuCustomButton for each addMenuButtons entry on every call, passing
         * the language, gameCode, assets path and that entry's JSON object. A bad entry stops the
         * loop, and the buttons built so far are returned.
         */
        private val gameButtons: List<GameMenuCustomButton>
            get() {
                val buttons: MutableList<GameMenuCustomButton> = ArrayList()
                val jsonObject = json
                if (jsonObject != null) {
                    if (jsonObject.has(ADD_MENU_BUTTONS)) {
                        try {
                            val array = jsonObject.getJSONArray(ADD_MENU_BUTTONS)
                            val size = array.length()
                            for (i in 0 until size) {
                                buttons.add(
                                    GameMenuCustomButton(
                                        language,
                                        gameCode,
                                        gameAssetsPath,
                                        array.getJSONObject(i)
                                    )
                                )
                            }
                        } catch (e: JSONException) {
                            Logger.e(e)
                        }
                    }
                }
                return buttons
            }

        /**
         * Assigned by readMenuButtonsConfig from the init block; reading it before that assignment
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var gameMenuButtonsConfig : GameMenuButtonsConfig

        /**
         * Defaults apply when json or menuButtonsConfig is absent or is not an object: settings
         * hidden, help shown and an empty paytable caption. Forbidden buttons are read only here,
         * so they reflect config.json as parsed at construction.
         */
        private fun readMenuButtonsConfig() {
            var showSettings = false
            var showHelp = true
            var paytableCaption = ""
            val jsonObject = json
            if (jsonObject != null) {
                if (jsonObject.has(MENU_BUTTONS_CONFIG)) {
                    try {
                        val jsonInnerObject = jsonObject.getJSONObject(MENU_BUTTONS_CONFIG)
                        showSettings = jsonInnerObject.optBoolean(SHOW_SETTINGS, false)
                        showHelp = jsonInnerObject.optBoolean(SHOW_HELP, true)
                        paytableCaption = jsonInnerObject.optString(PAYTABLE_CAPTION)
                    } catch (e: JSONException) {
                        Logger.e(e)
                    }
                }
            }
            gameMenuButtonsConfig = GameMenuButtonsConfig(showSettings, showHelp, paytableCaption)
            gameMenuButtonsConfig.setForbiddenButtons(forbiddenButtons)
        }

        val menuButtonsConfig: GameMenuButtonsConfig
            get() {
                // The custom buttons are rebuilt on every read, and the config object shared by all
                // callers is updated with them.
                gameMenuButtonsConfig.setCustomButtons(gameButtons)
                return gameMenuButtonsConfig
            }

        var supportedOrientation = 6

        companion object {
            private const val ASSETS_CONFIGS_FOLDER = "/generic/jmm/config"
            private const val CONFIG_FILE = "config.jmm"
            private const val DEFAULT_SUFFIX_TO_CONFIG = "/config.json"

            private const val SHOW_SETTINGS = "showSettings"
            private const val SHOW_HELP = "showHelp"
            private const val MENU_BUTTONS_CONFIG = "menuButtonsConfig"
            private const val ADD_MENU_BUTTONS = "addMenuButtons"
            private const val PAYTABLE_CAPTION = "paytableCaption"
        }
    }

    companion object {
        private val LOG_TAG = GameConfig::class.java.simpleName
        private val TAG = GameConfig::class.java.simpleName

        const val SERVER_TYPE_CASINO = "casino"
        const val SERVER_TYPE_GTS = "gts"
        private const val GTS_GAME = "GTSGame"
        private const val FSB_ACTIVE = "fsbActive"
        private const val GC_ACTIVE = "gcActive"
        private const val GC_VERSION = "gcVersion"
        private const val FORBIDDEN_BUTTONS = "cpMobileForbiddenButtons"
        private const val GAMECODE: String = "game_code"

        private const val KEY_CHEATS_ENABLED = "cheats_enabled"

        private const val ID = "id"

        private const val JACKPOT_ENABLE = "jackpotEnable"
    }
}
