/*
 * Each public method builds a request body, as a map or an UpdateUserTags object, and passes it to
 * post. post serializes the body with Gson and sends it. Nothing is sent until the returned Single
 * is subscribed. The call then runs on the io scheduler and succeeds only with the "OK" status.
 */
package com.bralevo.middle.push.ezpush.sdk

import com.bralevo.middle.push.ezpush.sdk.gson.messages.UpdateUserTags
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * The EzPush server at baseUrl: each request is a JSON POST to its method's path, answered with a
 * status ("OK" or the error).
 */
internal class PushMessageService(private val baseUrl: String) {

    /**
     * One client and one Gson instance are shared by every request of this service.
     */
    private val httpClient = OkHttpClient()
    private val gson = Gson()

    fun registerDevice(registrationId: String, hwid: String?, applicationId: String?, timeZone: Int, lang: String?, userName: String?) =
        post("registerDevice", mapOf(
            "pushToken" to registrationId, "hwid" to hwid, "applicationId" to applicationId,
            "timezone" to timeZone, "language" to lang, "userName" to userName, "deviceType" to DEVICE_TYPE
        ))

    fun updateUserTags(tags: List<UpdateUserTags.Tag>, hwid: String?, applicationId: String?) =
        post("updateUserTags", UpdateUserTags(applicationId, hwid, tags))

    fun sendNotificationOpenedRequest(applicationId: String, notificationId: String, hwid: String?): Single<String>? =
        post("notificationOpened", mapOf("applicationId" to applicationId, "nid" to notificationId, "hwid" to hwid))

    fun updateLocation(longitude: Double, latitude: Double, hwid: String?) =
        post("updateLocation", mapOf("lng" to longitude, "lat" to latitude, "hwid" to hwid))

    private fun post(method: String, body: Any): Single<String> = Single.fromCallable {
        // Trailing slashes on the base URL are trimmed, so a base of "api//" with method
        // "registerDevice" gives "api/registerDevice".
        val request = Request.Builder().url(baseUrl.trimEnd('/') + "/" + method)
            .post(RequestBody.create(JSON, gson.toJson(body))).build()
        httpClient.newCall(request).execute().use { response ->
            val status = gson.fromJson(response.body()?.string(), JsonObject::class.java)?.get("status")?.asString
            // Any status other than "OK", including null, becomes an IOException that fails the
            // Single.
            if (status != STATUS_OK) throw IOException("EzPush $method: $status")
            status
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        private const val STATUS_OK = "OK"
        private const val DEVICE_TYPE = "android"
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
