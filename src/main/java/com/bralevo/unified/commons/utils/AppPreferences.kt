/*
 * Wraps one private SharedPreferences file as a process-wide singleton for user, language, audio,
 * blackjack, version and cached-config settings. Callers get it through instance(context), which
 * builds it on the first call. Getters supply a default for absent keys, and setters write through
 * an editor. Writers mix commit, which writes to disk before returning, with apply, which updates
 * memory at once and writes in the background. The blackjack tutorial check also writes, so
 * calling it has a side effect.
 */
package com.bralevo.unified.commons.utils

import android.content.Context
import android.content.SharedPreferences

class AppPreferences {

    /**
     * Set by the private constructor; every accessor below dereferences it with !!, so it needs an
     * instance built through instance(context).
     */
    private var prefs: SharedPreferences? = null

    private constructor(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    protected constructor() {
    }

    fun saveUserName(userName: String?) {
        prefs!!.edit().putString(USER_NAME, userName).commit()
    }

    fun getUserName(): String? {
        return prefs!!.getString(USER_NAME, null)
    }

    fun wasWhiteListChecked(): Boolean {
        return prefs!!.getBoolean(WHITE_LIST_WAS_CHECKED, false)
    }

    /**
     * Defaults to true, so PFR counts as allowed until setPFRAllowed(false) is stored.
     */
    fun isPFRAllowed(): Boolean {
        return prefs!!.getBoolean(IS_PFR_ALLOWED, true)
    }

    fun setPFRAllowed(isAllowed: Boolean) {
        prefs!!.edit().putBoolean(IS_PFR_ALLOWED, isAllowed).commit()
    }

    /**
     * One-way flag: nothing in this class writes it back to false, so wasWhiteListChecked stays
     * true once set.
     */
    fun whiteListWasChecked() {
        prefs!!.edit().putBoolean(WHITE_LIST_WAS_CHECKED, true).commit()
    }

    /**
     * Number of tutorial games shows
     *
     * @return true if need to show tutorial
     */
    fun needToShowBjTutorial(): Boolean {
        // Reading also counts a showing: stored 0, 1 and 2 each return true and store 1, 2 and 3;
        // from 3 on it returns false without writing. resetBlackjackPrefs sets the count back to
        // 0.
        val numberOfShowings = prefs!!.getInt(NUMBER_OF_BLACKJACK_TUTORIAL_SHOWINGS, 0)
        if (numberOfShowings >= 3) {
            return false// should not be any more showings
        } else {
            prefs!!.edit().putInt(NUMBER_OF_BLACKJACK_TUTORIAL_SHOWINGS, numberOfShowings + 1).commit()
            return true
        }
    }

    fun enableSounds(isEnabled: Boolean) {
        prefs!!.edit().putBoolean(SOUND_ENABLED, isEnabled).commit()
    }

    /**
     * Sound and music both count as on when never set.
     */
    val isSoundEnabled: Boolean
        get() = prefs!!.getBoolean(SOUND_ENABLED, true)

    fun enableMusic(isEnabled: Boolean) {
        prefs!!.edit().putBoolean(MUSIC_ENABLED, isEnabled).commit()
    }

    val isMusicEnabled: Boolean
        get() = prefs!!.getBoolean(MUSIC_ENABLED, true)

    /**
     * Blackjack never offer the insurance
     * @param isEnabled true to enable the never offer insurance, false to disable it
     */
    fun setBlackjackNeverOfferInsurance(isEnabled: Boolean) {
        prefs!!.edit().putBoolean(BLACKJACK_NEVER_OFFER_INSURANCE, isEnabled).commit()
    }

    /**
     * Blackjack never offer the insurance
     * @return true blackjack never offer the insurance, otherwise false
     */
    val isNeverOfferInsurance: Boolean
        get() = prefs!!.getBoolean(BLACKJACK_NEVER_OFFER_INSURANCE, false)

    fun isUseServerTime(): Boolean {
        return prefs!!.getBoolean(USE_SERVERTIME, true)
    }

    fun setUseServerTime(isUse: Boolean) {
        prefs!!.edit().putBoolean(USE_SERVERTIME, isUse).commit()
    }

    /**
     * Generic flag access for the public key constants such as QUICK_PLAY or FINGERPRINT, or any
     * other key; the caller supplies the default for an absent key.
     */
    fun isEnabled(key: String?, defaultValue: Boolean): Boolean {
        return prefs!!.getBoolean(key, defaultValue)
    }

    fun enable(preferenceKey: String?, isEnabled: Boolean) {
        prefs!!.edit().putBoolean(preferenceKey, isEnabled).commit()
    }

    fun setAppLanguage(language: String?) {
        // Language writes use apply, so they reach disk asynchronously, though reads see them at
        // once.
        prefs!!.edit().putString(APP_LANGUAGE, language).apply()
    }

    fun languageWasChosen() {
        prefs!!.edit().putBoolean(LANGUAGE_WAS_CHOSEN, true).apply()
    }

    fun wasLanguageChosen(): Boolean {
        return prefs!!.getBoolean(LANGUAGE_WAS_CHOSEN, false)
    }

    fun addFacebookUserId(userId: String) {
        // The set returned by SharedPreferences must not be modified, so work on a copy
        val userIds = HashSet(prefs!!.getStringSet(FACEBOOK_USER_ID_LIST, HashSet<String>())!!)
        userIds.add(userId)
        prefs!!.edit().putStringSet(FACEBOOK_USER_ID_LIST, userIds).apply()
    }

    /**
     * The game id itself is the key, sharing this file's namespace with the fixed keys;
     * getGameSize returns 0 for an unknown id.
     */
    fun putGameSize(gameId: String?, size: Long) {
        prefs!!.edit().putLong(gameId, size).apply()
    }

    fun getGameSize(gameId: String?): Long {
        return prefs!!.getLong(gameId, 0)
    }

    fun isFacebookUserExist(userId: String?): Boolean {
        // The empty default set makes the answer false when no id was ever added.
        val userIds = prefs!!.getStringSet(FACEBOOK_USER_ID_LIST, HashSet<String>())
        return userIds!!.contains(userId)
    }

    fun countryWasDefined(country: String?) {
        prefs!!.edit().putString(LOCATION_COUNTRY, country).apply()
    }

    fun getLocationCountry(): String? {
        return prefs!!.getString(LOCATION_COUNTRY, null)
    }

    fun saveNewVersionNumber(versionName: String?, versionCode: Int): Boolean {
        // Combines name and code, e.g. "2.1" and 45 give "2.1(45)". On the first run the stored
        // value is the empty default, so the result is true; a repeat call with the same pair
        // returns false because that string was already saved.
        val newVersion = String.format("%s(%d)", versionName, versionCode)
        val oldVersion = prefs!!.getString(VERSION_NAME, "")
        prefs!!.edit().putString(VERSION_NAME, newVersion).commit()
        return oldVersion != newVersion
    }

    /**
     * True until onFirstLogin stores false; nothing here sets it back.
     */
    val isFirstLogin: Boolean
        get() = prefs!!.getBoolean(IS_FIRST_LOGIN, true)

    fun onFirstLogin() {
        prefs!!.edit().putBoolean(IS_FIRST_LOGIN, false).apply()
    }

    fun resetBlackjackPrefs() {
        prefs!!.edit().putInt(NUMBER_OF_BLACKJACK_TUTORIAL_SHOWINGS, 0).apply()
    }

    /**
     * Resets the BC3D tutorial counter, whose key is public for readers outside this class.
     */
    fun resetBC3DPrefs() {
        prefs!!.edit().putInt(NUMBER_OF_BC3D_TUTORIAL_SHOWINGS, 0).apply()
    }

    fun getSplashVideoUrl(): String? {
        return prefs!!.getString(SPLASH_VIDEO_URL, "")
    }

    fun setSplashVideoUrl(url: String?) {
        prefs!!.edit().putString(SPLASH_VIDEO_URL, url).apply()
    }

    /**
     * Stores the installer config as raw JSON text; parsing is left to callers, and an absent
     * value reads as null.
     */
    fun saveInstallerConfigJson(installerConfigJson: String?) {
        prefs!!.edit().putString(INSTALLER_CONFIG_JSON, installerConfigJson).apply()
    }

    fun getInstallerConfigJson(): String? {
        return prefs!!.getString(INSTALLER_CONFIG_JSON, null)
    }

    companion object {

        protected const val PREFS = "com.bralevo.nativecasino"

        private const val IS_PFR_ALLOWED = "isPFRAllowed"
        private const val USER_NAME = "username"
        private const val IS_FIRST_LOGIN = "isfirstlogin"
        private const val WHITE_LIST_WAS_CHECKED = "whiteListWasChecked"
        private const val NUMBER_OF_BLACKJACK_TUTORIAL_SHOWINGS = "numberOfBjTutorialShowings"
        const val NUMBER_OF_BC3D_TUTORIAL_SHOWINGS = "numberOfBC3DTutorialShowings"
        const val BLACKJACK_DONT_SHOW_INSTRUCTIONS = "blackjackDontShowInstructions"
        const val BLACKJACK_NEVER_OFFER_INSURANCE = "blackjackNeverOfferInsurance"
        const val USE_SERVERTIME = "servertime"
        const val SOUND_ENABLED = "soundEnabled"
        const val MUSIC_ENABLED = "musicEnabled"
        const val QUICK_PLAY = "quick_play"
        const val FINGERPRINT = "fingerprint"
        private const val APP_LANGUAGE = "appLanguage"
        private const val LANGUAGE_WAS_CHOSEN = "languageWasChosen"
        private const val FACEBOOK_USER_ID_LIST = "facebook_username_list"
        private const val LOCATION_COUNTRY = "locationCountry"
        protected const val VERSION_NAME = "versionName"
        private const val SPLASH_VIDEO_URL = "splashVideoUrl"
        private const val INSTALLER_CONFIG_JSON = "INSTALLER_CONFIG_JSON"
        private var sInstance: AppPreferences? = null

        /**
         * Synchronized on the companion so that concurrent first calls build one instance; the
         * context passed on later calls is ignored.
         */
        @Synchronized
        fun instance(context: Context): AppPreferences {
            if (sInstance == null) {
                sInstance = AppPreferences(context)
            }
            return sInstance as AppPreferences
        }
    }

}
