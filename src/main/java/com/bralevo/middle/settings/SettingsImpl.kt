/*
 * Stores every setting in one private SharedPreferences file and publishes the key of each write,
 * so screens can react to particular settings. Nearly all properties are delegates from setting():
 * the getter reads the preferences on every access, and the setter writes through edit(). The
 * typed factories fix the defaults: an empty string, false unless given, 0, 0L or an empty map,
 * with maps held as Gson JSON. The favorites flag, the about info cache and open category support
 * come from Repository instead.
 */
package com.bralevo.middle.settings

import android.content.Context
import android.content.SharedPreferences
import com.bralevo.middle.data.Repository
import com.bralevo.middle.lobby.model.AboutInfo
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.settings.Settings.Companion.AGE_VERIFIED
import com.bralevo.middle.settings.Settings.Companion.AUTO_REMOVING_ENABLE
import com.bralevo.middle.settings.Settings.Companion.AUTO_REMOVING_PERIOD
import com.bralevo.middle.settings.Settings.Companion.CREDENTIALS_SAVED_BY_FINGERPRINT
import com.bralevo.middle.settings.Settings.Companion.CREFERER
import com.bralevo.middle.settings.Settings.Companion.CURRENT_LAYOUT
import com.bralevo.middle.settings.Settings.Companion.EMAIL
import com.bralevo.middle.settings.Settings.Companion.ENCRYPTED_PASSWORD
import com.bralevo.middle.settings.Settings.Companion.FINGERPRINT_DISABLED_EXPIRATION
import com.bralevo.middle.settings.Settings.Companion.FINGERPRINT_OFFER_DIALOG_SHOWN
import com.bralevo.middle.settings.Settings.Companion.FINGERPRINT_REAUTHENTICATION_TIMESTAMP
import com.bralevo.middle.settings.Settings.Companion.GAME_LIMIT
import com.bralevo.middle.settings.Settings.Companion.GDPR_VERIFIED
import com.bralevo.middle.settings.Settings.Companion.IS_APP_CONFIGURE_BUTTON_CLOSED
import com.bralevo.middle.settings.Settings.Companion.IS_FINGERPRINT_ENABLED
import com.bralevo.middle.settings.Settings.Companion.IS_FIRST_LAUNCH
import com.bralevo.middle.settings.Settings.Companion.IS_GAME_ADVISOR_TEMPORARY_HIDDEN
import com.bralevo.middle.settings.Settings.Companion.IS_LEFT_HANDED
import com.bralevo.middle.settings.Settings.Companion.IS_QUICK_GAME_SWITCHING_TOOLTIP_SHOWN
import com.bralevo.middle.settings.Settings.Companion.IS_REMEMBER_ME_ENABLED
import com.bralevo.middle.settings.Settings.Companion.IS_SERVER_TIME_ENABLED
import com.bralevo.middle.settings.Settings.Companion.IS_SOUND_ENABLED
import com.bralevo.middle.settings.Settings.Companion.LOGIN
import com.bralevo.middle.settings.Settings.Companion.LOGIN_TIMER
import com.bralevo.middle.settings.Settings.Companion.MAIN_SCREEN_FILTERS
import com.bralevo.middle.settings.Settings.Companion.MAIN_SCREEN_SORT
import com.bralevo.middle.settings.Settings.Companion.NOTIFICATION_PERMISSION_DIALOG_SHOWN
import com.bralevo.middle.settings.Settings.Companion.SETTINGS
import com.bralevo.middle.settings.Settings.Companion.SHOW_FINGERPRINT_DIALOG
import com.bralevo.middle.settings.Settings.Companion.USER_NAME
import com.bralevo.middle.settings.Settings.Companion.USER_NAME_COOKIES
import com.bralevo.middle.settings.Settings.Companion.WIFI_UPDATE_ONLY
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.text.DateFormat
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The settings, kept in the app's "settings" preferences; every change is reported to
 * [observeChanges] by its key.
 */
class SettingsImpl(private val context: Context, private val repository: Repository) : Settings {

    private val preferences: SharedPreferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
    /**
     * A PublishSubject replays nothing: observers only get keys written after they subscribe.
     */
    private val changes = PublishSubject.create<String>()
    private val gson = Gson()

    override var currentLayout by string(CURRENT_LAYOUT)
    /**
     * Held as a JSON string; for example, a stored {"new":true} reads back as a one-entry map.
     */
    override var mainScreenSortState by booleanMap(MAIN_SCREEN_SORT)
    override var mainScreenFiltersState by booleanMap(MAIN_SCREEN_FILTERS)
    override var isLeftHanded by boolean(IS_LEFT_HANDED)
    override var isAgeVerified by boolean(AGE_VERIFIED)
    override var isGdprVerified by boolean(GDPR_VERIFIED)
    override var isRememberMeEnabled by boolean(IS_REMEMBER_ME_ENABLED)
    override var isFingerprintEnabled by boolean(IS_FINGERPRINT_ENABLED)
    /**
     * Unlike the string delegates, this reads null rather than an empty string when unset.
     */
    override var creferer: String?
        get() = preferences.getString(CREFERER, null)
        set(value) = edit(CREFERER) { putString(CREFERER, value) }
    override var savedUserName by string(USER_NAME)
    /**
     * Reads true on a fresh install until something writes false.
     */
    override var isFirstLaunch by boolean(IS_FIRST_LAUNCH, true)
    override var isServerTimeEnabled by boolean(IS_SERVER_TIME_ENABLED)
    override var isGameAdvisorTemporaryHidden by boolean(IS_GAME_ADVISOR_TEMPORARY_HIDDEN)
    override var isQuickGameSwitchingTooltipShown by boolean(IS_QUICK_GAME_SWITCHING_TOOLTIP_SHOWN)
    override var email by string(EMAIL)
    override var loginTimer by string(LOGIN_TIMER)
    override var encryptedPassword by string(ENCRYPTED_PASSWORD)
    override var autoRemovingStatus by boolean(AUTO_REMOVING_ENABLE)
    override var autoRemovingPeriod by int(AUTO_REMOVING_PERIOD)
    override var cookieUserName by string(USER_NAME_COOKIES)
    override var gameLimit by int(GAME_LIMIT)
    /**
     * True until written, like isFirstLaunch and isSoundEnabled.
     */
    override var needOfferFingerprintLogin by boolean(SHOW_FINGERPRINT_DIALOG, true)
    override var isFingerprintOfferDialogShown by boolean(FINGERPRINT_OFFER_DIALOG_SHOWN)
    /**
     * 0 when never stored, as is the next timestamp.
     */
    override var fingerprintReauthenticationTimeInMillis by long(FINGERPRINT_REAUTHENTICATION_TIMESTAMP)
    override var fingerprintDisabledExpirationTimeInMillis by long(FINGERPRINT_DISABLED_EXPIRATION)
    override var isWifiUpdateOnly by boolean(WIFI_UPDATE_ONLY)
    override var isSoundEnabled by boolean(IS_SOUND_ENABLED, true)
    override var isAppConfigureButtonClosed by boolean(IS_APP_CONFIGURE_BUTTON_CLOSED)
    override var login by string(LOGIN)
    override var notificationPermissionDialogShown by boolean(NOTIFICATION_PERMISSION_DIALOG_SHOWN)

    /**
     * Not stored here; read from the licensee settings on each access.
     */
    override val favoritesEnabled: Boolean
        get() = repository.licenseeSettings.isFavoritesEnabled

    /**
     * This class has no setter for it, though the generic custom setters can write the key.
     */
    override val hasCredentialsForFingerprint: Boolean
        get() = preferences.getBoolean(CREDENTIALS_SAVED_BY_FINGERPRINT, false)

    /**
     * The game advisor is hidden for one run of the app only.
     */
    override fun onAppLaunched() {
        // Going through the delegate, this also publishes IS_GAME_ADVISOR_TEMPORARY_HIDDEN to
        // observeChanges.
        isGameAdvisorTemporaryHidden = false
    }

    /**
     * Any key may be used, including a typed setting's, and the write is reported like theirs.
     */
    override fun setCustomValue(key: String, value: Boolean) = edit(key) { putBoolean(key, value) }

    override fun setCustomInt(key: String, value: Int) = edit(key) { putInt(key, value) }

    /**
     * 0 when the key is unset.
     */
    override fun getCustomInt(key: String): Int = preferences.getInt(key, 0)

    override fun setCustomValue(key: String, value: String) = edit(key) { putString(key, value) }

    /**
     * An empty string when unset, as with the string delegates.
     */
    override fun getCustomString(key: String): String = preferences.getString(key, null) ?: ""

    override fun getCustomBool(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * Every write is reported, even one storing the same value; with no types given, nothing
     * passes. For example, observeChanges(IS_SOUND_ENABLED) emits that key whenever isSoundEnabled
     * is set.
     */
    override fun observeChanges(vararg types: String): Observable<String> = changes.filter { it in types }

    /**
     * Removal is reported too; later reads return each getter's default.
     */
    override fun removeValue(key: String) = edit(key) { remove(key) }

    override fun setCustomStringSet(key: String, value: Set<String>) = edit(key) { putStringSet(key, value) }

    /**
     * An empty set when unset.
     */
    override fun getCustomStringSet(key: String): Set<String> = preferences.getStringSet(key, null) ?: emptySet()

    /**
     * The app's version and build, the config's assets version, and the date the app was
     * installed or updated.
     */
    override fun getAboutInfo(): Single<AboutInfo> = Single.fromCallable {
        // The first call builds the info from the package: versionName or an empty string,
        // versionCode, an empty third field, lastUpdateTime formatted in the default locale's date
        // style, and no extras. The result is then cached in the repository and returned from
        // there.
        repository.aboutInfo ?: context.packageManager.getPackageInfo(context.packageName, 0).let {
            // versionCode is deprecated on newer Android in favour of longVersionCode.
            @Suppress("DEPRECATION")
            AboutInfo(it.versionName ?: "", it.versionCode, "",
                DateFormat.getDateInstance().format(Date(it.lastUpdateTime)), emptyMap())
        }.also { repository.aboutInfo = it }
    }

    /**
     * The version of the running app.
     */
    override fun checkForUpdates(): Observable<String> = getAboutInfo().map { it.versionName }.toObservable()

    /**
     * A category can be opened where the lobby shows opened categories.
     */
    override fun getOpenCategoryFeatureSupported(): Boolean =
        repository.isConfigInitialized && repository.content.getSections().any { it is OpenedCategorySection }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value; the key is published only after that.
     */
    private fun edit(key: String, change: SharedPreferences.Editor.() -> Unit) {
        preferences.edit().apply(change).apply()
        changes.onNext(key)
    }

    /**
     * thisRef and property are ignored; the key given here is the one edit() publishes.
     */
    private fun <T> setting(get: SharedPreferences.() -> T, put: SharedPreferences.Editor.(T) -> Unit, key: String) =
        object : ReadWriteProperty<Any, T> {
            // No caching: each read goes back to the preferences.
            override fun getValue(thisRef: Any, property: KProperty<*>): T = preferences.get()
            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = edit(key) { put(value) }
        }

    /**
     * An absent string reads as an empty one.
     */
    private fun string(key: String) = setting({ getString(key, null) ?: "" }, { putString(key, it) }, key)

    private fun boolean(key: String, default: Boolean = false) = setting({ getBoolean(key, default) }, { putBoolean(key, it) }, key)

    private fun int(key: String) = setting({ getInt(key, 0) }, { putInt(key, it) }, key)

    private fun long(key: String) = setting({ getLong(key, 0L) }, { putLong(key, it) }, key)

    /**
     * The TypeToken keeps the map's type arguments for Gson. An absent key, or JSON that parses to
     * null, gives an empty map; Gson throws on text that is not such JSON.
     */
    private fun booleanMap(key: String) = setting<Map<String, Boolean>>(
        { getString(key, null)?.let { gson.fromJson(it, object : TypeToken<Map<String, Boolean>>() {}.type) } ?: emptyMap() },
        { putString(key, gson.toJson(it)) }, key)
}
