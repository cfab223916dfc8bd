/*
 * Sends an external logout request, if a logout URL is configured, and exposes it as a
 * Completable. logout looks up the URL from GetUrls on the io scheduler, with a failed lookup
 * mapped to an empty string, and skips the request when the URL is empty. Otherwise a blocking GET
 * runs on io through one OkHttp client shared by the instance, and a caught exception is logged
 * rather than failing the Completable.
 */
package com.bralevo.middle.userservice.external

import android.text.TextUtils

import com.bralevo.middle.geturls.GetUrls
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.utils.Logger

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

class ExternalAuthService(private val getUrls: GetUrls) {

    /**
     * Connect and read timeouts both come from TIMEOUT, in seconds.
     */
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .build()

    /**
     * Sends a request to the external logout URL, if one is configured.
     *
     * Logout request is sent without a response handling, any errors while processing logout
     * are logged and ignored
     *
     * @return Completable result from logout action
     */
    fun logout(): Completable {
        return getLogoutUrl()
            .flatMapCompletable { logoutUrl ->
                if (!TextUtils.isEmpty(logoutUrl)) {
                    sendLogoutRequest(logoutUrl)
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * An error from getUrl becomes "", which logout treats the same as no configured URL.
     */
    private fun getLogoutUrl(): Single<String> {
        return getUrls.getUrl(UrlType.LOGOUT)
            .onErrorReturn { "" }
            .subscribeOn(Schedulers.io())
    }

    private fun sendLogoutRequest(url: String): Completable {
        return Completable
            .defer {
                try {
                    // execute() blocks, so the deferred block is subscribed on io; the response
                    // itself is not read.
                    getLogoutRequest(url).run { httpClient.newCall(this).execute() }
                } catch (e: Exception) {
                    Logger.w(e, "Failed to send logout request to $url")
                }
                // Reached after both success and a caught exception, so callers see completion
                // either way.
                Completable.complete()
            }
            .subscribeOn(Schedulers.io())
    }

    private fun getLogoutRequest(url: String): Request {
        return Request.Builder()
            .url(url)
            .get()
            .build()
    }

    companion object {
        private const val TIMEOUT = 10
    }
}
