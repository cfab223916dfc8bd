package com.bralevo.middle.userservice.facebook

import android.app.Activity
import android.content.Intent

import com.facebook.CallbackManager
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.utils.Logger

import java.lang.reflect.InvocationTargetException

import rx.Single

/**
 * Base class; getInstance loads a subclass by name through its (Analytics, IMiddleLayer)
 * constructor.
 */
open class Facebook(private val analytics: Analytics, middleLayer: IMiddleLayer) {

	protected var middleLayer: IMiddleLayer
	/**
	 * Stays null until init(); onActivityResult asserts non-null, so init must run first.
	 */
	var callbackManager: CallbackManager? = null

	fun init() {
		callbackManager = CallbackManager.Factory.create()
	}

	/**
	 * Logs in with the facebook.
	 *
	 * @param activity - activity.
	 * @return - single returning login result.
	 */
	open fun doLogin(activity: Activity): Single<FacebookLoginResult> {
		// This base class always fails; a subclass loaded by name supplies the real login.
		return Single.error(Throwable("Not implemented"))
	}

	/**
	 * Registers with the facebook.
	 *
	 * @param activity - activity.
	 * @return - single returning login result.
	 */
	open fun doRegistration(activity: Activity): Single<FacebookLoginResult> {
		// Always fails here, as doLogin does.
		return Single.error(Throwable("Not implemented"))
	}

	fun sendFacebookEvent(eventName: String?) {
		// A null event name throws a NullPointerException on the assertion.
		Events.just(eventName!!).apply {
			addField("screenName", HOME_SCREEN)
			analytics.sendEvent(this)
		}
	}

	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Throws if init() has not run, since callbackManager is still null.
		callbackManager!!.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * Username and session token returned by a successful Facebook login or registration.
	 */
	class FacebookLoginResult(val userName: String, val sessionToken: String)

	companion object {
		private const val HOME_SCREEN = "Home Screen"
		/**
		 * Returns facebook class instance.
		 *
		 * @param className   - class name.
		 * @param analytics   - analytics.
		 * @param middleLayer - middle layer.
		 * @return - facebook instance.
		 */
		@JvmStatic
		fun getInstance(className: String, analytics: Analytics?, middleLayer: IMiddleLayer?): Facebook? {
			// Any reflection failure is logged and null is returned, so callers must handle null.
			try {
				val fbClass = Class.forName(className)
				// Subclasses must declare exactly this public (Analytics, IMiddleLayer)
				// constructor.
				val constructor = fbClass.getConstructor(Analytics::class.java, IMiddleLayer::class.java)
				// A class not extending Facebook throws ClassCastException here, which none of the
				// catches handle.
				return constructor.newInstance(analytics, middleLayer) as Facebook
			} catch (e: ClassNotFoundException) {
				Logger.e(e)
			} catch (e: NoSuchMethodException) {
				Logger.e(e)
			} catch (e: IllegalAccessException) {
				Logger.e(e)
			} catch (e: InstantiationException) {
				Logger.e(e)
			} catch (e: InvocationTargetException) {
				Logger.e(e)
			}

			return null
		}
	}

	init {
		this.middleLayer = middleLayer
	}
}
