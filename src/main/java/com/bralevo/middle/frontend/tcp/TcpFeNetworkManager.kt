package com.bralevo.middle.frontend.tcp

import com.bralevo.middle.frontend.FENetworkManager
import com.bralevo.middle.frontend.entity.BootstrapRequest
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.Socket

/**
 * Sends each request as one JSON line over a TCP connection to the front-end server at
 * [host]:[port] and reads the answer line.
 */
class TcpFeNetworkManager(private val host: String, private val port: String) : FENetworkManager {

    private val gson = Gson()

    override fun <T> postRequest(request: BootstrapRequest, responseClass: Class<T>): Single<T> = Single.fromCallable {
        Socket(host, port.toInt()).use { socket ->
            socket.soTimeout = TIMEOUT_MS
            socket.getOutputStream().bufferedWriter().apply { write(gson.toJson(request) + "\n"); flush() }
            val answer = socket.getInputStream().bufferedReader().readLine() ?: throw IOException("No answer from $host:$port")
            gson.fromJson(answer, responseClass)
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        private const val TIMEOUT_MS = 10000
    }
}
