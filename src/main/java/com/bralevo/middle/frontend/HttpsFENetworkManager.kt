package com.bralevo.middle.frontend

import com.bralevo.middle.frontend.entity.BootstrapRequest
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Posts requests as JSON to the front-end server at [url] (HTTP or HTTPS).
 */
class HttpsFENetworkManager(private val url: String) : FENetworkManager {

    private val client = OkHttpClient()
    private val gson = Gson()

    override fun <T> postRequest(request: BootstrapRequest, responseClass: Class<T>): Single<T> = Single.fromCallable {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), gson.toJson(request))
        client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Front-end server answered ${response.code()}")
            gson.fromJson(response.body()!!.charStream(), responseClass)
        }
    }.subscribeOn(Schedulers.io())
}
