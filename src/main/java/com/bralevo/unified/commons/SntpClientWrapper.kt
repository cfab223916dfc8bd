package com.bralevo.unified.commons

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Calendar
import java.util.TimeZone

/**
 * The current year as a time server tells it (SNTP, RFC 4330), so a wrong device clock does not
 * show; the device's year when the server can't be reached. Delivered on the main thread.
 */
class SntpClientWrapper(private val host: String = NTP_HOST) {

    val yearSingle: Single<Int>
        get() = Single.fromCallable {
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = requestTime() }.get(Calendar.YEAR)
        }
            .onErrorReturn { Calendar.getInstance().get(Calendar.YEAR) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The server's transmit time, in milliseconds since 1970. */
    private fun requestTime(): Long = DatagramSocket().use { socket ->
        socket.soTimeout = TIMEOUT_MS
        val buffer = ByteArray(48).apply { this[0] = 0x1B } // version 3, client mode
        val address = InetAddress.getByName(host)
        socket.send(DatagramPacket(buffer, buffer.size, address, NTP_PORT))
        socket.receive(DatagramPacket(buffer, buffer.size))
        val seconds = (40..43).fold(0L) { value, i -> (value shl 8) or (buffer[i].toLong() and 0xFF) }
        (seconds - SECONDS_1900_TO_1970) * 1000
    }

    private companion object {
        const val NTP_HOST = "time.google.com"
        const val NTP_PORT = 123
        const val TIMEOUT_MS = 5000
        const val SECONDS_1900_TO_1970 = 2208988800L
    }
}
